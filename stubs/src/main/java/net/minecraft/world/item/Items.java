// Stand-in for the game's Items class: the vanilla items the mod uses, registered under minecraft: ids in BuiltInRegistries.ITEM when the class initialises.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only six items are registered here; the game's Items class registers every vanilla item.
 */
public class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties())); // AIR
    public static final Item f_42446_ = register("bucket", new Item(new Item.Properties().m_41487_(16))); // BUCKET
    public static final Item f_42615_ = register("written_book", new WrittenBookItem(new Item.Properties().m_41487_(16))); // WRITTEN_BOOK
    public static final Item f_42680_ = register("player_head", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON))); // PLAYER_HEAD
    public static final Item f_42650_ = register("armor_stand", new Item(new Item.Properties().m_41487_(16))); // ARMOR_STAND
    public static final Item f_42749_ = register("iron_nugget", new Item(new Item.Properties())); // IRON_NUGGET

    private static Item register(String name, Item item) {
        return Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation("minecraft", name), item);
    }
}

// Stand-in for the game's CreativeModeTabs class: keys of the vanilla tabs the mod fills, and those tabs (empty of vanilla items).
package net.minecraft.world.item;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    private static final Map<ResourceKey<CreativeModeTab>, CreativeModeTab> VANILLA = new LinkedHashMap<>();

    public static final ResourceKey<CreativeModeTab> f_256791_ = tab("functional_blocks", "functional"); // FUNCTIONAL_BLOCKS
    public static final ResourceKey<CreativeModeTab> f_257028_ = tab("redstone_blocks", "redstone"); // REDSTONE_BLOCKS
    public static final ResourceKey<CreativeModeTab> f_256869_ = tab("tools_and_utilities", "tools"); // TOOLS_AND_UTILITIES
    public static final ResourceKey<CreativeModeTab> f_256797_ = tab("combat", "combat"); // COMBAT
    public static final ResourceKey<CreativeModeTab> f_256731_ = tab("spawn_eggs", "spawnEggs"); // SPAWN_EGGS

    private static ResourceKey<CreativeModeTab> tab(String name, String titleKey) {
        ResourceKey<CreativeModeTab> key = ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation("minecraft", name));
        // These tabs get no icon and an empty generator, so they hold only what is added through
        // their Output, unlike the game's filled tabs.
        VANILLA.put(key, CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup." + titleKey)).m_257652_());
        return key;
    }

    /** The vanilla tabs by key, in the game's order, for the loader's creative-tab contents event. */
    public static Map<ResourceKey<CreativeModeTab>, CreativeModeTab> vanillaTabs() {
        return Collections.unmodifiableMap(VANILLA);
    }
}

// Stand-in for the game's Stats class: the statistic types the mod awards.
package net.minecraft.stats;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public class Stats {
    /**
     * Neither stat type is put in a stat-type registry here, unlike the game.
     */
    public static final StatType<Item> f_12982_ = new StatType<>("used", BuiltInRegistries.f_257033_);   // ITEM_USED
    public static final StatType<Item> f_12981_ = new StatType<>("crafted", BuiltInRegistries.f_257033_);   // ITEM_CRAFTED
}

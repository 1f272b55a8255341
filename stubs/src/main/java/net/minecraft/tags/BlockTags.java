// Stand-in for the game's BlockTags class: the block tags the mod checks, with vanilla members.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_13076_ = create("fire").add("minecraft:fire", "minecraft:soul_fire");   // FIRE
    /**
     * Far fewer blocks than the game's pickaxe tag, which also covers the other ores, stone
     * variants and many more, so a block missing here reads as not mineable with a pickaxe.
     */
    public static final TagKey<Block> f_144282_ = create("mineable/pickaxe").add(                               // MINEABLE_WITH_PICKAXE
            "minecraft:stone", "minecraft:granite", "minecraft:diorite", "minecraft:andesite", "minecraft:cobblestone",
            "minecraft:mossy_cobblestone", "minecraft:stone_bricks", "minecraft:bricks", "minecraft:deepslate",
            "minecraft:cobbled_deepslate", "minecraft:obsidian", "minecraft:iron_block", "minecraft:gold_block",
            "minecraft:diamond_block", "minecraft:iron_bars", "minecraft:iron_door", "minecraft:iron_trapdoor",
            "minecraft:smooth_stone", "minecraft:sandstone", "minecraft:netherrack", "minecraft:end_stone",
            "minecraft:quartz_block", "minecraft:terracotta", "minecraft:furnace", "minecraft:anvil",
            "minecraft:coal_ore", "minecraft:iron_ore", "minecraft:gold_ore", "minecraft:diamond_ore",
            "minecraft:redstone_block", "minecraft:lantern", "minecraft:polished_andesite", "minecraft:polished_diorite",
            "minecraft:polished_granite", "minecraft:basalt", "minecraft:blackstone", "minecraft:calcite", "minecraft:tuff");
    /**
     * The game's logs tag also holds wood, stripped logs and the nether stems; here only these
     * eight logs count.
     */
    public static final TagKey<Block> f_13106_ = create("logs").add("minecraft:oak_log", "minecraft:spruce_log", "minecraft:birch_log",
            "minecraft:jungle_log", "minecraft:acacia_log", "minecraft:dark_oak_log", "minecraft:mangrove_log", "minecraft:cherry_log");   // LOGS
    /**
     * Azalea leaves are not members here, unlike the game's tag.
     */
    public static final TagKey<Block> f_13035_ = create("leaves").add("minecraft:oak_leaves", "minecraft:spruce_leaves", "minecraft:birch_leaves",
            "minecraft:jungle_leaves", "minecraft:acacia_leaves", "minecraft:dark_oak_leaves", "minecraft:mangrove_leaves", "minecraft:cherry_leaves");   // LEAVES

    private static TagKey<Block> create(String name) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", name));
    }
}

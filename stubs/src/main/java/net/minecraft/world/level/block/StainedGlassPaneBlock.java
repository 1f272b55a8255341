// Stand-in for the game's StainedGlassPaneBlock class: only what the mod calls, with plain real state.
package net.minecraft.world.level.block;

public class StainedGlassPaneBlock extends net.minecraft.world.level.block.IronBarsBlock {
}

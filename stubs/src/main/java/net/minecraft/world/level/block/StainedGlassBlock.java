// Stand-in for the game's StainedGlassBlock class: only what the mod calls, with plain real state.
package net.minecraft.world.level.block;

public class StainedGlassBlock extends net.minecraft.world.level.block.AbstractGlassBlock {
}

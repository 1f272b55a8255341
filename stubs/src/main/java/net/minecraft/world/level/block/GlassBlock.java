// Stand-in for the game's GlassBlock class: only what the mod calls, with plain real state.
package net.minecraft.world.level.block;

public class GlassBlock extends net.minecraft.world.level.block.AbstractGlassBlock {
}

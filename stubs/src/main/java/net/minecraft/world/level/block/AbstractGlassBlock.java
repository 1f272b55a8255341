// Stand-in for the game's AbstractGlassBlock class: only what the mod calls, with plain real state.
package net.minecraft.world.level.block;

public abstract class AbstractGlassBlock extends net.minecraft.world.level.block.Block {
}

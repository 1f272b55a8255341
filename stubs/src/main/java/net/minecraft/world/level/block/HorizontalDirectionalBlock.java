// Stand-in for the game's HorizontalDirectionalBlock class: only what the mod calls, with plain real state.
package net.minecraft.world.level.block;

public abstract class HorizontalDirectionalBlock extends net.minecraft.world.level.block.Block {
}

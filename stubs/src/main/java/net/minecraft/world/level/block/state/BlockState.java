// Stand-in for the game's BlockState class: only what the mod calls, with plain real state.
package net.minecraft.world.level.block.state;

public class BlockState {
}

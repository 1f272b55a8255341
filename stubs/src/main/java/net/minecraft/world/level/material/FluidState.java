// Stand-in for the game's FluidState class: only what the mod calls, with plain real state.
package net.minecraft.world.level.material;

public class FluidState {
}

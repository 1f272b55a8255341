// Stand-in for the game's VoxelShape class: only what the mod calls, with plain real state.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
}

// Stand-in for the game's AABB class: only what the mod calls, with plain real state.
package net.minecraft.world.phys;

public class AABB {
}

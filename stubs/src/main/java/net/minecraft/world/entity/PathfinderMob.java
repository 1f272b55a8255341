// Stand-in for the game's PathfinderMob class: only what the mod calls, with plain real state.
package net.minecraft.world.entity;

public abstract class PathfinderMob extends net.minecraft.world.entity.Mob {
}

// Stand-in for the game's AgeableMob class: only what the mod calls, with plain real state.
package net.minecraft.world.entity;

public abstract class AgeableMob extends net.minecraft.world.entity.PathfinderMob {
}

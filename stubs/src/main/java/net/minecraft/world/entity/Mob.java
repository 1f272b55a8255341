// Stand-in for the game's Mob class: only what the mod calls, with plain real state.
package net.minecraft.world.entity;

public abstract class Mob extends net.minecraft.world.entity.LivingEntity {
}

// Stand-in for the game's LivingEntity class: only what the mod calls, with plain real state.
package net.minecraft.world.entity;

public abstract class LivingEntity extends net.minecraft.world.entity.Entity {
}

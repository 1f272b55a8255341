// Stand-in for the game's ThrowableItemProjectile class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.projectile;

public abstract class ThrowableItemProjectile extends net.minecraft.world.entity.projectile.ThrowableProjectile {
}

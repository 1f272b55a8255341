// Stand-in for the game's ThrowableProjectile class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.projectile;

public abstract class ThrowableProjectile extends net.minecraft.world.entity.projectile.Projectile {
}

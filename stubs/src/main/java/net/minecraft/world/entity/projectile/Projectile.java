// Stand-in for the game's Projectile class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.projectile;

public abstract class Projectile extends net.minecraft.world.entity.Entity {
}

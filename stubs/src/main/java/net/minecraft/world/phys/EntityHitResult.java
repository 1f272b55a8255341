// Stand-in for the game's EntityHitResult class: only what the mod calls, with plain real state.
package net.minecraft.world.phys;

public class EntityHitResult extends net.minecraft.world.phys.HitResult {
}

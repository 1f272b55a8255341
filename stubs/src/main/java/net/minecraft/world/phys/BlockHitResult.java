// Stand-in for the game's BlockHitResult class: only what the mod calls, with plain real state.
package net.minecraft.world.phys;

public class BlockHitResult extends net.minecraft.world.phys.HitResult {
}

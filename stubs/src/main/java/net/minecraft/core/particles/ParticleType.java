// Stand-in for the game's ParticleType class: only what the mod calls, with plain real state.
package net.minecraft.core.particles;

public class ParticleType<T extends net.minecraft.core.particles.ParticleOptions> {
}

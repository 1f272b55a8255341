// Stand-in for the game's DustParticleOptions class: only what the mod calls, with plain real state.
package net.minecraft.core.particles;

public class DustParticleOptions implements net.minecraft.core.particles.ParticleOptions {
}

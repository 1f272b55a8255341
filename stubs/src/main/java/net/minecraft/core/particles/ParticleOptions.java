// Stand-in for the game's ParticleOptions interface: only what the mod calls, with plain real state.
package net.minecraft.core.particles;

public interface ParticleOptions {
}

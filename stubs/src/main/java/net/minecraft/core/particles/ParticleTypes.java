// Stand-in for the game's ParticleTypes class: only what the mod calls, with plain real state.
package net.minecraft.core.particles;

public class ParticleTypes {
}

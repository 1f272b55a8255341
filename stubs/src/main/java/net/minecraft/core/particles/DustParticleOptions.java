// Stand-in for the game's DustParticleOptions class: coloured dust (colour and scale kept).
package net.minecraft.core.particles;

import org.joml.Vector3f;

/**
 * Colour and scale reach neither buffer nor string here, unlike the game's writes.
 */
public class DustParticleOptions implements net.minecraft.core.particles.ParticleOptions {
    public static final Vector3f f_175788_ = new Vector3f(1.0F, 0.0F, 0.0F);                        // REDSTONE_PARTICLE_COLOR
    public static final DustParticleOptions f_123656_ = new DustParticleOptions(f_175788_, 1.0F);    // REDSTONE
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = Math.max(0.01F, Math.min(4.0F, scale));
    }

    public Vector3f m_252837_() { return color; }   // getColor
    public float m_175813_() { return scale; }      // getScale
    @Override public ParticleType<?> m_6012_() { return ParticleTypes.f_123811_; }   // getType: DUST
}

// Stand-in for the game's ParticleType class: a registered particle kind.
package net.minecraft.core.particles;

public class ParticleType<T extends net.minecraft.core.particles.ParticleOptions> {
    private final boolean overrideLimiter;

    /**
     * No deserializer argument, unlike the game's constructor.
     */
    public ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }

    public boolean m_123742_() { return overrideLimiter; }   // getOverrideLimiter

    @Override public String toString() {
        return "ParticleType[" + net.minecraft.core.registries.BuiltInRegistries.f_257034_.m_7981_(this) + "]";
    }
}

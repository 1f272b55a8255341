// Stand-in for the game's ParticleOptions interface: a particle type plus its parameters (drawing is not rebuilt).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> m_6012_();                                       // getType
    /**
     * Empty here; abstract in the game's interface.
     */
    default void m_7711_(net.minecraft.network.FriendlyByteBuf buf) {}   // writeToNetwork
    default String m_5942_() { return String.valueOf(net.minecraft.core.registries.BuiltInRegistries.f_257034_.m_7981_(m_6012_())); }   // writeToString
}

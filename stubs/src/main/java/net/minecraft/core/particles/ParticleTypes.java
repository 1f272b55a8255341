// Stand-in for the game's ParticleTypes class: vanilla particle types, registered under minecraft: ids.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    public static final SimpleParticleType f_123744_ = register("flame");
    public static final SimpleParticleType f_123748_ = register("happy_villager");
    public static final SimpleParticleType f_123750_ = register("heart");
    public static final SimpleParticleType f_123762_ = register("smoke");
    public static final SimpleParticleType f_123796_ = register("cloud");
    public static final SimpleParticleType f_123797_ = register("crit");
    public static final SimpleParticleType f_123809_ = register("enchant");
    public static final SimpleParticleType f_123810_ = register("end_rod");
    public static final SimpleParticleType f_123812_ = register("explosion");
    public static final SimpleParticleType f_175821_ = register("snowflake");
    public static final SimpleParticleType f_175830_ = register("electric_spark");
    public static final SimpleParticleType f_123755_ = register("large_smoke");
    public static final SimpleParticleType f_123759_ = register("poof");
    public static final SimpleParticleType f_123813_ = register("explosion_emitter");
    public static final SimpleParticleType f_123783_ = register("portal");
    public static final SimpleParticleType f_123756_ = register("lava");
    public static final SimpleParticleType f_123795_ = register("bubble");
    public static final SimpleParticleType f_123808_ = register("enchanted_hit");
    public static final SimpleParticleType f_123798_ = register("damage_indicator");
    public static final SimpleParticleType f_123745_ = register("soul_fire_flame");
    public static final SimpleParticleType f_123746_ = register("soul");
    public static final SimpleParticleType f_123766_ = register("sweep_attack");
    public static final SimpleParticleType f_123771_ = register("witch");
    public static final SimpleParticleType f_123769_ = register("splash");
    public static final SimpleParticleType f_123753_ = register("item_slime");
    public static final SimpleParticleType f_123765_ = register("squid_ink");
    public static final SimpleParticleType f_123754_ = register("item_snowball");
    public static final SimpleParticleType f_123747_ = register("flash");
    public static final ParticleType<DustParticleOptions> f_123811_ = Registry.m_122965_(BuiltInRegistries.f_257034_, new ResourceLocation("minecraft", "dust"), new ParticleType<DustParticleOptions>(false));   // DUST

    /**
     * Every type is registered with overrideLimiter false, while the game registers explosion and
     * explosion_emitter with true, so m_123742_ differs for those two.
     */
    private static SimpleParticleType register(String id) {
        return Registry.m_122965_(BuiltInRegistries.f_257034_, new ResourceLocation("minecraft", id), new SimpleParticleType(false));
    }
}

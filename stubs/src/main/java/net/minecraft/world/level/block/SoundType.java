// Stand-in for the game's SoundType class: a block's volume, pitch and its five sounds.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType f_56736_ = of("wood");        // WOOD
    public static final SoundType f_56739_ = of("gravel");      // GRAVEL
    public static final SoundType f_56740_ = of("grass");       // GRASS
    public static final SoundType f_56742_ = of("stone");       // STONE
    public static final SoundType f_56743_ = of("metal");       // METAL
    public static final SoundType f_56744_ = of("glass");       // GLASS
    public static final SoundType f_56745_ = of("wool");        // WOOL
    public static final SoundType f_56746_ = of("sand");        // SAND
    public static final SoundType f_56747_ = of("snow");        // SNOW
    public static final SoundType f_56725_ = of("amethyst");    // AMETHYST
    public static final SoundType f_222473_ = of("mud");        // MUD

    private final float volume;
    private final float pitch;
    private final SoundEvent breakSound;
    private final SoundEvent stepSound;
    private final SoundEvent placeSound;
    private final SoundEvent hitSound;
    private final SoundEvent fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.stepSound = stepSound;
        this.placeSound = placeSound;
        this.hitSound = hitSound;
        this.fallSound = fallSound;
    }

    private static SoundType of(String material) {
        // Each type gets volume and pitch 1 and newly built events named block.<material>.<kind>,
        // while the game's types use its registered SoundEvents, and amethyst uses
        // block.amethyst_block names.
        return new SoundType(1.0F, 1.0F, ev(material, "break"), ev(material, "step"), ev(material, "place"), ev(material, "hit"), ev(material, "fall"));
    }

    private static SoundEvent ev(String material, String kind) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + material + "." + kind));
    }

    // getVolume
    public float m_56773_() {
        return volume;
    }

    // getPitch
    public float m_56774_() {
        return pitch;
    }

    // getBreakSound
    public SoundEvent m_56775_() {
        return breakSound;
    }

    // getStepSound
    public SoundEvent m_56776_() {
        return stepSound;
    }

    // getPlaceSound
    public SoundEvent m_56777_() {
        return placeSound;
    }

    // getHitSound
    public SoundEvent m_56778_() {
        return hitSound;
    }

    // getFallSound
    public SoundEvent m_56779_() {
        return fallSound;
    }
}

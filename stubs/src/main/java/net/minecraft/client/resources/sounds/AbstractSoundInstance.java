// Stand-in for the game's AbstractSoundInstance class: the plain fields of a sound instance.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation f_119570_; // location
    protected final SoundSource f_119574_;      // source
    protected float f_119573_ = 1.0F;           // volume
    protected float f_119576_ = 1.0F;           // pitch
    protected double f_119575_;                 // x
    protected double f_119577_;                 // y
    protected double f_119578_;                 // z
    protected boolean f_119579_;                // looping
    protected final RandomSource f_235065_;     // random

    protected AbstractSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        this.f_119570_ = event.m_11660_();
        this.f_119574_ = source;
        this.f_235065_ = random;
    }

    @Override
    public ResourceLocation m_7904_() { return f_119570_; }

    @Override
    public SoundSource m_8070_() { return f_119574_; }

    /**
     * Volume and pitch come back exactly as stored; the game's class multiplies each by a sample
     * of the resolved sound's own value drawn from this random source.
     */
    @Override
    public float m_7769_() { return f_119573_; }

    @Override
    public float m_7783_() { return f_119576_; }

    @Override
    public double m_7772_() { return f_119575_; }

    @Override
    public double m_7780_() { return f_119577_; }

    @Override
    public double m_7778_() { return f_119578_; }

    @Override
    public boolean m_7775_() { return f_119579_; }
}

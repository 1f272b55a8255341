// Stand-in for the game's EntityBoundSoundInstance class: a sound that follows its entity and stops when the entity is removed.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

public class EntityBoundSoundInstance extends AbstractTickableSoundInstance {
    private final Entity entity;
    private final SoundEvent event;

    public EntityBoundSoundInstance(SoundEvent event, SoundSource source, float volume, float pitch, Entity entity, long seed) {
        super(event, source, RandomSource.m_216335_(seed));
        this.event = event;
        this.f_119573_ = volume;
        this.f_119576_ = pitch;
        this.entity = entity;
        this.f_119575_ = entity.m_20185_();
        this.f_119577_ = entity.m_20186_();
        this.f_119578_ = entity.m_20189_();
    }

    /**
     * The game's class has no such accessor, as it keeps its entity private, nor the event()
     * accessor below.
     */
    public Entity entity() {
        return entity;
    }

    public SoundEvent event() {
        return event;
    }

    @Override
    public void m_7788_() {
        if (entity.m_213877_()) {
            m_119609_();
        } else {
            this.f_119575_ = entity.m_20185_();
            this.f_119577_ = entity.m_20186_();
            this.f_119578_ = entity.m_20189_();
        }
    }
}

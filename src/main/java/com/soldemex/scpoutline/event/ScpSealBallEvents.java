/*
 * Each tick, a sealed mob on the server has its seal timer counted down and is held by strong
 * effects and particles. Every 20 ticks its stability drops by a random struggle power based on
 * its attributes and whether it has a target. The seal ends when the timer runs out, the mob is no
 * longer alive or stability reaches 0, always through ScpSealBallUtil.releaseSeal. Only the
 * stability break adds a buff, a sound and a particle burst. All seal state is kept in the mob's
 * persistent data.
 */
package com.soldemex.scpoutline.event;

import com.soldemex.scpoutline.util.ScpSealBallUtil;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scpoutline", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ScpSealBallEvents {
    /**
     * The flat part of each struggle, added before the attribute terms and the random scale.
     */
    private static final float STRUGGLE_BASE = 5.0F;

    private ScpSealBallEvents() {
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().f_46443_) {
            return;
        }
        if (!ScpSealBallUtil.isSealed(mob)) {
            return;
        }

        CompoundTag data = mob.getPersistentData();
        // A stored value of 1 becomes 0 here, so the seal is released on this tick.
        int ticks = data.m_128451_("scpoutline_seal_ball_ticks") - 1;
        if (ticks <= 0 || !mob.m_6084_()) {
            ScpSealBallUtil.releaseSeal(mob);
            return;
        }
        data.m_128405_("scpoutline_seal_ball_ticks", ticks);
        // The lock is refreshed on every tick the seal holds.
        ScpSealBallUtil.refreshLock(mob);

        // Amplifiers 7 and 2, each for 40 ticks and renewed every tick, so they never run out
        // while sealed.
        mob.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 7, false, true, true));
        mob.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 2, false, true, true));
        if (mob.m_9236_() instanceof ServerLevel level && mob.f_19797_ % 4 == 0) {
            level.m_8767_(
                    ParticleTypes.f_123809_,
                    mob.m_20185_(),
                    mob.m_20186_() + mob.m_20206_() * 0.5D,
                    mob.m_20189_(),
                    6,
                    0.45D,
                    0.55D,
                    0.45D,
                    0.0D
            );
        }

        // Timing uses the mob's own f_19797_ counter, so sealed mobs do not struggle on the same
        // tick.
        if (mob.f_19797_ % 20 != 0) {
            return;
        }

        // 封印挣脱机制
        float stability = data.m_128457_("scpoutline_seal_ball_stability");
        // Example: stability 30 with struggles of 12.7, 10 and 8 gives 17.3, then 7.3, then -0.7,
        // so the mob breaks free on the third check.
        stability -= computeStrugglePower(mob);
        data.m_128350_("scpoutline_seal_ball_stability", stability);

        if (stability > 0.0F) {
            return;
        }

        ScpSealBallUtil.releaseSeal(mob);
        mob.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 1, false, true, true));
        if (mob.m_9236_() instanceof ServerLevel level) {
            level.m_5594_(null, mob.m_20183_(), SoundEvents.f_11983_, SoundSource.HOSTILE, 0.72F, 0.8F);
            level.m_8767_(
                    ParticleTypes.f_123797_,
                    mob.m_20185_(),
                    mob.m_20186_() + mob.m_20206_() * 0.6D,
                    mob.m_20189_(),
                    20,
                    0.55D,
                    0.55D,
                    0.55D,
                    0.04D
            );
        }
    }

    /**
     * Power is 5 plus 0.05 × the f_22276_ value, plus 0.9 × the f_22281_ value, plus 4 if m_5448_
     * is non-null. That sum is then multiplied by 0.75 plus 0.8 × m_188501_. Example: values 20
     * and 3 with a target give 5 + 1 + 2.7 + 4 = 12.7, and a factor of 1.0 keeps it at 12.7.
     */
    private static float computeStrugglePower(Mob mob) {
        float power = STRUGGLE_BASE;
        AttributeInstance healthAttr = mob.m_21051_(Attributes.f_22276_);
        if (healthAttr != null) {
            power += (float) healthAttr.m_22135_() * 0.05F;
        }
        AttributeInstance attackAttr = mob.m_21051_(Attributes.f_22281_);
        if (attackAttr != null) {
            power += (float) attackAttr.m_22135_() * 0.9F;
        }
        if (mob.m_5448_() != null) {
            power += 4.0F;
        }
        // The random factor is drawn once per call, so two checks in a row on the same mob can
        // drain different amounts.
        power *= 0.75F + (mob.m_217043_().m_188501_() * 0.8F);
        return power;
    }
}

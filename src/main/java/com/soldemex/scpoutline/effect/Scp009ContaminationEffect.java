/*
 * Harmful mob effect that reports work only on durations that are multiples of 20. On the server,
 * m_6742_ then deals amplifier-scaled damage, raises one entity counter up to a cap, and reapplies
 * two 70-tick effects.
 */
package com.soldemex.scpoutline.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class Scp009ContaminationEffect extends MobEffect {
    public Scp009ContaminationEffect() {
        super(MobEffectCategory.HARMFUL, 0xD32028);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration % 20 == 0;
    }

    @Override
    public void m_6742_(LivingEntity livingEntity, int amplifier) {
        if (livingEntity.m_9236_().f_46443_) {
            return;
        }
        int amp = Math.max(0, amplifier);
        // Negative amplifiers are clamped to 0 first; amp 0 gives 1.0 damage and amp 2 gives 1 +
        // 1.6 = 2.6.
        float damage = 1.0F + amp * 0.8F;
        livingEntity.m_6469_(livingEntity.m_269291_().m_269109_(), damage);
        // Adds 28 + 8 per amp to the m_146888_ value, capped at m_146891_; amp 2 adds 44.
        livingEntity.m_146917_(Math.min(livingEntity.m_146891_(), livingEntity.m_146888_() + 28 + amp * 8));
        // Levels are capped: the first effect at 4 (amp 2 gives 3), the second at 2 (amp 0 gives
        // level 0).
        livingEntity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 70, Math.min(4, 1 + amp), false, true));
        livingEntity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 70, Math.min(2, amp), false, true));
    }
}

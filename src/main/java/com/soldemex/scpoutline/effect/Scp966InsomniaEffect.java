/*
 * Harmful mob effect that acts only on durations that are multiples of 40. On the server it then
 * reapplies two 80-tick effects with hidden particles but shown icons, adds to a player-only value
 * through m_36399_, and deals magic damage, all growing with amplifier.
 */
package com.soldemex.scpoutline.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class Scp966InsomniaEffect extends MobEffect {
    public Scp966InsomniaEffect() {
        super(MobEffectCategory.HARMFUL, 0x5C6A74);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration % 40 == 0;
    }

    @Override
    public void m_6742_(LivingEntity livingEntity, int amplifier) {
        if (livingEntity.m_9236_().f_46443_) {
            return;
        }

        int amp = Math.max(0, amplifier);
        // 80 ticks is twice the 40-tick check, so each refresh lands before the previous effect
        // ends; levels cap at 3 and 2.
        livingEntity.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 80, Math.min(3, 1 + amp), false, false, true));
        livingEntity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, Math.min(2, amp), false, false, true));

        if (livingEntity instanceof Player player) {
            // amp 0 adds 0.012 and amp 2 adds 0.036.
            player.m_36399_(0.012F * (1.0F + amp));
        }

        // amp 0 deals 0.4 and amp 2 deals 0.9.
        livingEntity.m_6469_(livingEntity.m_269291_().m_269425_(), 0.4F + amp * 0.25F);
    }
}

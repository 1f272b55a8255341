/*
 * Sorts a hit on a living entity into head, torso or legs by how high it landed, then applies a
 * fixed set of timed status effects for that zone.
 */
package com.soldemex.scpoutline.util;

import javax.annotation.Nullable;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class GunImpactDebuffUtil {

    public enum HitZone {
        HEAD,
        TORSO,
        LEGS
    }

    private GunImpactDebuffUtil() {
    }

    /**
     * localY is the hit's Y minus m_20186_, and ratio divides it by m_20206_. With m_20206_ at
     * 1.8, a localY of 1.5 gives 0.83, so HEAD, and 0.5 gives 0.28, so LEGS. A null hit or an
     * m_20206_ of at most 0.01 yields TORSO before any division.
     */
    public static HitZone detectHitZone(LivingEntity target, @Nullable Vec3 hitPos) {
        if (hitPos == null || target.m_20206_() <= 0.01) {
            return HitZone.TORSO;
        }
        double localY = hitPos.f_82480_ - target.m_20186_();
        double ratio = localY / target.m_20206_();
        if (ratio >= 0.76) {
            return HitZone.HEAD;
        }
        if (ratio <= 0.34) {
            return HitZone.LEGS;
        }
        return HitZone.TORSO;
    }

    /**
     * Each effect takes a duration in ticks and an amplifier counted from 0, so amplifier 2 on leg
     * hits is the third level; head hits add three effects, the other zones two.
     */
    public static void applyByHitZone(LivingEntity target, @Nullable Vec3 hitPos) {
        HitZone zone = detectHitZone(target, hitPos);
        switch (zone) {
            case HEAD -> {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 70, 0, false, true, true));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 36, 0, false, true, true));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 1, false, true, true));
            }
            case LEGS -> {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 110, 2, false, true, true));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 70, 0, false, true, true));
            }
            default -> {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 90, 0, false, true, true));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 60, 0, false, true, true));
            }
        }
    }
}

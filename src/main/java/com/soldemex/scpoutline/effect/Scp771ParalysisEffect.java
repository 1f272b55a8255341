/*
 * Harmful mob effect that pins its target in place. A MULTIPLY_TOTAL modifier of -0.999 on
 * Attributes.f_22279_ is installed by m_6385_, refreshed by every server-side m_6742_ call and
 * removed by m_6386_, all through one UUID. m_6742_ also zeroes horizontal velocity and stops
 * upward velocity while the entity is on the ground.
 */
package com.soldemex.scpoutline.effect;

import java.util.UUID;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class Scp771ParalysisEffect extends MobEffect {
    private static final UUID SPEED_UUID = UUID.fromString("e4ffcd8e-7e4a-4f7d-b3e8-162d430f1809");

    public Scp771ParalysisEffect() {
        super(MobEffectCategory.HARMFUL, 0x4A6B70);
    }

    @Override
    public void m_6385_(LivingEntity livingEntity, AttributeMap attributeMap, int amplifier) {
        super.m_6385_(livingEntity, attributeMap, amplifier);
        applySpeedFreeze(attributeMap);
    }

    @Override
    public void m_6386_(LivingEntity livingEntity, AttributeMap attributeMap, int amplifier) {
        AttributeInstance speed = attributeMap.m_22146_(Attributes.f_22279_);
        if (speed != null) {
            speed.m_22120_(SPEED_UUID);
        }
        super.m_6386_(livingEntity, attributeMap, amplifier);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // True for every duration, unlike the multiple-of-20 or 40 checks in the other effects, so
        // the freeze is reported on every tick.
        return true;
    }

    @Override
    public void m_6742_(LivingEntity livingEntity, int amplifier) {
        if (livingEntity.m_9236_().f_46443_) {
            return;
        }

        applySpeedFreeze(livingEntity.m_21204_());
        livingEntity.m_6858_(false);
        Vec3 velocity = livingEntity.m_20184_();
        // On the ground, upward speed is cut to 0 while downward speed is kept, e.g. 0.42 becomes
        // 0 and -0.08 stays; in the air the vertical speed is untouched, so the entity still
        // falls.
        double y = livingEntity.m_20096_() ? Math.min(0.0, velocity.f_82480_) : velocity.f_82480_;
        livingEntity.m_20334_(0.0, y, 0.0);
        livingEntity.f_19864_ = true;
    }

    private static void applySpeedFreeze(AttributeMap map) {
        AttributeInstance speed = map.m_22146_(Attributes.f_22279_);
        if (speed == null) {
            return;
        }
        speed.m_22120_(SPEED_UUID);
        speed.m_22118_(new AttributeModifier(
                SPEED_UUID,
                "scp771_paralysis_freeze",
                -0.999D,
                AttributeModifier.Operation.MULTIPLY_TOTAL));
    }
}

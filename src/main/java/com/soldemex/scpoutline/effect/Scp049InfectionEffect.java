/*
 * Harmful mob effect that slows its target with a MULTIPLY_TOTAL modifier on Attributes.f_22279_,
 * sized by ScpBalanceConfig, and deals config-based damage that grows 0.35 per amplifier level on
 * server ticks whose duration is a multiple of 20. m_6385_ and each damaging m_6742_ install the
 * modifier, and m_6386_ removes it. All three go through the one fixed UUID, so the attribute
 * never carries more than one copy of this modifier.
 */
package com.soldemex.scpoutline.effect;

import com.soldemex.scpoutline.config.ScpBalanceConfig;

import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class Scp049InfectionEffect extends MobEffect {
    private static final String SPEED_MODIFIER_ID = "8fce62a4-cc80-4b3a-a496-b1ddcb9e649d";
    /**
     * One fixed UUID lets add and remove always address the same modifier.
     */
    private static final UUID SPEED_UUID = UUID.fromString(SPEED_MODIFIER_ID);

    public Scp049InfectionEffect() {
        super(MobEffectCategory.HARMFUL, 0x6A7F47);
    }

    @Override
    public void m_6385_(LivingEntity livingEntity, AttributeMap attributeMap, int amplifier) {
        super.m_6385_(livingEntity, attributeMap, amplifier);
        applySpeedPenalty(attributeMap);
    }

    @Override
    public void m_6386_(LivingEntity livingEntity, AttributeMap attributeMap, int amplifier) {
        // Removal needs only the UUID, so it clears the modifier whatever multiplier it was built
        // with; a map without the attribute is skipped.
        AttributeInstance speed = attributeMap.m_22146_(Attributes.f_22279_);
        if (speed != null) {
            speed.m_22120_(SPEED_UUID);
        }
        super.m_6386_(livingEntity, attributeMap, amplifier);
    }

    @Override
    public void m_6742_(LivingEntity livingEntity, int amplifier) {
        if (!livingEntity.m_9236_().f_46443_) {
            // Rebuilding the modifier on each damaging tick reads the config again, so a changed
            // multiplier takes effect while the effect is still running.
            applySpeedPenalty(livingEntity.m_21204_());
            DamageSource source = livingEntity.m_269291_().m_269425_();
            // Example: a configured 1.0 per second with amplifier 2 gives 1.0 + 0.7 = 1.7 damage.
            float amount = (float) (ScpBalanceConfig.scp049InfectionDamagePerSec() + amplifier * 0.35F);
            livingEntity.m_6469_(source, amount);
        }
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration % 20 == 0;
    }

    private static void applySpeedPenalty(AttributeMap attributeMap) {
        AttributeInstance speed = attributeMap.m_22146_(Attributes.f_22279_);
        if (speed == null) {
            return;
        }
        // Removing before adding makes repeated calls replace the modifier rather than stack it.
        speed.m_22120_(SPEED_UUID);
        // MULTIPLY_TOTAL scales the final attribute value by (1 + amount), so a configured -0.4
        // leaves 60% of it.
        speed.m_22118_(new AttributeModifier(
                SPEED_UUID,
                "scp049_infection_slow",
                ScpBalanceConfig.scp049InfectionSpeedMultiplier(),
                AttributeModifier.Operation.MULTIPLY_TOTAL));
    }
}

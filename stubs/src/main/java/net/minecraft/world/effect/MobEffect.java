// Stand-in for the game's MobEffect class: category, colour and attribute modifiers of an effect, plus the tick hooks; vanilla effects keep their tick behaviour.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;

public class MobEffect {
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();
    private final MobEffectCategory category;
    private final int color;
    private String descriptionId;

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public static MobEffect m_19453_(int id) { return BuiltInRegistries.f_256974_.m_7942_(id); }      // byId
    public static int m_19459_(MobEffect effect) { return BuiltInRegistries.f_256974_.m_7447_(effect); }   // getId

    // applyEffectTick: the vanilla per-tick effects; mod effects override this
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Undead targets get no special case here, while the game swaps healing and harm for them
        // on instant health and instant damage. Saturation also does nothing here, while in the
        // game it feeds a player each time it applies.
        if (this == MobEffects.f_19605_) {                                  // regeneration
            if (entity.m_21223_() < entity.m_21233_()) entity.m_5634_(1.0F);
        } else if (this == MobEffects.f_19614_) {                           // poison
            if (entity.m_21223_() > 1.0F) entity.m_6469_(entity.m_269291_().m_269425_(), 1.0F);
        } else if (this == MobEffects.f_19615_) {                           // wither
            entity.m_6469_(entity.m_269291_().m_269251_(), 1.0F);
        } else if (this == MobEffects.f_19612_ && entity instanceof Player player) {   // hunger
            player.m_36399_(0.005F * (float) (amplifier + 1));
        } else if (this == MobEffects.f_19601_) {                           // instant health
            entity.m_5634_((float) Math.max(4 << amplifier, 0));
        } else if (this == MobEffects.f_19602_) {                           // instant damage
            entity.m_6469_(entity.m_269291_().m_269425_(), (float) (6 << amplifier));
        }
    }

    // applyInstantenousEffect(source, indirect, target, amplifier, health scale)
    public void m_19461_(Entity source, Entity indirect, LivingEntity target, int amplifier, double scale) {
        if (this == MobEffects.f_19601_) {
            target.m_5634_((float) (int) (scale * (double) (4 << amplifier) + 0.5));
        } else if (this == MobEffects.f_19602_) {
            // The source and indirect arguments are ignored, so damage always uses the plain magic
            // source. The game uses an indirect magic source naming them when source is non-null,
            // and also swaps heal and harm for undead targets.
            target.m_6469_(target.m_269291_().m_269425_(), (float) (int) (scale * (double) (6 << amplifier) + 0.5));
        } else {
            m_6742_(target, amplifier);
        }
    }

    // isDurationEffectTick(remaining duration, amplifier): whether applyEffectTick runs this tick
    public boolean m_6584_(int duration, int amplifier) {
        int interval;
        if (this == MobEffects.f_19605_) interval = 50 >> amplifier;
        else if (this == MobEffects.f_19614_) interval = 25 >> amplifier;
        else if (this == MobEffects.f_19615_) interval = 40 >> amplifier;
        else if (this == MobEffects.f_19612_) return true;
        else if (m_8093_()) return duration >= 1;
        else return false;
        return interval <= 0 || duration % interval == 0;
    }

    public boolean m_8093_() { return this == MobEffects.f_19601_ || this == MobEffects.f_19602_; }   // isInstantenous

    // getOrCreateDescriptionId: "effect.<namespace>.<path>"
    public String m_19481_() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(this);
            // An unregistered effect gives "effect.unregistered" and is not cached, while the
            // game's naming helper gives "effect.unregistered_sadface".
            if (id == null) return "effect.unregistered";
            descriptionId = "effect." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }
    public Component m_19482_() { return Component.m_237115_(m_19481_()); }   // getDisplayName
    public MobEffectCategory m_19483_() { return category; }                  // getCategory
    public int m_19484_() { return color; }                                   // getColor
    public boolean m_19486_() { return category == MobEffectCategory.BENEFICIAL; }   // isBeneficial

    // addAttributeModifier(attribute, uuid, amount, operation): amount is per level (scaled by amplifier + 1)
    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation op) {
        attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), "effect modifier", amount, op));
        return this;
    }
    public Map<Attribute, AttributeModifier> m_19485_() { return attributeModifiers; }   // getAttributeModifiers

    // removeAttributeModifiers(entity, attributes, amplifier)
    public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : attributeModifiers.entrySet()) {
            AttributeInstance instance = attributes.m_22146_(e.getKey());
            if (instance != null) instance.m_22120_(e.getValue().m_22209_());
        }
    }

    // addAttributeModifiers(entity, attributes, amplifier): each modifier re-added with its level-scaled amount
    public void m_6385_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : attributeModifiers.entrySet()) {
            AttributeInstance instance = attributes.m_22146_(e.getKey());
            if (instance != null) {
                AttributeModifier m = e.getValue();
                instance.m_22120_(m.m_22209_());
                instance.m_22118_(new AttributeModifier(m.m_22209_(), m_19481_() + " " + amplifier, m_7048_(amplifier, m), m.m_22217_()));
            }
        }
    }

    // getAttributeModifierValue(amplifier, modifier)
    public double m_7048_(int amplifier, AttributeModifier modifier) {
        return modifier.m_22218_() * (double) (amplifier + 1);
    }

    @Override public String toString() { return "MobEffect[" + BuiltInRegistries.f_256974_.m_7981_(this) + "]"; }
}

// Stand-in for the game's DamageSource class: a damage type with its direct and causing entities and source position.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }
    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) { this(type, directEntity, causingEntity, null); }
    public DamageSource(Holder<DamageType> type, Vec3 position) { this(type, null, null, position); }
    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }
    public DamageSource(Holder<DamageType> type) { this(type, null, null, null); }

    public Entity m_7639_() { return causingEntity; }        // getEntity (the one to blame)
    public Entity m_7640_() { return directEntity; }         // getDirectEntity
    public boolean m_269014_() { return causingEntity != directEntity; }   // isIndirect
    public Vec3 m_269181_() { return damageSourcePosition; } // sourcePositionRaw
    // getSourcePosition: the fixed position, else where the direct entity is
    public Vec3 m_7270_() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.m_20182_() : null;
    }
    public Holder<DamageType> m_269150_() { return type; }  // typeHolder
    public DamageType m_269415_() { return type.m_203334_(); }   // type
    public String m_19385_() { return m_269415_().f_268677_(); }   // getMsgId
    public float m_19377_() { return m_269415_().f_268712_(); }    // getFoodExhaustion
    public boolean m_269533_(TagKey<DamageType> tag) { return type.m_203656_(tag); }   // is(tag)
    public boolean m_276093_(ResourceKey<DamageType> key) { return type.m_203565_(key); }   // is(key)
    public boolean m_7986_() {                                   // scalesWithDifficulty
        return switch (m_269415_().f_268472_()) {
            case NEVER -> false;
            case WHEN_CAUSED_BY_LIVING_NON_PLAYER -> causingEntity instanceof LivingEntity && !(causingEntity instanceof Player);
            case ALWAYS -> true;
        };
    }
    // getLocalizedDeathMessage: "death.attack.<msgId>" with the victim (and the killer when there is one)
    public Component m_6157_(LivingEntity victim) {
        String key = "death.attack." + m_19385_();
        // With no entity set, this always uses the bare key. The game instead switches to the
        // ".player" key, naming the victim's kill-credit entity, when the victim has one.
        if (causingEntity == null && directEntity == null) return Component.m_237110_(key, victim.m_5446_());
        Entity killer = causingEntity != null ? causingEntity : directEntity;
        // The game uses the bare key here, or ".item" when the killer holds a custom-named item,
        // not ".player".
        return Component.m_237110_(key + ".player", victim.m_5446_(), killer.m_5446_());
    }

    @Override public String toString() { return "DamageSource (" + m_19385_() + ")"; }
}

/*
 * Drives a pathfinding mob bound to one loyalty entity that it knows only by UUID. On each server
 * tick it picks a target linked to that entity, follows or teleports to it, and sends a whisper to
 * nearby players when others of its class are close. The source name, the loyalty, creator and
 * skin UUIDs and a source-was-dead flag live in synced entity data and are copied to and from NBT.
 * The goal filters, the damage handler and the tick helpers all share isValidTarget.
 */
package com.soldemex.scpoutline.entity;

import com.soldemex.scpoutline.util.ScpAiRules;
import com.soldemex.scpoutline.util.ScpThreatUtil;
import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Scp001JpAEntity extends PathfinderMob {
    /**
     * Each key gets its starting value in m_8097_. The accessors below go through these keys
     * rather than plain fields, so the values also reach the client copy.
     */
    private static final EntityDataAccessor<String> DATA_SOURCE_NAME = SynchedEntityData.m_135353_(
            Scp001JpAEntity.class,
            EntityDataSerializers.f_135030_
    );

    private static final EntityDataAccessor<Optional<UUID>> DATA_LOYALTY_UUID = SynchedEntityData.m_135353_(
            Scp001JpAEntity.class,
            EntityDataSerializers.f_135041_
    );

    private static final EntityDataAccessor<Optional<UUID>> DATA_CREATOR_UUID = SynchedEntityData.m_135353_(
            Scp001JpAEntity.class,
            EntityDataSerializers.f_135041_
    );

    private static final EntityDataAccessor<Optional<UUID>> DATA_SOURCE_SKIN_UUID = SynchedEntityData.m_135353_(
            Scp001JpAEntity.class,
            EntityDataSerializers.f_135041_
    );

    private static final EntityDataAccessor<Boolean> DATA_SOURCE_WAS_DEAD = SynchedEntityData.m_135353_(
            Scp001JpAEntity.class,
            EntityDataSerializers.f_135035_
    );

    private static final String TAG_SOURCE_NAME = "Scp001JpSourceName";
    private static final String TAG_LOYALTY_UUID = "Scp001JpLoyaltyUuid";
    private static final String TAG_CREATOR_UUID = "Scp001JpCreatorUuid";
    private static final String TAG_SOURCE_SKIN_UUID = "Scp001JpSourceSkinUuid";
    private static final String TAG_SOURCE_WAS_DEAD = "Scp001JpSourceWasDead";
    /**
     * Kept only on the server side and not saved to NBT, so it restarts at zero after a reload;
     * emitGroupWhisper sets it to between 160 and 280 ticks.
     */
    private int whisperCooldownTicks = 0;

    public Scp001JpAEntity(EntityType<? extends Scp001JpAEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 12;
    }

    /**
     * Health, speed and damage here (34, 0.33, 6) match the values setSourceWasDead writes when
     * the flag is false.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 34.0D)
                .m_22268_(Attributes.f_22279_, 0.33D)
                .m_22268_(Attributes.f_22281_, 6.0D)
                .m_22268_(Attributes.f_22277_, 48.0D)
                .m_22268_(Attributes.f_22278_, 0.15D)
                .m_22268_(Attributes.f_22284_, 2.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_SOURCE_NAME, "");
        this.f_19804_.m_135372_(DATA_LOYALTY_UUID, Optional.empty());
        this.f_19804_.m_135372_(DATA_CREATOR_UUID, Optional.empty());
        this.f_19804_.m_135372_(DATA_SOURCE_SKIN_UUID, Optional.empty());
        this.f_19804_.m_135372_(DATA_SOURCE_WAS_DEAD, false);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.20D, true));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.92D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
        // The priority-2 filter adds ScpThreatUtil.isHostileScpEntity to isValidTarget, so a
        // hostile SCP is taken ahead of other valid entities that the priority-3 goal would find.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 8, true, false, this::isPriorityTarget));
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 8, true, false, this::isValidTarget));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The client copy stops after the base tick, since the steps below need a ServerLevel.
        if (this.m_9236_().f_46443_) {
            return;
        }

        if (this.whisperCooldownTicks > 0) {
            this.whisperCooldownTicks--;
        }

        // Order matters: a target set by protectLoyaltyTarget makes followLoyaltyTarget return at
        // once, so defending wins over following in the same tick.
        this.protectLoyaltyTarget();
        this.followLoyaltyTarget();
        this.emitGroupWhisper();
    }

    /**
     * Acts only when there is no current target. loyalty.m_21188_() is taken under the plain
     * isValidTarget rules, while loyalty.m_21214_() is taken only if it passes isPriorityTarget,
     * so that second case only draws this mob toward hostile SCP entities. Null candidates are
     * rejected by isValidTarget.
     */
    private void protectLoyaltyTarget() {
        if (this.m_5448_() != null) {
            return;
        }

        LivingEntity loyalty = this.resolveLoyaltyEntity();
        if (loyalty == null) {
            return;
        }

        LivingEntity attacker = loyalty.m_21188_();
        if (this.isValidTarget(attacker)) {
            this.m_6710_(attacker);
            return;
        }

        LivingEntity attacked = loyalty.m_21214_();
        if (this.isPriorityTarget(attacked)) {
            this.m_6710_(attacked);
        }
    }

    private void followLoyaltyTarget() {
        if (this.m_5448_() != null) {
            return;
        }

        LivingEntity loyalty = this.resolveLoyaltyEntity();
        if (loyalty == null || !loyalty.m_6084_()) {
            return;
        }

        // Beyond 6 blocks follow, beyond 52 blocks teleport; within 6 blocks stop moving.
        double dist = this.m_20280_(loyalty);
        // m_20280_ is the squared distance, hence 36 = 6² and 2704 = 52². At 20 blocks (400) the
        // mob paths toward the entity; at 60 blocks (3600) it is moved onto the entity's position
        // and its navigation is stopped.
        if (dist > 36.0D) {
            if (dist > 2704.0D) {
                this.m_6021_(loyalty.m_20185_(), loyalty.m_20186_(), loyalty.m_20189_());
                this.m_21573_().m_26573_();
            } else if (this.f_19797_ % 8 == 0 || this.m_21573_().m_26571_()) {
                this.m_21573_().m_5624_(loyalty, 1.18D);
            }
        } else if (!this.m_21573_().m_26571_()) {
            this.m_21573_().m_26573_();
        }
    }

    /**
     * Fires only when three things hold: the cooldown is zero, f_19797_ is a multiple of 80, and
     * another living Scp001JpAEntity is within 8 blocks. Each mob in a group runs this on its own,
     * so several of them can message the same players.
     */
    private void emitGroupWhisper() {
        if (this.whisperCooldownTicks > 0 || this.f_19797_ % 80 != 0) {
            return;
        }

        List<Scp001JpAEntity> nearby = this.m_9236_().m_6443_(
                Scp001JpAEntity.class,
                this.m_20191_().m_82400_(8.0D),
                entity -> entity != this && entity.m_6084_()
        );

        if (nearby.isEmpty()) {
            return;
        }

        // The cooldown is set before players are searched, so it runs even with no listener.
        // m_188503_(7) yields 0 to 6; for example, a roll of 3 gives 20 × 11 = 220 ticks.
        this.whisperCooldownTicks = 20 * (8 + this.f_19796_.m_188503_(7));
        List<Player> players = this.m_9236_().m_6443_(
                Player.class,
                this.m_20191_().m_82400_(14.0D),
                player -> player.m_6084_() && !player.m_5833_()
        );

        for (Player player : players) {
            // Every living, non-spectator player within 14 blocks receives the same translated
            // message.
            player.m_5661_(Component.m_237115_("message.scpoutline.scp001_jp_a_whisper"), true);
        }
    }

    /**
     * isValidTarget runs first and rejects null before ScpThreatUtil sees the entity.
     */
    private boolean isPriorityTarget(LivingEntity entity) {
        return this.isValidTarget(entity) && ScpThreatUtil.isHostileScpEntity(entity);
    }

    /**
     * The first matching rule decides. Null, dead entities, itself, another Scp001JpAEntity and
     * the loyalty or creator entity are never targets. A player must not be ignored by ScpAiRules
     * and needs either the source-was-dead flag or to be this mob's m_21188_(). Any Monster
     * qualifies; any other entity qualifies only with the flag set and only when ScpAiRules does
     * not count it as an SCP.
     */
    private boolean isValidTarget(LivingEntity entity) {
        if (entity == null || !entity.m_6084_() || entity == this) {
            return false;
        }

        if (entity instanceof Scp001JpAEntity) {
            return false;
        }
        if (this.isFriendlyEntity(entity)) {
            return false;
        }

        if (entity instanceof Player player) {
            if (ScpAiRules.isIgnoredPlayer(player)) {
                return false;
            }
            return this.isSourceWasDead() || entity == this.m_21188_();
        }

        if (entity instanceof Monster) {
            return true;
        }

        return this.isSourceWasDead() && !ScpAiRules.isScpEntity(entity);
    }

    /**
     * Compares UUIDs, so these entities are exempt even when they are not loaded; with both UUIDs
     * empty, nothing counts as friendly.
     */
    private boolean isFriendlyEntity(LivingEntity entity) {
        Optional<UUID> loyaltyUuid = this.getLoyaltyUuid();
        if (loyaltyUuid.isPresent() && loyaltyUuid.get().equals(entity.m_20148_())) {
            return true;
        }

        Optional<UUID> creatorUuid = this.getCreatorUuid();
        return creatorUuid.isPresent() && creatorUuid.get().equals(entity.m_20148_());
    }

    /**
     * Returns null on a non-server level, when there is no loyalty UUID, or when the lookup finds
     * no LivingEntity, so every caller must null-check.
     */
    private LivingEntity resolveLoyaltyEntity() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }

        Optional<UUID> loyaltyUuid = this.getLoyaltyUuid();
        if (loyaltyUuid.isEmpty()) {
            return null;
        }

        Entity entity = serverLevel.m_8791_(loyaltyUuid.get());
        return entity instanceof LivingEntity living ? living : null;
    }

    public void setSourceName(String sourceName) {
        // Null is stored as the empty string, so the synced value is never null.
        this.f_19804_.m_135381_(DATA_SOURCE_NAME, sourceName == null ? "" : sourceName);
    }

    public String getSourceName() {
        return this.f_19804_.m_135370_(DATA_SOURCE_NAME);
    }

    public void setLoyaltyUuid(UUID uuid) {
        this.f_19804_.m_135381_(DATA_LOYALTY_UUID, Optional.ofNullable(uuid));
    }

    public Optional<UUID> getLoyaltyUuid() {
        return this.f_19804_.m_135370_(DATA_LOYALTY_UUID);
    }

    public void setCreatorUuid(UUID uuid) {
        this.f_19804_.m_135381_(DATA_CREATOR_UUID, Optional.ofNullable(uuid));
    }

    public Optional<UUID> getCreatorUuid() {
        return this.f_19804_.m_135370_(DATA_CREATOR_UUID);
    }

    public void setSourceSkinUuid(UUID uuid) {
        this.f_19804_.m_135381_(DATA_SOURCE_SKIN_UUID, Optional.ofNullable(uuid));
    }

    public Optional<UUID> getSourceSkinUuid() {
        return this.f_19804_.m_135370_(DATA_SOURCE_SKIN_UUID);
    }

    @Nullable
    public GameProfile getSkinProfile() {
        // No skin UUID means no profile. A blank source name becomes "scp001", so the returned
        // profile always has a name.
        UUID id = this.getSourceSkinUuid().orElse(null);
        if (id == null) {
            return null;
        }

        String name = this.getSourceName();
        if (name == null || name.isBlank()) {
            name = "scp001";
        }
        return new GameProfile(id, name);
    }

    public UUID getSkinUuidOrSelf() {
        return this.getSourceSkinUuid().orElse(this.m_20148_());
    }

    /**
     * Also rewrites base damage (8.5 or 6), speed (0.37 or 0.33) and max health (42 or 34).
     * Current health is only clamped into 1..max, not refilled: at 40 health, switching to false
     * gives 34; at 34 health, switching to true stays at 34.
     */
    public void setSourceWasDead(boolean sourceWasDead) {
        this.f_19804_.m_135381_(DATA_SOURCE_WAS_DEAD, sourceWasDead);
        AttributeInstance damage = this.m_21051_(Attributes.f_22281_);
        AttributeInstance speed = this.m_21051_(Attributes.f_22279_);
        AttributeInstance health = this.m_21051_(Attributes.f_22276_);
        if (damage != null) {
            damage.m_22100_(sourceWasDead ? 8.5D : 6.0D);
        }
        if (speed != null) {
            speed.m_22100_(sourceWasDead ? 0.37D : 0.33D);
        }
        if (health != null) {
            double max = sourceWasDead ? 42.0D : 34.0D;
            health.m_22100_(max);
            this.m_21153_((float) Mth.m_14008_(this.m_21223_(), 1.0D, max));
        }
    }

    public boolean isSourceWasDead() {
        return this.f_19804_.m_135370_(DATA_SOURCE_WAS_DEAD);
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        return this.isValidTarget(target);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only damage that was actually applied counts. The attacker then becomes the target at
        // once unless isValidTarget rejects it, as it does for the loyalty or creator entity.
        boolean damaged = super.m_6469_(source, amount);
        if (damaged && source.m_7639_() instanceof LivingEntity attacker && this.isValidTarget(attacker)) {
            this.m_6710_(attacker);
        }
        return damaged;
    }

    @Override
    protected boolean m_8028_() {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Each UUID is written only when present, so absent keys mean unset on load.
        tag.m_128359_(TAG_SOURCE_NAME, this.getSourceName());
        this.getLoyaltyUuid().ifPresent(uuid -> tag.m_128362_(TAG_LOYALTY_UUID, uuid));
        this.getCreatorUuid().ifPresent(uuid -> tag.m_128362_(TAG_CREATOR_UUID, uuid));
        this.getSourceSkinUuid().ifPresent(uuid -> tag.m_128362_(TAG_SOURCE_SKIN_UUID, uuid));
        tag.m_128379_(TAG_SOURCE_WAS_DEAD, this.isSourceWasDead());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_(TAG_SOURCE_NAME)) {
            this.setSourceName(tag.m_128461_(TAG_SOURCE_NAME));
        }
        // A missing UUID key resets that value to empty, while a missing name key keeps the
        // current name.
        this.setLoyaltyUuid(tag.m_128403_(TAG_LOYALTY_UUID) ? tag.m_128342_(TAG_LOYALTY_UUID) : null);
        this.setCreatorUuid(tag.m_128403_(TAG_CREATOR_UUID) ? tag.m_128342_(TAG_CREATOR_UUID) : null);
        this.setSourceSkinUuid(tag.m_128403_(TAG_SOURCE_SKIN_UUID) ? tag.m_128342_(TAG_SOURCE_SKIN_UUID) : null);
        // Runs last on every load, so the base attributes are rebuilt from the flag; a missing
        // flag reads as false and gives the 34-health values.
        this.setSourceWasDead(tag.m_128471_(TAG_SOURCE_WAS_DEAD));
    }
}

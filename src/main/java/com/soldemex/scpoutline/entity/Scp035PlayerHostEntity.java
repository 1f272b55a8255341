/*
 * A Zombie subclass that keeps a player skin profile (UUID and name) in synced entity data and
 * fights with its own goals and stronger attributes. setSkinProfile writes the two values,
 * getSkinProfile builds a GameProfile from them, and the NBT save and load pair carries them
 * across reloads. Its one target filter accepts any living entity except armor stands and players
 * for whom m_7500_ or m_5833_ is true.
 */
package com.soldemex.scpoutline.entity;

import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Scp035PlayerHostEntity extends Zombie {

    private static final String TAG_PROFILE_ID = "Scp035ProfileId";
    private static final String TAG_PROFILE_NAME = "Scp035ProfileName";

    private static final EntityDataAccessor<Optional<UUID>> PROFILE_ID =
            SynchedEntityData.m_135353_(Scp035PlayerHostEntity.class, EntityDataSerializers.f_135041_);

    private static final EntityDataAccessor<String> PROFILE_NAME =
            SynchedEntityData.m_135353_(Scp035PlayerHostEntity.class, EntityDataSerializers.f_135030_);

    public Scp035PlayerHostEntity(EntityType<? extends Zombie> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Builds on Zombie.m_34328_() and overrides five values; attributes not set here keep the
     * Zombie defaults.
     */
    public static AttributeSupplier.Builder m_34328_() {
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 64.0D)
                .m_22268_(Attributes.f_22279_, 0.48D)
                .m_22268_(Attributes.f_22281_, 11.0D)
                .m_22268_(Attributes.f_22277_, 56.0D)
                .m_22268_(Attributes.f_22278_, 0.35D);
    }

    /**
     * Does not call super, so only the goals added here are used. The priority-2 filter takes any
     * LivingEntity that passes isValidHostTarget, other mobs included.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.75D, true));
        this.f_21345_.m_25352_(2, new LeapAtTargetGoal(this, 0.45F));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.20D));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 20.0F));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false, Scp035PlayerHostEntity::isValidHostTarget));
    }

    /**
     * Being static, its result depends only on the candidate and not on this mob's state.
     */
    private static boolean isValidHostTarget(LivingEntity entity) {
        if (entity == null || !entity.m_6084_()) {
            return false;
        }
        if (entity instanceof Player player) {
            return !player.m_7500_() && !player.m_5833_();
        }
        return !(entity instanceof ArmorStand);
    }

    @Override
    protected boolean m_7593_() {
        return false;
    }

    @Override
    protected boolean m_5884_() {
        return false;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // An empty id and an empty name form the no-profile state: getSkinProfile then returns
        // null and getSkinUuidOrSelf returns this mob's UUID.
        this.f_19804_.m_135372_(PROFILE_ID, Optional.empty());
        this.f_19804_.m_135372_(PROFILE_NAME, "");
    }

    /**
     * Null clears both values. A profile with a null id is stored as empty, so getSkinProfile then
     * returns null even if a name was given; a null name is stored as the empty string.
     */
    public void setSkinProfile(GameProfile profile) {
        if (profile == null) {
            this.f_19804_.m_135381_(PROFILE_ID, Optional.empty());
            this.f_19804_.m_135381_(PROFILE_NAME, "");
            return;
        }
        this.f_19804_.m_135381_(PROFILE_ID, Optional.ofNullable(profile.getId()));
        this.f_19804_.m_135381_(PROFILE_NAME, profile.getName() == null ? "" : profile.getName());
    }

    /**
     * Builds a new GameProfile on every call and returns null when there is no id, so callers must
     * handle null.
     */
    public GameProfile getSkinProfile() {
        Optional<UUID> id = this.f_19804_.m_135370_(PROFILE_ID);
        if (id.isEmpty()) {
            return null;
        }

        String name = this.f_19804_.m_135370_(PROFILE_NAME);
        return new GameProfile(id.get(), name == null ? "" : name);
    }

    public UUID getSkinUuidOrSelf() {
        // orElseGet reads this mob's UUID only when no profile id is set.
        return this.f_19804_.m_135370_(PROFILE_ID).orElseGet(this::m_20148_);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        this.f_19804_.m_135370_(PROFILE_ID).ifPresent(id -> tag.m_128362_(TAG_PROFILE_ID, id));
        String name = this.f_19804_.m_135370_(PROFILE_NAME);
        // An empty name is not written, so on load the name stays at the empty default.
        if (name != null && !name.isEmpty()) {
            tag.m_128359_(TAG_PROFILE_NAME, name);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Only keys that are present overwrite the values, so missing ones keep the defaults from
        // m_8097_. An id without a name yields a profile with an empty name.
        if (tag.m_128403_(TAG_PROFILE_ID)) {
            this.f_19804_.m_135381_(PROFILE_ID, Optional.of(tag.m_128342_(TAG_PROFILE_ID)));
        }
        if (tag.m_128441_(TAG_PROFILE_NAME)) {
            this.f_19804_.m_135381_(PROFILE_NAME, tag.m_128461_(TAG_PROFILE_NAME));
        }
    }
}

/*
 * Defines a hostile mob that melee-attacks eligible living targets, infects them on each landed
 * hit, and hands its visible target to nearby SCP-049-2 minions once a second. canTargetEntity is
 * the single eligibility rule shared by targeting, attacks, the canAttack-style override and
 * minion hand-off, and it always excludes SCP-049 and SCP-049-2. Empty-handed players get a
 * rate-limited dialogue line. A revive cooldown tick is exposed through canRevive and
 * markReviveUsed for outside callers, and it is saved to and restored from NBT so it survives
 * reloads.
 */
package com.soldemex.scpoutline.entity;

import com.soldemex.scpoutline.config.ScpBalanceConfig;
import com.soldemex.scpoutline.registry.ModMobEffects;
import com.soldemex.scpoutline.util.ScpAiRules;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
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

public class Scp049Entity extends Monster {
    /**
     * Game tick from which reviving is allowed again; zero means a revive is allowed at any time.
     */
    private long nextReviveAllowedTick = 0L;

    public Scp049Entity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 18;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 60.0D)
                .m_22268_(Attributes.f_22279_, 0.28D)
                .m_22268_(Attributes.f_22281_, 8.0D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22278_, 0.35D);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.15D, true));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.9D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Players are considered before other living entities (priority 2 over 3), and both pass
        // through ScpAiRules; the non-player goal also filters out this mob's own kind.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                target -> target instanceof Player player && ScpAiRules.canBeGeneralHostileTarget(player)));
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false,
                Scp049Entity::canTargetEntity));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        // Once a second, hand the current visible target to nearby SCP-049-2 instances that have no valid target
        if (!this.m_9236_().f_46443_ && this.f_19797_ % 20 == 0) {
            LivingEntity target = this.m_5448_();
            // Returning here also skips the minion loop, but super has already run, so normal AI
            // is unaffected.
            if (target == null || !canTargetEntity(target) || !this.m_142582_(target)) {
                return;
            }

            // Only living minions within a box grown 16 blocks on each side are considered.
            for (Scp0492Entity minion : this.m_9236_().m_6443_(Scp0492Entity.class, this.m_20191_().m_82400_(16.0D), LivingEntity::m_6084_)) {
                LivingEntity previous = minion.m_5448_();
                if (previous != null && minion.m_6779_(previous)) {
                    continue;
                }

                // The minion's own acceptance check runs too, so a target it would refuse is never
                // forced onto it.
                if (minion.m_6779_(target)) {
                    minion.m_6710_(target);
                }
            }
        }
    }

    private static boolean canTargetEntity(LivingEntity entity) {
        if (!ScpAiRules.canBeGeneralHostileTarget(entity)) {
            return false;
        }

        // Excluding both SCP types keeps this mob from targeting, attacking or redirecting minions
        // onto itself or its own minions.
        return !(entity instanceof Scp049Entity) && !(entity instanceof Scp0492Entity);
    }

    @Override
    public boolean m_7327_(Entity entity) {
        // Non-living or ineligible entities are refused before the base attack runs, so they are
        // neither damaged nor infected.
        if (!(entity instanceof LivingEntity living) || !canTargetEntity(living)) {
            return false;
        }
        boolean hit = super.m_7327_(entity);
        if (hit && entity instanceof LivingEntity target && canTargetEntity(target)) {
            // Infection is only applied when the base attack reports a hit; the duration comes
            // from the balance config on each hit.
            target.m_7292_(new MobEffectInstance(ModMobEffects.SCP049_INFECTION.get(), ScpBalanceConfig.scp049InfectionDurationTicks(), 0, false, true, true));
        }
        return hit;
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        return super.m_6779_(target) && canTargetEntity(target);
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Only an empty hand starts dialogue; holding an item falls back to the default
        // interaction.
        if (!player.m_21120_(hand).m_41619_()) {
            return super.m_6071_(player, hand);
        }

        // The client only reports success; the cooldown, line choice and message all happen on the
        // server.
        if (this.m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // Per-player dialogue cooldown of 40 ticks
        long now = this.m_9236_().m_46467_();
        String cooldownKey = "scpoutline_doctor_talk_tick";
        if (player.getPersistentData().m_128441_(cooldownKey)) {
            long last = player.getPersistentData().m_128454_(cooldownKey);
            // Example: last talk at tick 100, a click at 130 gives 30 < 40 and is consumed
            // silently; a click at 140 passes. Blocked clicks return before the write below, so
            // the wait counts from the last accepted talk.
            if (now - last < 40L) {
                return InteractionResult.CONSUME;
            }
        }
        player.getPersistentData().m_128356_(cooldownKey, now);

        String line;
        // Priority is infection, then active pursuit of this player, then a random lore line.
        if (player.m_21023_(ModMobEffects.SCP049_INFECTION.get())) {
            line = "infection";
        } else if (this.m_5448_() == player) {
            line = "pursuit";
        } else {
            // nextInt(4) gives 0 to 3, so the key suffix is lore_1 to lore_4.
            int loreIndex = this.f_19796_.m_188503_(4) + 1;
            line = "lore_" + loreIndex;
        }

        this.m_21563_().m_24960_(player, 35.0F, 35.0F);
        player.m_213846_(Component.m_237115_("message.scpoutline.scp049_dialogue_" + line).m_130940_(ChatFormatting.DARK_AQUA));

        return InteractionResult.CONSUME;
    }

    public boolean canRevive(long gameTime) {
        return gameTime >= this.nextReviveAllowedTick;
    }

    public void markReviveUsed(long gameTime) {
        // Example: with a 600-tick cooldown, a revive at tick 1000 makes canRevive false until
        // tick 1600.
        this.nextReviveAllowedTick = gameTime + ScpBalanceConfig.scp049ReviveCooldownTicks();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128356_("Scp049NextReviveTick", this.nextReviveAllowedTick);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A tag without this key reads as 0, so a mob loaded from older save data can revive
        // immediately.
        this.nextReviveAllowedTick = tag.m_128454_("Scp049NextReviveTick");
    }

    @Override
    protected boolean m_8028_() {
        return false;
    }
}

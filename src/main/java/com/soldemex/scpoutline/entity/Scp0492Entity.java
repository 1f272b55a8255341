/*
 * A Monster with its own attributes and goals that attacks players and other living entities
 * accepted by ScpAiRules.canBeGeneralHostileTarget, sparing Scp049Entity and its own class. The
 * same exclusion backs the priority-3 target goal and m_6779_, and m_7327_ refuses players that
 * ScpAiRules ignores before making the base call.
 */
package com.soldemex.scpoutline.entity;

import com.soldemex.scpoutline.util.ScpAiRules;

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

public class Scp0492Entity extends Monster {
    public Scp0492Entity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 12;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 22.0D)
                .m_22268_(Attributes.f_22279_, 0.32D)
                .m_22268_(Attributes.f_22281_, 5.0D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22278_, 0.1D);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.20D, true));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.95D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Players get their own earlier goal, so a valid player is chosen over other living
        // targets that the priority-3 goal would find.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(
                this,
                Player.class,
                10,
                true,
                false,
                living -> living instanceof Player player && ScpAiRules.canBeGeneralHostileTarget(player)
        ));
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(
                this,
                LivingEntity.class,
                10,
                true,
                false,
                Scp0492Entity::canTargetEntity
        ));
    }

    /**
     * The shared ScpAiRules check comes first. Then Scp049Entity and Scp0492Entity are excluded,
     * so these mobs never pick each other through this filter.
     */
    private static boolean canTargetEntity(LivingEntity entity) {
        if (!ScpAiRules.canBeGeneralHostileTarget(entity)) {
            return false;
        }
        return !(entity instanceof Scp049Entity) && !(entity instanceof Scp0492Entity);
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        // Adds canTargetEntity to the base check, so this check agrees with the goal filter.
        return super.m_6779_(target) && canTargetEntity(target);
    }

    @Override
    public boolean m_7327_(Entity entity) {
        // Ignored players get false and the base call is skipped, even if one of them is already
        // the target.
        if (entity instanceof Player player && ScpAiRules.isIgnoredPlayer(player)) {
            return false;
        }
        return super.m_7327_(entity);
    }

    @Override
    protected boolean m_8028_() {
        return false;
    }
}

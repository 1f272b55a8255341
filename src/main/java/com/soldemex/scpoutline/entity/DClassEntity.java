/*
 * GeckoLib-animated pathfinding mob that retaliates against attackers and targets nearby Monster
 * entities, and keeps its corpse around after death. m_6667_ clears a persistent settled flag.
 * Each later m_6153_ call then lets the body fall with its own drag and gravity until it lands,
 * freezes it there, and removes it on the server once its counter reaches CORPSE_DESPAWN_TICKS. A
 * locomotion controller picks death, walk or idle loops from state and velocity. A second
 * controller plays the attack animation only when a successful m_7327_ triggers it on the server.
 */
package com.soldemex.scpoutline.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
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
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class DClassEntity extends PathfinderMob implements GeoEntity {
    /**
     * Compared with f_20919_, which m_6153_ raises by one per call; the server removes the body
     * when the count reaches 6000.
     */
    private static final int CORPSE_DESPAWN_TICKS = 6000;
    /**
     * Kept in Forge persistent data, so the settled state is saved with the entity and survives a
     * reload mid-corpse.
     */
    private static final String TAG_CORPSE_SETTLED = "scpoutline_dclass_corpse_settled";

    private static final RawAnimation ANIM_IDLE = RawAnimation.begin().thenLoop("animation.d_class.idle");
    private static final RawAnimation ANIM_WALK = RawAnimation.begin().thenLoop("animation.d_class.walk");
    private static final RawAnimation ANIM_ATTACK = RawAnimation.begin().thenPlay("animation.d_class.attack");
    /**
     * thenPlayAndHold stops on the last death frame instead of looping, so the body keeps its
     * final pose.
     */
    private static final RawAnimation ANIM_DEATH = RawAnimation.begin().thenPlayAndHold("animation.d_class.death");

    /**
     * GeckoLib keeps per-entity animation state in this cache; getAnimatableInstanceCache hands
     * back this same instance.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public DClassEntity(EntityType<? extends DClassEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 8;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
            .m_22268_(Attributes.f_22276_, 28.0D)
            .m_22268_(Attributes.f_22279_, 0.32D)
            .m_22268_(Attributes.f_22281_, 4.5D)
            .m_22268_(Attributes.f_22277_, 36.0D)
            .m_22268_(Attributes.f_22284_, 2.0D);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take precedence when goals conflict: floating (0) beats melee (2), which
        // beats strolling (5) and the two look goals (7, 8).
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.15D, true));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.95D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));

        // Retaliation against whoever hurt it (1) takes precedence over seeking the nearest
        // Monster (2).
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Monster.class, true));
    }

    @Override
    public boolean m_7327_(Entity target) {
        boolean hit = super.m_7327_(target);
        // Only a successful hit on the server side fires the trigger, which the attack controller
        // registered below answers by playing ANIM_ATTACK.
        if (hit && !this.m_9236_().f_46443_) {
            triggerAnim("attack", "attack");
        }
        return hit;
    }

    @Override
    protected boolean m_8028_() {
        return false;
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // Resetting the flag sends m_6153_ into its falling branch, and m_20242_(false) undoes the
        // m_20242_(true) that a previous settle may have left.
        this.getPersistentData().m_128379_(TAG_CORPSE_SETTLED, false);
        this.m_20242_(false);
    }

    @Override
    protected void m_6153_() {
        this.f_20919_++;
        this.m_21573_().m_26573_();
        this.m_6710_(null);

        // The corpse falls until it lands, then is frozen in place without gravity until it despawns.
        boolean corpseSettled = this.getPersistentData().m_128471_(TAG_CORPSE_SETTLED);
        if (!corpseSettled) {
            if (!this.m_20096_()) {
                Vec3 motion = this.m_20184_();
                // Horizontal speed is multiplied by 0.82 and vertical speed drops 0.08 per call,
                // floored at -0.72; from rest, y goes 0, -0.08, -0.16 and reaches -0.72 after nine
                // calls.
                Vec3 next = new Vec3(motion.f_82479_ * 0.82D, Math.max(motion.f_82480_ - 0.08D, -0.72D),
                        motion.f_82481_ * 0.82D);
                this.m_20256_(next);
                this.m_6478_(MoverType.SELF, next);
            } else {
                // Landing zeroes velocity, sets m_20242_(true) and sets the flag, so every later
                // call takes the settled branch.
                this.m_20256_(Vec3.f_82478_);
                this.m_20242_(true);
                this.getPersistentData().m_128379_(TAG_CORPSE_SETTLED, true);
                this.m_146922_(this.f_20883_);
                this.f_20885_ = this.m_146908_();
                this.f_20883_ = this.m_146908_();
            }
        } else {
            // Velocity is zeroed on every settled call, so any motion given to the body between
            // calls is discarded.
            this.m_20256_(Vec3.f_82478_);
        }

        // Removal happens only on the server side.
        if (this.f_20919_ >= CORPSE_DESPAWN_TICKS && !this.m_9236_().f_46443_) {
            this.m_142687_(RemovalReason.KILLED);
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The 4 is the transition time in ticks when this controller switches animations.
        controllers.add(new AnimationController<>(this, "locomotion", 4, state -> {
            // The death branch comes first, so a dying body never switches back to walk or idle.
            if (this.m_21224_()) {
                return state.setAndContinue(ANIM_DEATH);
            }

            // Walking needs GeckoLib's isMoving and an m_165925_ velocity above 0.002. Playback
            // speed is m_165924_ × 5 clamped to [0.65, 1.65]: 0.2 gives 1.0, 0.05 gives 0.25
            // raised to 0.65, and 0.5 gives 2.5 lowered to 1.65.
            boolean walking = this.m_20184_().m_165925_() > 0.002D && state.isMoving();
            state.getController().setAnimationSpeed(walking
                    ? Math.max(0.65D, Math.min(1.65D, this.m_20184_().m_165924_() * 5.0D))
                    : 1.0D);
            return state.setAndContinue(walking ? ANIM_WALK : ANIM_IDLE);
        }));

        // The handler returns STOP, so this controller plays nothing until triggerAnim names the
        // "attack" animation registered here.
        controllers.add(new AnimationController<>(this, "attack", 1, state -> PlayState.STOP)
                .triggerableAnim("attack", ANIM_ATTACK));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    @Override
    public double getTick(Object animatable) {
        // GeckoLib's animation clock follows the entity's f_19797_ counter.
        return this.f_19797_;
    }
}

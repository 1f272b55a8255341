/*
 * Defines one hostile mob class whose behaviour is chosen by a profile resolved from its entity
 * type's registry path. All variants share the same goals and attribute builder, and the profile
 * selects which periodic ability and on-hit effects, if any, apply. On each m_8119_ call, shared
 * server-side logic runs first: it drops a target that ScpAiRules rejects and counts
 * abilityCooldown down. Only then does the profile's method run. LiteScpRenderer reads the same
 * profile() to pick texture and size.
 */
package com.soldemex.scpoutline.entity;

import com.soldemex.scpoutline.util.ScpAiRules;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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
import net.minecraftforge.registries.ForgeRegistries;

public class LiteScpEntity extends Monster {

    /**
     * Used only by SCP066 and SCP372: it is set to 50 or 70 when either fires, drops by one per
     * server-side m_8119_ call, and both abilities wait for it to reach 0.
     */
    private int abilityCooldown;

    public LiteScpEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 10;
    }

    /**
     * Four attributes come from the arguments and a fifth is fixed at 0.20, so variants can differ
     * only through the values the caller passes.
     */
    public static AttributeSupplier.Builder createAttributes(double maxHealth, double speed, double attackDamage, double followRange) {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, maxHealth)
                .m_22268_(Attributes.f_22279_, speed)
                .m_22268_(Attributes.f_22281_, attackDamage)
                .m_22268_(Attributes.f_22277_, followRange)
                .m_22268_(Attributes.f_22278_, 0.20D);
    }

    @Override
    protected void m_8099_() {
        // Smaller priority numbers rank higher: floating precedes melee, and wandering and looking
        // rank lowest. In the second selector, retaliation (1) outranks seeking the nearest player
        // (2).
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.1D, false));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.9D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 18.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }
        // The target is re-checked on every call, so a target chosen earlier that ScpAiRules stops
        // accepting is dropped through m_6710_(null).
        if (!ScpAiRules.canBeGeneralHostileTarget(this.m_5448_())) {
            this.m_6710_(null);
        }
        if (this.abilityCooldown > 0) {
            this.abilityCooldown--;
        }

        switch (profile()) {
            case SCP457 -> tickScp457();
            case SCP966 -> tickScp966();
            case SCP066 -> tickScp066();
            case SCP610 -> tickScp610();
            case SCP939 -> tickScp939();
            case SCP372 -> tickScp372();
            case SCP1048 -> tickScp1048();
            case SCP008 -> tickScp008();
            default -> {
            }
        }
    }

    private void tickScp457() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel) || this.f_19797_ % 20 != 0) {
            return;
        }
        List<LivingEntity> nearby = serverLevel.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(2.6D),
                entity -> entity != this && entity.m_6084_() && ScpAiRules.canBeGeneralHostileTarget(entity));
        for (LivingEntity target : nearby) {
            // Every accepted entity inside the box inflated by 2.6 gets m_20254_(4) and 2.0 damage
            // once per 20 steps of f_19797_, for as long as it stays in range.
            target.m_20254_(4);
            target.m_6469_(serverLevel.m_269111_().m_269549_(), 2.0F);
        }
    }

    private void tickScp966() {
        if (this.f_19797_ % 30 != 0) {
            return;
        }
        List<Player> players = this.m_9236_().m_6443_(Player.class, this.m_20191_().m_82400_(5.5D),
                candidate -> candidate.m_6084_() && !candidate.m_7500_() && !candidate.m_5833_());
        for (Player player : players) {
            // Durations of 80 and 60 exceed the 30-step period, so a player who stays within 5.5
            // blocks has both effects renewed before they run out.
            player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0, false, true, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0, false, true, true));
        }
    }

    private void tickScp066() {
        // Once the cooldown is 0, the blast fires with chance 0.035 per call (a random float above
        // that skips), and the cooldown of 50 then holds it off for 50 further calls.
        if (this.abilityCooldown > 0 || this.f_19796_.m_188501_() > 0.035F) {
            return;
        }
        this.abilityCooldown = 50;
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12210_.m_203334_(), SoundSource.HOSTILE, 1.05F, 1.2F);
        List<LivingEntity> nearby = this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82400_(3.8D), living -> living != this && living.m_6084_() && ScpAiRules.canBeGeneralHostileTarget(living));
        for (LivingEntity target : nearby) {
            // The x and z parts are the raw offset from this entity to the target, so a farther
            // target inside the 3.8 box gets a larger vector, while y is fixed at 0.18.
            target.m_5997_(target.m_20185_() - this.m_20185_(), 0.18D, target.m_20189_() - this.m_20189_());
            target.m_6469_(this.m_269291_().m_269333_(this), 3.0F);
        }
    }

    private void tickScp610() {
        if (this.f_19797_ % 28 != 0 || this.m_21223_() >= this.m_21233_()) {
            return;
        }
        this.m_5634_(1.2F);
    }

    private void tickScp939() {
        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) {
            return;
        }
        double distSqr = this.m_20280_(target);
        // These bounds are 5² and 24², so the effect applies only while the target is 5 to 24
        // blocks away. The 30-step effect is re-added on each call within that band and lapses
        // soon after the target leaves it.
        if (distSqr < 25.0D || distSqr > 576.0D) {
            return;
        }
        this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 30, 1, false, false, false));
    }

    private void tickScp372() {
        if (this.abilityCooldown > 0 || this.f_19796_.m_188501_() > 0.02F) {
            return;
        }
        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) {
            return;
        }
        this.abilityCooldown = 70;
        // Each horizontal offset is (r − 0.5) × 2.8 with r in [0, 1), which lands within 1.4
        // blocks of the target on x and z at the target's own height. For example, r = 0.9 gives
        // +1.12.
        double x = target.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 2.8D;
        double y = target.m_20186_();
        double z = target.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 2.8D;
        this.m_6021_(x, y, z);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 0.55F, 1.32F);
    }

    private void tickScp1048() {
        if (this.f_19797_ % 24 == 0) {
            // The 40-step effect is reapplied every 24 steps, so each application still runs when
            // the next one arrives.
            this.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 40, 0, false, false, false));
        }
    }

    private void tickScp008() {
        if (this.f_19797_ % 40 != 0) {
            return;
        }
        // Healing happens only below 65% of m_21223_'s ceiling m_21233_: with a maximum of 20, the
        // 0.8 heal every 40 steps stops once health reaches 13.
        if (this.m_21223_() < this.m_21233_() * 0.65F) {
            this.m_5634_(0.8F);
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Effects are added only when the superclass reports a hit on a LivingEntity, and profiles
        // without a case, such as SCP966, add nothing.
        boolean hit = super.m_7327_(target);
        if (hit && target instanceof LivingEntity living) {
            switch (profile()) {
                case SCP610 -> living.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 80, 0, false, true, true));
                case SCP939 -> living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 50, 1, false, true, true));
                case SCP1048 -> living.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 80, 0, false, true, true));
                case SCP008 -> {
                    living.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 120, 1, false, true, true));
                    living.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 80, 0, false, true, true));
                }
                default -> {
                }
            }
            return true;
        }
        return hit;
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        return ScpAiRules.canBeGeneralHostileTarget(target);
    }

    @Override
    protected boolean m_8028_() {
        return false;
    }

    // Derives the behaviour profile from this entity type's registry name.
    public LiteScpProfile profile() {
        // A registry lookup runs on every call, from both m_8119_ and the renderer. A null key, a
        // namespace other than scpoutline, or an unlisted path yields DEFAULT.
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(this.m_6095_());
        if (key == null || !"scpoutline".equals(key.m_135827_())) {
            return LiteScpProfile.DEFAULT;
        }
        return switch (key.m_135815_()) {
            case "scp008" -> LiteScpProfile.SCP008;
            case "scp066" -> LiteScpProfile.SCP066;
            case "scp372" -> LiteScpProfile.SCP372;
            case "scp457" -> LiteScpProfile.SCP457;
            case "scp610" -> LiteScpProfile.SCP610;
            case "scp939" -> LiteScpProfile.SCP939;
            case "scp966" -> LiteScpProfile.SCP966;
            case "scp1048" -> LiteScpProfile.SCP1048;
            default -> LiteScpProfile.DEFAULT;
        };
    }

    /**
     * DEFAULT has no periodic ability or hit effect, and it renders as a full-size zombie.
     */
    public enum LiteScpProfile {
        DEFAULT,
        SCP008,
        SCP066,
        SCP372,
        SCP457,
        SCP610,
        SCP939,
        SCP966,
        SCP1048
    }
}

/*
 * A hostile mob that stalks one target, spreads an insomnia effect in waves, and closes for a
 * melee strike only once readyToStrike allows it. The server tick in m_8119_ advances the stalk
 * counter, the reveal and rest timers and the wave cooldown, and these values gate the two
 * movement goals set up in m_8099_ through readyToStrike. Reveal and rest ticks live in
 * synchronized entity data so isVisibleTo and getRestTicks can be read on both sides, while
 * stalking and wave state are plain server fields. m_7380_ and m_7378_ persist every timer,
 * storing the next-rest time relative to the tick counter.
 */
package com.soldemex.scpoutline.entity;

import com.soldemex.scpoutline.registry.ModMobEffects;
import com.soldemex.scpoutline.util.ScpAiRules;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Scp966Entity extends Monster {
    /**
     * Synced count of remaining reveal ticks; while above zero isVisibleTo returns true for every
     * player.
     */
    private static final EntityDataAccessor<Integer> DATA_REVEAL_TICKS = SynchedEntityData.m_135353_(Scp966Entity.class, EntityDataSerializers.f_135028_);

    /**
     * Synced count of remaining rest ticks; while above zero the entity stays put, cannot strike,
     * skips waves and builds no stalk ticks.
     */
    private static final EntityDataAccessor<Integer> DATA_REST_TICKS = SynchedEntityData.m_135353_(Scp966Entity.class, EntityDataSerializers.f_135028_);
    private static final String TAG_REVEAL_TICKS = "Scp966RevealTicks";
    private static final String TAG_REST_TICKS = "Scp966RestTicks";
    private static final String TAG_WAVE_COOLDOWN = "Scp966WaveCooldown";
    private static final String TAG_NEXT_REST_AT = "Scp966NextRestAt";
    private static final int WAVE_RADIUS = 20;
    /**
     * 360 ticks is 18 seconds, applied while m_6060_ is true or when damage carries the
     * DamageTypeTags f_268745_ tag.
     */
    private static final int REVEAL_ON_BURN_TICKS = 360;
    /**
     * UUID of the stalked target; when the target changes, stalkTicks restarts from zero.
     */
    private UUID stalkedVictim;
    /**
     * Ticks the current target has carried insomnia while this entity was not resting, capped at
     * 600 (30 seconds); reaching 600 is one way readyToStrike passes.
     */
    private int stalkTicks;
    /**
     * Starts at 160 so the first wave waits 8 seconds.
     */
    private int waveCooldown = 160;
    /**
     * Absolute tick, compared with f_19797_, at which a targetless entity may next start resting;
     * 4800 means no rest during the first four minutes.
     */
    private int nextRestAt = 20 * 240;

    public Scp966Entity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 16;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 32.0D)
                .m_22268_(Attributes.f_22279_, 0.31D)
                .m_22268_(Attributes.f_22281_, 4.0D)
                .m_22268_(Attributes.f_22277_, 40.0D)
                .m_22268_(Attributes.f_22278_, 0.04D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Both synced keys must be defined here before any getter or setter reads them.
        this.f_19804_.m_135372_(DATA_REVEAL_TICKS, 0);

        this.f_19804_.m_135372_(DATA_REST_TICKS, 0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // The attack only starts or continues while readyToStrike holds, so until then the
        // priority 3 goal drives movement instead.
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.18D, true) {
            @Override
            public boolean m_8036_() {
                return readyToStrike() && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return readyToStrike() && super.m_8045_();
            }
        });
        // Shadowing goal: looks at the target and follows at speed 0.85, but stops pathing within
        // 6 blocks (36 is 6 squared), so it lingers close without attacking.
        this.f_21345_.m_25352_(3, new Goal() {
            {
                this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
            }

            @Override
            public boolean m_8036_() {
                // Runs only with a target, no rest and no strike allowed, making it the exact
                // counterpart of the melee goal's condition.
                return Scp966Entity.this.m_5448_() != null
                        && Scp966Entity.this.getRestTicks() <= 0
                        && !Scp966Entity.this.readyToStrike();
            }

            @Override
            public void m_8037_() {
                LivingEntity target = Scp966Entity.this.m_5448_();
                if (target == null) {
                    return;
                }
                Scp966Entity.this.m_21563_().m_24960_(target, 30.0F, 30.0F);
                if (Scp966Entity.this.m_20280_(target) > 36.0D) {
                    // Re-paths every 10 ticks or when the current path is done, so it tracks a
                    // moving target without recomputing each tick.
                    if (Scp966Entity.this.f_19797_ % 10 == 0 || Scp966Entity.this.m_21573_().m_26571_()) {
                        Scp966Entity.this.m_21573_().m_5624_(target, 0.85D);
                    }
                } else {
                    Scp966Entity.this.m_21573_().m_26573_();
                }
            }

            @Override
            public void m_8041_() {
                Scp966Entity.this.m_21573_().m_26573_();
            }
        });
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.95D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 20.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true, ScpAiRules::canBeGeneralHostileTarget));
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Animal.class, 8, true, false,
                living -> living.m_6084_() && !living.m_6162_()));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        LivingEntity target = this.m_5448_();
        // Losing or switching the target resets stalking, so progress toward 600 never carries
        // over to a different victim.
        if (target == null || !target.m_20148_().equals(this.stalkedVictim)) {
            this.stalkedVictim = target == null ? null : target.m_20148_();
            this.stalkTicks = 0;
        }
        // A target must keep insomnia on consecutive non-resting ticks; one tick without it, or a
        // rest, drops the count back to 0.
        if (target != null && target.m_21023_(ModMobEffects.SCP966_INSOMNIA.get()) && this.getRestTicks() <= 0) {
            this.stalkTicks = Math.min(600, this.stalkTicks + 1);
        } else {
            this.stalkTicks = 0;
        }
        if (this.waveCooldown > 0) {
            this.waveCooldown--;
        }
        if (this.getRevealTicks() > 0) {
            this.setRevealTicks(this.getRevealTicks() - 1);
        }
        // While m_6060_ holds, reveal is refreshed to at least 360 each tick, so the 18-second
        // countdown only begins after it stops.
        if (this.m_6060_()) {
            this.setRevealTicks(Math.max(this.getRevealTicks(), REVEAL_ON_BURN_TICKS));
        }
        // Any target failing isValidTarget is dropped every tick, whatever goal set it.
        if (!isValidTarget(this.m_5448_())) {
            this.m_6710_(null);
        }

        // While resting the path is cleared, horizontal motion zeroed and upward motion removed,
        // leaving only falling.
        if (this.getRestTicks() > 0) {
            this.m_21573_().m_26573_();
            this.m_20334_(0.0D, Math.min(0.0D, this.m_20184_().f_82480_), 0.0D);
            this.setRestTicks(this.getRestTicks() - 1);
        } else if (this.m_5448_() == null && this.f_19797_ >= this.nextRestAt) {
            this.setRestTicks(20 * (180 + this.f_19796_.m_188503_(121)));
            this.nextRestAt = this.f_19797_ + 20 * (240 + this.f_19796_.m_188503_(181));
        }
        // Waves need an expired cooldown and no rest; emitSleepSuppressionWave always sets a new
        // cooldown, so it never fires on consecutive ticks.
        if (this.waveCooldown <= 0 && this.getRestTicks() <= 0) {
            emitSleepSuppressionWave(serverLevel);
        }
    }

    private void emitSleepSuppressionWave(ServerLevel level) {
        // Candidates come from the bounding box grown by 20 blocks and are filtered by
        // isWaveVictim.
        List<LivingEntity> victims = level.m_6443_(LivingEntity.class,
                this.m_20191_().m_82400_(WAVE_RADIUS),
                this::isWaveVictim);
        // With no candidates the wave retries after 80 ticks (4 seconds) and plays no sound.
        if (victims.isEmpty()) {
            this.waveCooldown = 20 * 4;
            return;
        }

        for (LivingEntity living : victims) {
            // Candidates failing m_142582_ get no effect, yet still count for the non-empty case,
            // so the cooldown and sound apply even if nobody was affected.
            if (!this.m_142582_(living)) {
                continue;
            }
            // Players get insomnia at amplifier 1 and animals at 0, each for 14400 ticks (12
            // minutes), plus 80 ticks of f_216964_.
            int amplifier = living instanceof Player ? 1 : 0;
            living.m_7292_(new MobEffectInstance(ModMobEffects.SCP966_INSOMNIA.get(), 20 * 60 * 12, amplifier, false, true, true));
            living.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 20 * 4, 0, false, false, true));
        }

        // E.g. m_188503_(5) returning 2 gives 20*10 = 200 ticks until the next wave.
        this.waveCooldown = 20 * (8 + this.f_19796_.m_188503_(5));
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11850_, SoundSource.HOSTILE, 0.22F, 1.8F);
    }

    private boolean isWaveVictim(LivingEntity living) {
        // Only players not matched by ScpAiRules.isIgnoredPlayer and animals with m_6162_ false
        // qualify, and only when m_6084_ is true; other mobs are never affected.
        if (living == this || !living.m_6084_()) {
            return false;
        }
        if (living instanceof Player player) {
            return !ScpAiRules.isIgnoredPlayer(player);
        }
        if (living instanceof Animal animal) {
            return !animal.m_6162_();
        }
        return false;
    }

    /**
     * Shared by the per-tick check and m_6779_, so the same filter applies wherever a target is
     * accepted; null yields false.
     */
    private boolean isValidTarget(LivingEntity target) {
        if (target == null || !target.m_6084_()) {
            return false;
        }
        if (target instanceof Player player) {
            return ScpAiRules.canBeGeneralHostileTarget(player);
        }
        return target instanceof Animal animal && !animal.m_6162_();
    }

    /**
     * Allowed when not resting and a target exists that is m_21188_, or whose m_21223_ is at most
     * half its m_21233_ (e.g. 10 of 20), or that has been stalked 600 ticks while still under
     * insomnia.
     */
    private boolean readyToStrike() {
        LivingEntity target = this.m_5448_();
        return this.getRestTicks() <= 0
                && target != null
                && (target == this.m_21188_()
                || target.m_21223_() <= target.m_21233_() * 0.5F
                || this.stalkTicks >= 600 && target.m_21023_(ModMobEffects.SCP966_INSOMNIA.get()));
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Anything but the current target, or any attempt before readyToStrike holds, returns
        // false without calling the superclass.
        if (target == this.m_5448_() && readyToStrike()) {
            boolean hit = super.m_7327_(target);
            // A landed hit adds 18000 ticks (15 minutes) of insomnia and 100 ticks of f_19613_,
            // both at amplifier 1.
            if (hit && target instanceof LivingEntity living) {
                living.m_7292_(new MobEffectInstance(ModMobEffects.SCP966_INSOMNIA.get(), 20 * 60 * 15, 1, false, true, true));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1, false, true, true));
            }
            return hit;
        }
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage with this tag reveals for at least 360 ticks and ends any rest before the normal
        // damage handling runs.
        if (source.m_269533_(DamageTypeTags.f_268745_)) {
            this.setRevealTicks(Math.max(this.getRevealTicks(), REVEAL_ON_BURN_TICKS));
            this.setRestTicks(0);
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        return isValidTarget(target);
    }

    @Override
    public boolean m_20177_(Player player) {
        // Null and m_5833_ players get false; otherwise the result is the inverse of isVisibleTo.
        if (player != null && !player.m_5833_()) {
            return !isVisibleTo(player);
        }
        return false;
    }

    public boolean isVisibleTo(Player player) {
        if (player == null) {
            return true;
        }
        if (player.m_5833_()) {
            return true;
        }
        // Reveal ticks make it visible to every player at once, regardless of effects.
        if (this.getRevealTicks() > 0) {
            return true;
        }

        return player.m_21023_(MobEffects.f_19611_);
    }

    public int getRevealTicks() {
        return this.f_19804_.m_135370_(DATA_REVEAL_TICKS);
    }

    private void setRevealTicks(int ticks) {
        // Negative values clamp to zero, so the per-tick decrement cannot go below zero.
        this.f_19804_.m_135381_(DATA_REVEAL_TICKS, Math.max(0, ticks));
    }

    public int getRestTicks() {
        return this.f_19804_.m_135370_(DATA_REST_TICKS);
    }

    private void setRestTicks(int ticks) {
        // Clamped to 0..9600 ticks (eight minutes), which also bounds values read from saves.
        this.f_19804_.m_135381_(DATA_REST_TICKS, Mth.m_14045_(ticks, 0, 20 * 60 * 8));
    }

    @Override
    protected boolean m_8028_() {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Scp966StalkTicks", this.stalkTicks);
        if (this.stalkedVictim != null) {
            tag.m_128362_("Scp966StalkVictim", this.stalkedVictim);
        }
        tag.m_128405_(TAG_REVEAL_TICKS, this.getRevealTicks());
        tag.m_128405_(TAG_REST_TICKS, this.getRestTicks());
        tag.m_128405_(TAG_WAVE_COOLDOWN, this.waveCooldown);
        // Saved as ticks remaining; e.g. nextRestAt 6000 at tick 5000 stores 1000, and loading
        // adds 1000 to the tick count at that time.
        tag.m_128405_(TAG_NEXT_REST_AT, Math.max(0, this.nextRestAt - this.f_19797_));
        // Marks the value as relative so m_7378_ skips the legacy clamp.
        tag.m_128379_("Scp966RelativeRestTimer", true);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Clamped to the same 0..600 range the tick logic keeps.
        this.stalkTicks = Mth.m_14045_(tag.m_128451_("Scp966StalkTicks"), 0, 600);
        this.stalkedVictim = tag.m_128403_("Scp966StalkVictim") ? tag.m_128342_("Scp966StalkVictim") : null;
        this.setRevealTicks(tag.m_128451_(TAG_REVEAL_TICKS));
        this.setRestTicks(tag.m_128451_(TAG_REST_TICKS));
        this.waveCooldown = Math.max(0, tag.m_128451_(TAG_WAVE_COOLDOWN));
        // Older saves stored an absolute tick; newer ones store the remaining ticks
        this.nextRestAt = this.f_19797_ + (tag.m_128471_("Scp966RelativeRestTimer")
                ? Math.max(0, tag.m_128451_(TAG_NEXT_REST_AT))
                : Mth.m_14045_(tag.m_128451_(TAG_NEXT_REST_AT), 20 * 120, 20 * 420));
    }
}

/*
 * Drives a hostile mob through three modes kept in a synchronized integer: active, error and
 * shutdown. On the server path of m_8119_, active mode counts errorCountdown down, pausing while
 * stabilityTicks is positive, and then enters error. Error mode holds still until modeTimer runs
 * out and then enters shutdown. Shutdown releases swarms owned by this entity until
 * repairProgress, fed by addRepairProgress or absorbHarvestedTissue, reaches REQUIRED_REPAIR, and
 * reboot then returns it to active. m_6469_ reduces most damage and can force error mode and
 * release swarms, and m_7380_ and m_7378_ save and restore the mode and every counter.
 */
package com.soldemex.scpoutline.entity;

import com.soldemex.scpoutline.registry.ModEntityTypes;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Scp771Entity extends Monster {
    public static final int MODE_ACTIVE = 0;
    public static final int MODE_ERROR = 1;
    public static final int MODE_SHUTDOWN = 2;

    /**
     * The mode lives in SynchedEntityData rather than in a plain field, so the branch of m_8119_
     * that only runs clientTickVisuals can read the mode that the server logic sets.
     */
    private static final EntityDataAccessor<Integer> DATA_MODE = SynchedEntityData.m_135353_(Scp771Entity.class, EntityDataSerializers.f_135028_);

    private static final String TAG_MODE = "Scp771Mode";
    private static final String TAG_MODE_TIMER = "Scp771ModeTimer";
    private static final String TAG_ERROR_COUNTDOWN = "Scp771ErrorCountdown";
    private static final String TAG_REPAIR_PROGRESS = "Scp771RepairProgress";
    private static final String TAG_STABILITY_TICKS = "Scp771StabilityTicks";
    private static final String TAG_SWARM_COOLDOWN = "Scp771SwarmCooldown";

    /**
     * tickShutdown checks this threshold, and addRepairProgress caps progress 40 above it, at 160.
     */
    private static final int REQUIRED_REPAIR = 120;
    /**
     * Gap, in m_8119_ calls, after any spawnSwarm call that added at least one swarm; the product
     * is 140.
     */
    private static final int SWARM_RELEASE_COOLDOWN = 20 * 7;

    /**
     * Each server-side m_8119_ call decrements it by one. In error mode it is the time left before
     * shutdown, and in shutdown it is the interval between emergency releases.
     */
    private int modeTimer = 0;
    private int errorCountdown = 0;
    private int repairProgress = 0;
    /**
     * While it is positive, tickActive does not advance errorCountdown; only reboot sets it.
     */
    private int stabilityTicks = 0;
    private int swarmCooldown = 0;

    public Scp771Entity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 45;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 320.0D)
                .m_22268_(Attributes.f_22279_, 0.06D)
                .m_22268_(Attributes.f_22281_, 8.0D)
                .m_22268_(Attributes.f_22277_, 24.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers DATA_MODE with MODE_ACTIVE as its starting value.
        this.f_19804_.m_135372_(DATA_MODE, MODE_ACTIVE);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 14.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Both counters decrement before the level check, so they also count down on the branch
        // that returns early.
        if (this.swarmCooldown > 0) {
            this.swarmCooldown--;
        }

        if (this.stabilityTicks > 0) {
            this.stabilityTicks--;
        }

        if (this.m_9236_().f_46443_) {
            this.clientTickVisuals();
            return;
        }

        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Re-arms the countdown whenever it reaches zero, including after tickActive triggers
        // error mode or a tag loads 0. An addend of 30 from m_188503_(120) gives 20 * 150 = 3000.
        if (this.errorCountdown <= 0) {
            this.errorCountdown = 20 * (120 + this.f_19796_.m_188503_(120));
        }

        // The timer is decremented before the switch, so a handler sees the reduced value and a
        // timer of 1 expires within that same call.
        if (this.modeTimer > 0) {
            this.modeTimer--;
        }

        // Any value other than MODE_ERROR or MODE_SHUTDOWN falls through to the active handler.
        switch (this.getOperationalMode()) {
            case MODE_ERROR -> this.tickError(serverLevel);
            case MODE_SHUTDOWN -> this.tickShutdown(serverLevel);
            default -> this.tickActive(serverLevel);
        }
    }

    private void clientTickVisuals() {
        // Error mode emits particles on even values of f_19797_ and shutdown only on multiples of
        // 4.
        if (this.getOperationalMode() == MODE_ERROR && this.f_19797_ % 2 == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 1.3D, this.m_20189_(), 0.0D, 0.03D, 0.0D);
        }
        if (this.getOperationalMode() == MODE_SHUTDOWN && this.f_19797_ % 4 == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123797_, this.m_20185_(), this.m_20186_() + 1.0D, this.m_20189_(), 0.0D, 0.01D, 0.0D);
        }
    }

    private void tickActive(ServerLevel level) {
        // Makes the entity stutter: on multiples of 30 and with a 0.28 chance, motion is scaled to
        // 35% and an x/z offset of (r - 0.5) * 0.1 is added, so r = 0.8 gives 0.03.
        if (this.f_19797_ % 30 == 0 && this.f_19796_.m_188501_() < 0.28F) {
            Vec3 jitter = new Vec3((this.f_19796_.m_188500_() - 0.5D) * 0.1D, 0.0D, (this.f_19796_.m_188500_() - 0.5D) * 0.1D);
            this.m_20256_(this.m_20184_().m_82490_(0.35D).m_82549_(jitter));
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12374_, SoundSource.HOSTILE, 0.14F, 0.5F + this.f_19796_.m_188501_() * 0.2F);
        }

        // Stability after a reboot freezes the error countdown, but m_6469_ can still force error
        // mode during that time.
        if (this.stabilityTicks > 0) {
            return;
        }

        this.errorCountdown--;
        if (this.errorCountdown <= 0) {
            this.enterErrorMode(level);
        }
    }

    private void tickError(ServerLevel level) {
        this.m_20256_(Vec3.f_82478_);
        if (this.f_19797_ % 3 == 0) {
            level.m_8767_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_() + 1.0D, this.m_20189_(), 2, 0.22D, 0.12D, 0.22D, 0.01D);
        }
        // Error mode has no other exit and always leads to shutdown once modeTimer is spent.
        if (this.modeTimer <= 0) {
            this.enterShutdownMode(level);
        }
    }

    private void tickShutdown(ServerLevel level) {
        this.m_21573_().m_26573_();
        this.m_20256_(Vec3.f_82478_);

        // Repair is the only way out of shutdown. The check comes first, so no swarm is released
        // on the call that reboots.
        if (this.repairProgress >= REQUIRED_REPAIR) {
            this.reboot(level);
            return;
        }

        // A regular release happens only when 0 or 1 owned swarms are alive nearby and the
        // cooldown has passed.
        if (this.countNearbySwarms() <= 1 && this.swarmCooldown <= 0) {
            this.spawnSwarm(level, 4 + this.f_19796_.m_188503_(3), false);
        }

        // modeTimer is re-armed even if spawnSwarm returns early because of the cooldown, and that
        // emergency release is then skipped until the next expiry.
        if (this.modeTimer <= 0) {
            this.modeTimer = 20 * (20 + this.f_19796_.m_188503_(10));
            this.spawnSwarm(level, 3 + this.f_19796_.m_188503_(3), true);
        }
    }

    private void enterErrorMode(ServerLevel level) {
        this.setOperationalMode(MODE_ERROR);
        // For example, an addend of 2 gives 20 * 8 = 160 calls in error mode.
        this.modeTimer = 20 * (6 + this.f_19796_.m_188503_(5));
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11914_, SoundSource.HOSTILE, 0.45F, 0.45F);
        this.broadcastToNearbyPlayers(level, Component.m_237115_("message.scpoutline.scp771_glitch"));
    }

    private void enterShutdownMode(ServerLevel level) {
        this.setOperationalMode(MODE_SHUTDOWN);
        this.modeTimer = 20 * (28 + this.f_19796_.m_188503_(15));
        // This release passes through the cooldown check in spawnSwarm, so a recent release
        // suppresses it.
        this.spawnSwarm(level, 6 + this.f_19796_.m_188503_(4), false);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11738_, SoundSource.HOSTILE, 0.6F, 0.55F);
        this.broadcastToNearbyPlayers(level, Component.m_237115_("message.scpoutline.scp771_shutdown"));
    }

    private void reboot(ServerLevel level) {
        this.setOperationalMode(MODE_ACTIVE);
        // Progress must be cleared here, or the next shutdown would reboot at once.
        this.repairProgress = 0;
        this.errorCountdown = 20 * (120 + this.f_19796_.m_188503_(120));
        // Long grace period: an addend of 0 gives 20 * 60 * 60 = 72000 calls without the error
        // countdown.
        this.stabilityTicks = 20 * 60 * (60 + this.f_19796_.m_188503_(20));
        this.modeTimer = 0;
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11736_, SoundSource.HOSTILE, 0.55F, 0.95F);
    }

    private void spawnSwarm(ServerLevel level, int count, boolean emergency) {
        // This guard turns every caller's release into a no-op while swarmCooldown is running.
        if (count <= 0 || this.swarmCooldown > 0) {
            return;
        }

        int spawned = 0;
        for (int i = 0; i < count; i++) {
            Scp771SwarmEntity swarm = ModEntityTypes.SCP771_SWARM.get().m_20615_(level);
            // A null skips that slot without counting it, so the cooldown starts only if some
            // swarm was added.
            if (swarm == null) {
                continue;
            }

            // Spaces swarms evenly on a ring of radius 1.1; with a count of 4 the angles are 0,
            // pi/2, pi and 3pi/2.
            double angle = (Math.PI * 2D) * ((double) i / Math.max(1, count));
            double x = this.m_20185_() + Math.cos(angle) * 1.1D;
            double y = this.m_20186_() + 0.65D + (this.f_19796_.m_188500_() * 0.35D);
            double z = this.m_20189_() + Math.sin(angle) * 1.1D;

            swarm.m_7678_(x, y, z, this.f_19796_.m_188501_() * 360.0F, 0.0F);
            // countNearbySwarms matches on this owner link through getOwnerUuid.
            swarm.setOwner(this);
            swarm.setLifetimeTicks(20 * (35 + this.f_19796_.m_188503_(16)));
            level.m_7967_(swarm);
            spawned++;
        }

        if (spawned > 0) {
            this.swarmCooldown = SWARM_RELEASE_COOLDOWN;
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_11696_, SoundSource.HOSTILE, 0.55F, 0.55F);
            // Emergency releases from hits and from the shutdown timer play the sound but send no
            // message.
            if (!emergency) {
                this.broadcastToNearbyPlayers(level, Component.m_237115_("message.scpoutline.scp771_swarm_release"));
            }
        }
    }

    /**
     * Counts swarms inside this entity's box grown by 20 that pass m_6084_ and whose owner UUID
     * equals this entity's m_20148_. Swarms of other instances are not counted.
     */
    private int countNearbySwarms() {
        return this.m_9236_()
                .m_6443_(Scp771SwarmEntity.class, this.m_20191_().m_82400_(20.0D), swarm -> swarm.m_6084_() && this.m_20148_().equals(swarm.getOwnerUuid()))
                .size();
    }

    private void broadcastToNearbyPlayers(ServerLevel level, Component message) {
        for (ServerPlayer player : level.m_6907_()) {
            // m_20280_ is compared against 64 squared (4096), and players failing m_6084_ are
            // skipped.
            if (!player.m_6084_() || player.m_20280_(this) > 64.0D * 64.0D) {
                continue;
            }
            player.m_5661_(message, true);
        }
    }

    public int getOperationalMode() {
        return this.f_19804_.m_135370_(DATA_MODE);
    }

    private void setOperationalMode(int mode) {
        // Values pass through Mth.m_14045_ with MODE_ACTIVE and MODE_SHUTDOWN as bounds, which
        // matters for modes read from a tag.
        this.f_19804_.m_135381_(DATA_MODE, Mth.m_14045_(mode, MODE_ACTIVE, MODE_SHUTDOWN));
    }

    public boolean isShutdownMode() {
        return this.getOperationalMode() == MODE_SHUTDOWN;
    }

    public boolean isErrorMode() {
        return this.getOperationalMode() == MODE_ERROR;
    }

    public void addRepairProgress(int amount) {
        if (amount <= 0) {
            return;
        }
        // Progress 150 plus 30 stores 160. Nonpositive amounts are ignored, so progress never
        // falls here.
        this.repairProgress = Math.min(REQUIRED_REPAIR + 40, this.repairProgress + amount);
    }

    public void absorbHarvestedTissue(int amount) {
        // Any amount, even 0 or a negative one, adds at least 1 progress.
        this.addRepairProgress(Math.max(1, amount));
        this.m_5634_(0.6F);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Sources matching DamageTypes.f_286979_ bypass the reduction.
        if (source.m_276093_(DamageTypes.f_286979_)) {
            return super.m_6469_(source, amount);
        }

        // Other damage is cut to 35% and capped at 6: 10 becomes 3.5, and 20 would give 7 but is
        // capped to 6.
        float reduced = Math.min(6.0F, amount * 0.35F);
        boolean hit = super.m_6469_(source, reduced);
        if (hit && !this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel level) {
            // A hit can force error mode only from active mode, so a hit during error or shutdown
            // does not restart the timers.
            if (this.getOperationalMode() == MODE_ACTIVE && this.f_19796_.m_188501_() < 0.4F) {
                this.enterErrorMode(level);
            }
            // This release is an emergency one, so it sends no message. It also starts the
            // cooldown that delays the regular shutdown release.
            if (this.swarmCooldown <= 0) {
                this.spawnSwarm(level, 4 + this.f_19796_.m_188503_(3), true);
            }
        }
        return hit;
    }

    @Override
    protected boolean m_8028_() {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // These key names must match those read in m_7378_. The mode is saved from the
        // synchronized value.
        tag.m_128405_(TAG_MODE, this.getOperationalMode());
        tag.m_128405_(TAG_MODE_TIMER, this.modeTimer);
        tag.m_128405_(TAG_ERROR_COUNTDOWN, this.errorCountdown);
        tag.m_128405_(TAG_REPAIR_PROGRESS, this.repairProgress);
        tag.m_128405_(TAG_STABILITY_TICKS, this.stabilityTicks);
        tag.m_128405_(TAG_SWARM_COOLDOWN, this.swarmCooldown);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Negative stored counters are raised to 0, and a 0 errorCountdown is re-armed on the next
        // server-side m_8119_ call.
        this.setOperationalMode(tag.m_128451_(TAG_MODE));
        this.modeTimer = Math.max(0, tag.m_128451_(TAG_MODE_TIMER));
        this.errorCountdown = Math.max(0, tag.m_128451_(TAG_ERROR_COUNTDOWN));
        this.repairProgress = Math.max(0, tag.m_128451_(TAG_REPAIR_PROGRESS));
        this.stabilityTicks = Math.max(0, tag.m_128451_(TAG_STABILITY_TICKS));
        this.swarmCooldown = Math.max(0, tag.m_128451_(TAG_SWARM_COOLDOWN));
    }
}

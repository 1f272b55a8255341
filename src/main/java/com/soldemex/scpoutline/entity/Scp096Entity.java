/*
 * Drives a hostile mob that stays still until a living entity looks at one of its face regions,
 * then, after a fixed countdown, hunts every entity that looked, one at a time, breaking or
 * launching blocks in its way. Each server tick runs view detection, then the idle/provoked/raging
 * state machine, then regeneration, and while raging the pursuit step; in any other state movement
 * is halted. Watchers go into an ordered kill queue that pursuit drains, preferring players, while
 * a per-block progress map paces how long obstacles take to break. State and countdown live in
 * synced entity data, so the render blends computed on every side follow them, and the queue,
 * current target and look-tick map are written to and read from saved tags.
 */
package com.soldemex.scpoutline.entity;

import com.soldemex.scpoutline.block.Scp004DoorBlock;
import com.soldemex.scpoutline.block.Scp106ContainmentBlock;
import com.soldemex.scpoutline.block.ScpAnimatedDoorBlock;
import com.soldemex.scpoutline.config.ScpBalanceConfig;
import com.soldemex.scpoutline.registry.ModBlocks;
import com.soldemex.scpoutline.util.Scp096FaceGeometry;
import com.soldemex.scpoutline.util.Scp5000SuitUtil;
import com.soldemex.scpoutline.util.ScpAiRules;
import com.soldemex.scpoutline.util.ScpSight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

public class Scp096Entity extends Monster {
    /**
     * State codes stored in DATA_STATE; their numeric order matters because loading clamps a saved
     * value into the range STATE_IDLE..STATE_RAGING.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PROVOKED = 1;
    public static final int STATE_RAGING = 2;

    /**
     * Ticks spent provoked before raging; also the upper clamp applied to a loaded countdown.
     */
    private static final int STARTLE_DURATION_TICKS = 17 * 30;
    /**
     * Detection runs on ticks whose counter is a multiple of the interval, so every 2nd tick while
     * not raging and every 3rd tick while raging.
     */
    private static final int VIEW_DETECTION_INTERVAL_IDLE_TICKS = 2;
    private static final int VIEW_DETECTION_INTERVAL_RAGING_TICKS = 3;
    /**
     * Both values are synced so getVisualState, getWindupTicks and the blend update read the same
     * state wherever the entity is ticked.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE = SynchedEntityData.m_135353_(Scp096Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_COUNTDOWN = SynchedEntityData.m_135353_(Scp096Entity.class, EntityDataSerializers.f_135028_);

    /**
     * UUIDs of entities that saw the face, in first-seen order; being a set, a repeated sighting
     * never adds a second entry, and pollQueuedTarget scans in this order.
     */
    private final LinkedHashSet<UUID> killQueue = new LinkedHashSet<>();
    /**
     * Per-viewer tick counts that decayHduLookTicks lowers, onObservedEntityDeath drops, and save
     * data round-trips.
     */
    private final Map<UUID, Integer> hduLookTicks = new HashMap<>();
    /**
     * Break progress counted in calls, keyed by packed block position; both halves of a door share
     * the lower half's key.
     */
    private final Map<Long, Integer> heavyBreakProgress = new HashMap<>();
    /**
     * Entity currently chased; pathTargetId separately records who the navigation path was last
     * built for, so a change of target forces a rebuild.
     */
    private UUID currentTargetId;
    /**
     * A negative value means no baseline yet, and trackStuckState then records the first distance
     * instead of counting.
     */
    private double lastProgressDistanceSqr = -1.0;
    private int stuckTicks = 0;

    /**
     * Render blends: each prev field holds the previous tick's value so the getters can
     * interpolate between ticks.
     */
    private float provokeBlend;
    private float prevProvokeBlend;
    private float rageBlend;
    private float prevRageBlend;
    private int impactBreakCooldown;
    private int customAmbientCooldown;
    private int provokedSoundTicks;
    private int attackCooldown;
    private int repathCooldown;
    private UUID pathTargetId;

    public Scp096Entity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        this.f_21364_ = 25;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 500.0D)
                .m_22268_(Attributes.f_22279_, 0.36D)
                .m_22268_(Attributes.f_22281_, 999.0D)
                .m_22268_(Attributes.f_22277_, 128.0D)
                .m_22268_(Attributes.f_22278_, 1.0D)
                .m_22268_(Attributes.f_22282_, 1.2D);
    }

    /**
     * Only floating and looking goals are registered; chasing, attacking and block breaking are
     * driven from the tick method instead.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 24.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
    }

    /**
     * Registers both synced values with an idle state and a zero countdown.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_STATE, STATE_IDLE);
        this.f_19804_.m_135372_(DATA_COUNTDOWN, 0);
    }

    @Override
    public void m_8119_() {
        // Cooldowns count down once per tick before the AI block reads them; the blend update sits
        // outside that block so it advances on every side.
        super.m_8119_();
        if (attackCooldown > 0) attackCooldown--;
        if (repathCooldown > 0) repathCooldown--;
        if (impactBreakCooldown > 0) impactBreakCooldown--;

        if (!this.m_9236_().f_46443_) {
            int detectionInterval = isRaging() ? VIEW_DETECTION_INTERVAL_RAGING_TICKS : VIEW_DETECTION_INTERVAL_IDLE_TICKS;
            if (this.f_19797_ % detectionInterval == 0) {
                updateViewDetections();
            }
            // Detection runs first, so a watcher queued on this tick already starts the provoked
            // countdown on the same tick.
            advanceStateMachine();
            applyRapidRegen();

            if (isRaging()) {
                pursueCurrentTarget();
            } else {
                // While idle or provoked the entity is pinned in place: path stopped, the m_6710_
                // target cleared and both movement fields zeroed on every tick.
                this.m_21573_().m_26573_();
                this.m_6710_(null);
                this.m_6858_(false);
                this.f_20902_ = 0.0F;
                this.f_20900_ = 0.0F;
            }
        }

        updateVisualBlends();
    }

    /**
     * Heals every 8th tick while alive and below max, by 1.5% of max health but at least 2; with
     * the 500 max health from createAttributes that is 7.5 per 8 ticks.
     */
    private void applyRapidRegen() {
        if (!this.m_6084_() || this.f_19797_ % 8 != 0) return;
        float maxHealth = this.m_21233_();
        if (this.m_21223_() >= maxHealth) return;
        float healAmount = Math.max(2.0F, maxHealth * 0.015F);
        this.m_5634_(healAmount);
    }

    private void updateViewDetections() {
        // Scans live entities in the bounding box grown by the configured view range; non-player
        // SCP entities and players for whom isWearingHdu is true are skipped before the face
        // check.
        List<LivingEntity> watchers = this.m_9236_().m_6443_(
                LivingEntity.class,
                this.m_20191_().m_82400_(ScpBalanceConfig.scp096ViewRange()),
                entity -> entity.m_6084_() && entity != this
        );

        Set<UUID> currentlyWatchingWithHdu = new LinkedHashSet<>();

        for (LivingEntity watcher : watchers) {
            if ((!(watcher instanceof Player) && ScpAiRules.isScpEntity(watcher)) || (watcher instanceof Player player && isWearingHdu(player))) continue;
            if (!canWatcherSeeFace(watcher)) continue;

            addTargetToKillQueue(watcher);
        }

        decayHduLookTicks(currentlyWatchingWithHdu);
    }

    /**
     * Lowers each entry not in lockedWatchers by the configured recovery amount and removes
     * entries that fall to zero or below; for example 5 with a recovery of 3 becomes 2, and the
     * next call removes it.
     */
    private void decayHduLookTicks(Set<UUID> lockedWatchers) {
        if (hduLookTicks.isEmpty()) {
            return;
        }

        // Removals are collected first because removing from the HashMap while iterating its entry
        // set would throw.
        List<UUID> remove = new ArrayList<>();
        for (Map.Entry<UUID, Integer> entry : hduLookTicks.entrySet()) {
            if (lockedWatchers.contains(entry.getKey())) continue;
            int reduced = entry.getValue() - ScpBalanceConfig.scp096RecoverPerTick();
            if (reduced <= 0) remove.add(entry.getKey());
            else entry.setValue(reduced);
        }
        remove.forEach(hduLookTicks::remove);
    }

    public boolean canWatcherSeeFace(LivingEntity watcher) {
        // Spectator and creative players never count, nor do watchers for which m_5803_ is true or
        // that carry the f_19610_ effect.
        if (watcher instanceof Player player && (player.m_5833_() || player.m_7500_())) return false;
        if (watcher.m_5803_() || watcher.m_21023_(MobEffects.f_19610_)) return false;

        // The watcher's normalized look direction is cast from its eyes against each face region
        // up to the view range; the first hit with a clear line from the eyes to the hit point
        // returns true.
        Vec3 eyes = watcher.m_146892_();
        for (Scp096FaceGeometry.Face face : Scp096FaceGeometry.faces(this)) {
            Vec3 hit = face.intersect(eyes, watcher.m_20252_(1.0F).m_82541_(), ScpBalanceConfig.scp096ViewRange());
            if (hit != null && ScpSight.clear(watcher, eyes, hit)) return true;
        }
        return false;
    }

    /**
     * Filters again because onRemoteObservedBy also enters here; the entity's own UUID is
     * rejected. Only a sighting while idle starts the countdown, so later sightings while provoked
     * or raging just join the queue and never restart it.
     */
    private void addTargetToKillQueue(LivingEntity target) {
        if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) return;
        if ((!(target instanceof Player) && ScpAiRules.isScpEntity(target))) return;
        UUID uuid = target.m_20148_();
        if (uuid.equals(this.m_20148_())) return;
        killQueue.add(uuid);
        if (getStateCode() == STATE_IDLE) {
            setStateCode(STATE_PROVOKED);
            setCountdownTicks(STARTLE_DURATION_TICKS);
            provokedSoundTicks = STARTLE_DURATION_TICKS;
            customAmbientCooldown = 0;
        }
    }

    /**
     * Provoked: the countdown drops by one per tick, floored at 0, and on reaching 0 with someone
     * queued the state turns raging and a sound plays; a fresh countdown of 510 therefore lasts
     * 510 provoked ticks.
     */
    private void advanceStateMachine() {
        if (getStateCode() == STATE_PROVOKED) {
            int remaining = getCountdownTicks() - 1;
            setCountdownTicks(Math.max(0, remaining));
            if (provokedSoundTicks > 0) {
                provokedSoundTicks--;
            }
            if (remaining <= 0 && !killQueue.isEmpty()) {
                setStateCode(STATE_RAGING);
                provokedSoundTicks = 0;
                this.m_9236_().m_5594_(null, this.m_20183_(),
                        SoundEvents.f_215769_, SoundSource.HOSTILE,
                        1.35F, 0.9F);
            }
            return;
        }
        // Raging returns to idle only when the queue is empty and no current target is held, so a
        // target still being chased keeps the rage alive.
        if (getStateCode() == STATE_RAGING && killQueue.isEmpty() && currentTargetId == null) {
            setStateCode(STATE_IDLE);
            setCountdownTicks(0);
            provokedSoundTicks = 0;
        }
    }

    // =========================================================================
    // 激昂追跡
    // =========================================================================

    private void pursueCurrentTarget() {
        LivingEntity target = resolveCurrentTarget();
        // With nobody to chase, everything tied to the last chase is reset, break overlays
        // included, so the next target starts fresh.
        if (target == null) {
            this.m_21573_().m_26573_();
            this.m_6710_(null);
            this.m_6858_(false);
            clearBreakProgress();
            pathTargetId = null;
            lastProgressDistanceSqr = -1.0;
            stuckTicks = 0;
            return;
        }

        this.m_6710_(target);
        this.m_6858_(true);

        double verticalGap = target.m_20186_() - this.m_20186_();
        double distSqr = this.m_20280_(target);
        double dist = Math.sqrt(distSqr);
        // Speed grows with distance and climb: at distance 50 with a height gap of 3 the
        // multiplier is 1 + 0.28 + min(0.35, 0.21) = 1.49 times the configured chase speed.
        double speedMul = 1.0;
        if (dist > 42.0) speedMul += 0.28;
        else if (dist > 18.0) speedMul += 0.15;
        if (verticalGap > 1.5) speedMul += Math.min(0.35, verticalGap * 0.07);
        double navSpeed = ScpBalanceConfig.scp096ChaseSpeed() * speedMul;

        // The path is rebuilt when the target changes or every 8 ticks; only a change of target
        // also resets stuck tracking and break progress, since both are measured against one
        // target.
        if (!target.m_20148_().equals(pathTargetId) || repathCooldown <= 0) {
            this.m_21573_().m_5624_(target, navSpeed);
            repathCooldown = 8;
            if (!target.m_20148_().equals(pathTargetId)) {
                lastProgressDistanceSqr = -1.0;
                stuckTicks = 0;
                clearBreakProgress();
            }
            pathTargetId = target.m_20148_();
        }

        // A direct horizontal push toward the target is added on top of navigation while vertical
        // motion is kept; it needs the m_142582_ check on the target and either a height gap under
        // 1.25 or m_26571_ reporting true on the navigation.
        Vec3 toTarget = target.m_20182_().m_82546_(this.m_20182_());
        Vec3 flat = new Vec3(toTarget.f_82479_, 0.0D, toTarget.f_82481_);
        if (flat.m_82556_() > 0.01 && this.m_142582_(target)
                && (Math.abs(verticalGap) < 1.25 || this.m_21573_().m_26571_())) {
            Vec3 push = flat.m_82541_().m_82490_(ScpBalanceConfig.scp096PushSpeed() * speedMul);
            Vec3 motion = this.m_20184_();
            this.m_20334_(push.f_82479_, motion.f_82480_, push.f_82481_);
        }

        // Jump assist fires only on the ground, when the f_19862_ flag is set or within 4 blocks
        // (squared 16); a gap of 2 gives min(0.78, 0.42 + 0.18) = 0.60 upward, and gaps of 4 or
        // more hit the 0.78 cap.
        if (verticalGap > 1.0 && this.m_20096_() && (this.f_19862_ || distSqr < 16.0)) {
            double jumpBoost = Math.min(0.78, 0.42 + verticalGap * 0.09);
            Vec3 motion = this.m_20184_();
            this.m_20334_(motion.f_82479_, Math.max(motion.f_82480_, jumpBoost), motion.f_82481_);
            this.f_19812_ = true;
        }

        this.m_21563_().m_24960_(target, 60.0F, 60.0F);

        // Melee within 2 blocks (squared distance under 4), at most once every 10 ticks.
        if (attackCooldown == 0 && this.m_20280_(target) < 4.0 && this.m_142582_(target)) {
            this.m_7327_(target);
            attackCooldown = 10;
        }

        // Every 20 ticks, progress for positions more than 4 blocks away (squared distance over
        // 16) is dropped and its crack overlay cleared with stage -1, so abandoned blocks keep no
        // progress.
        if (this.f_19797_ % 20 == 0) {
            heavyBreakProgress.keySet().removeIf(packed -> {
                BlockPos pos = BlockPos.m_122022_(packed);
                if (pos.m_123331_(this.m_20183_()) <= 16) return false;
                ((ServerLevel) this.m_9236_()).m_6801_(this.m_19879_(), pos, -1);
                return true;
            });
        }
        trackStuckState(distSqr);
        // Aggressive breaking starts once stuck for the configured number of ticks or when the
        // target is more than 1.2 blocks higher; it probes more points and lowers break times.
        boolean aggressiveBreak = stuckTicks >= ScpBalanceConfig.scp096StuckTriggerTicks() || verticalGap > 1.2;
        if (this.f_19862_ || aggressiveBreak) {
            breakObstaclesTowards(target, aggressiveBreak);
        }

        // Falls back to the look vector when the target is almost straight above or below, because
        // a near-zero flat vector gives no usable direction.
        handleHighSpeedImpact(flat.m_82556_() > 1.0E-4 ? flat.m_82541_() : this.m_20252_(1.0F));
        applyPursuitUnstuck(target, navSpeed);
    }

    /**
     * Keeps the current target while it is found, living and alive; creative or spectator players
     * are dropped from the queue. An id that cannot be found stays queued but is no longer
     * current, while a found entity that is not living or not alive is removed. After that, queued
     * players are tried before other entities.
     */
    private LivingEntity resolveCurrentTarget() {
        if (currentTargetId != null) {
            Entity entity = ((ServerLevel) this.m_9236_()).m_8791_(currentTargetId);
            if (entity instanceof LivingEntity living && living.m_6084_()) {
                if (living instanceof Player player && (player.m_7500_() || player.m_5833_())) {
                    killQueue.remove(currentTargetId);
                    currentTargetId = null;
                    return null;
                }
                return living;
            }
            if (entity != null) {
                killQueue.remove(currentTargetId);
            }
            currentTargetId = null;
        }

        LivingEntity prioritizedPlayer = pollQueuedTarget(true);
        if (prioritizedPlayer != null) return prioritizedPlayer;

        LivingEntity fallback = pollQueuedTarget(false);
        if (fallback != null) return fallback;
        currentTargetId = null;

        return null;
    }

    /**
     * Iterates a snapshot copy so killQueue can be changed during the scan. Ids that cannot be
     * found are kept, dead or excluded ones removed, and the first remaining match in queue order
     * becomes currentTargetId; in players-only mode live non-players are skipped but stay queued
     * for the fallback pass.
     */
    private LivingEntity pollQueuedTarget(boolean playersOnly) {
        if (killQueue.isEmpty()) {
            return null;
        }

        ServerLevel serverLevel = (ServerLevel) this.m_9236_();
        List<UUID> snapshot = new ArrayList<>(killQueue);
        for (UUID next : snapshot) {
            Entity entity = serverLevel.m_8791_(next);
            if (entity == null) {
                continue;
            }
            if (entity instanceof LivingEntity living && living.m_6084_()) {
                if (living instanceof Player player && (player.m_7500_() || player.m_5833_())) {
                    killQueue.remove(next);
                    continue;
                }
                if (!(living instanceof Player) && ScpAiRules.isScpEntity(living)) {
                    killQueue.remove(next);
                    continue;
                }
                if (playersOnly && !(living instanceof Player)) {
                    continue;
                }
                currentTargetId = next;
                return living;
            }
            killQueue.remove(next);
        }
        return null;
    }

    /**
     * Probes points ahead of the body toward the target, scaling the x and z of the normalized 3D
     * direction, so a steep target shortens reach: direction (0, 3, 4) normalizes to (0, 0.6,
     * 0.8), making a 1.0 offset land 0.8 blocks ahead.
     */
    private void breakObstaclesTowards(LivingEntity target, boolean aggressive) {
        Vec3 dir = target.m_20182_().m_82546_(this.m_20182_());
        if (dir.m_82556_() < 0.1) return;
        Vec3 n = dir.m_82541_();
        // Aggressive mode probes five points reaching 1.8 ahead and 2.3 up; normal mode probes
        // three points 1.1 to 1.4 ahead.
        BlockPos[] checks = aggressive
                ? new BlockPos[]{
                BlockPos.m_274561_(this.m_20185_() + n.f_82479_ * 1.0, this.m_20186_() + 0.3, this.m_20189_() + n.f_82481_ * 1.0),
                BlockPos.m_274561_(this.m_20185_() + n.f_82479_ * 1.2, this.m_20186_() + 1.0, this.m_20189_() + n.f_82481_ * 1.2),
                BlockPos.m_274561_(this.m_20185_() + n.f_82479_ * 1.4, this.m_20186_() + 1.8, this.m_20189_() + n.f_82481_ * 1.4),
                BlockPos.m_274561_(this.m_20185_() + n.f_82479_ * 1.0, this.m_20186_() + 2.3, this.m_20189_() + n.f_82481_ * 1.0),
                BlockPos.m_274561_(this.m_20185_() + n.f_82479_ * 1.8, this.m_20186_() + 0.8, this.m_20189_() + n.f_82481_ * 1.8)
        }
                : new BlockPos[]{
                BlockPos.m_274561_(this.m_20185_() + n.f_82479_ * 1.1, this.m_20186_() + 0.4, this.m_20189_() + n.f_82481_ * 1.1),
                BlockPos.m_274561_(this.m_20185_() + n.f_82479_ * 1.1, this.m_20186_() + 1.2, this.m_20189_() + n.f_82481_ * 1.1),
                BlockPos.m_274561_(this.m_20185_() + n.f_82479_ * 1.4, this.m_20186_() + 1.8, this.m_20189_() + n.f_82481_ * 1.4)
        };
        for (BlockPos pos : checks) tryBreakOrOpen(pos, aggressive);
    }

    /**
     * Runs only off cooldown, while f_19862_ is set, on a ServerLevel, and when the m_165924_
     * length of the current motion is at least 0.62.
     */
    private void handleHighSpeedImpact(Vec3 pursuitDirection) {
        if (impactBreakCooldown > 0 || !this.f_19862_ || !(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        double speed = this.m_20184_().m_165924_();
        if (speed < 0.62) return;

        Vec3 forward = pursuitDirection.m_82556_() > 1.0E-3 ? pursuitDirection.m_82541_() : this.m_20252_(1.0F);
        BlockPos impactOrigin = BlockPos.m_274561_(this.m_20185_() + forward.f_82479_ * 1.15, this.m_20186_() + 1.0, this.m_20189_() + forward.f_82481_ * 1.15);
        Vec3 right = new Vec3(-forward.f_82481_, 0.0, forward.f_82479_).m_82541_();
        int blasted = 0;

        // Samples a grid 2 deep, 3 high and 3 wide, 18 points spaced 0.65 and 0.75 apart in front
        // of the body, stopping once 8 blocks have been launched.
        for (int depth = 0; depth <= 1; depth++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int side = -1; side <= 1; side++) {
                    Vec3 sample = this.m_20182_()
                            .m_82549_(forward.m_82490_(1.0 + depth * 0.65))
                            .m_82549_(right.m_82490_(side * 0.75))
                            .m_82520_(0.0, 1.0 + dy * 0.65, 0.0);
                    BlockPos pos = BlockPos.m_274446_(sample);
                    blasted += blastBlockIntoFalling(serverLevel, pos, forward, blasted);
                    if (blasted >= 8) break;
                }
                if (blasted >= 8) break;
            }
            if (blasted >= 8) break;
        }

        // Cooldown, sounds and particles apply only when something was launched; particles number
        // 20 plus 3 per block, for example 44 for 8 blocks.
        if (blasted <= 0) return;

        impactBreakCooldown = 14;
        serverLevel.m_5594_(null, impactOrigin, SoundEvents.f_11913_,
                SoundSource.HOSTILE, 0.55F, 1.18F);
        serverLevel.m_5594_(null, impactOrigin, SoundEvents.f_12442_,
                SoundSource.HOSTILE, 1.0F, 0.7F);
        serverLevel.m_8767_(
                ParticleTypes.f_123796_,
                impactOrigin.m_123341_() + 0.5,
                impactOrigin.m_123342_() + 0.5,
                impactOrigin.m_123343_() + 0.5,
                20 + blasted * 3,
                0.45, 0.45, 0.45,
                0.05
        );
    }

    /**
     * Turns one eligible block into a falling block entity and throws it forward with random
     * jitter, faster for later blocks: index 0 moves at 0.34 along forward and index 7 at 0.69.
     * Returning 1 lets the caller count toward its cap.
     */
    private int blastBlockIntoFalling(ServerLevel serverLevel, BlockPos pos, Vec3 forward, int index) {
        BlockState state = serverLevel.m_8055_(pos);
        if (!canBlastByImpact(pos, state)) return 0;

        FallingBlockEntity falling = FallingBlockEntity.m_201971_(serverLevel, pos, state);
        if (falling == null) return 0;

        Vec3 randomJitter = new Vec3(
                (this.f_19796_.m_188500_() - 0.5) * 0.16,
                0.18 + this.f_19796_.m_188500_() * 0.2,
                (this.f_19796_.m_188500_() - 0.5) * 0.16
        );
        Vec3 push = forward.m_82490_(0.34 + index * 0.05).m_82549_(randomJitter);
        falling.m_20256_(push);
        falling.f_19864_ = true;
        return 1;
    }

    /**
     * Rejected when the mob griefing event denies it, for air, fluid-bearing states, states where
     * m_155947_ is true, and active containment blocks; otherwise only hardness 0 to 8 qualifies,
     * which also excludes the negative hardness of unbreakable blocks.
     */
    private boolean canBlastByImpact(BlockPos pos, BlockState state) {
        if (!ForgeEventFactory.getMobGriefingEvent(this.m_9236_(), this)) {
            return false;
        }
        if (state.m_60795_() || state.m_60819_().m_76170_() || state.m_155947_()) return false;
        if (state.m_60713_(ModBlocks.SCP106_CONTAINMENT_BLOCK.get())
                && state.m_61138_(Scp106ContainmentBlock.ACTIVE)
                && state.m_61143_(Scp106ContainmentBlock.ACTIVE)) {
            return false;
        }
        float hardness = state.m_60800_(this.m_9236_(), pos);
        return hardness >= 0.0F && hardness <= 8.0F;
    }

    // =========================================================================
    // ヘルパー
    // =========================================================================

    private void applyPursuitUnstuck(LivingEntity target, double navSpeed) {
        // Escalates once stuck past the trigger: beyond trigger + 10 the path is rebuilt every 8
        // ticks at 0.12 extra speed, and beyond trigger + 22 on the ground it hops 0.5 up and 0.28
        // toward the target. trackStuckState caps stuckTicks at trigger + 30, so both stages are
        // reachable.
        int trigger = ScpBalanceConfig.scp096StuckTriggerTicks();
        if (stuckTicks <= trigger + 10) return;

        if (this.f_19797_ % 8 == 0) {
            this.m_21573_().m_26573_();
            this.m_21573_().m_5624_(target, navSpeed + 0.12);
        }

        if (stuckTicks > trigger + 22 && this.m_20096_()) {
            Vec3 to = target.m_20182_().m_82546_(this.m_20182_());
            Vec3 flat = new Vec3(to.f_82479_, 0.0, to.f_82481_);
            if (flat.m_82556_() > 0.01) {
                Vec3 push = flat.m_82541_().m_82490_(0.28);
                Vec3 motion = this.m_20184_();
                this.m_20334_(push.f_82479_, Math.max(motion.f_82480_, 0.5), push.f_82481_);
                this.f_19812_ = true;
            }
        }
    }

    // =========================================================================
    // 範囲破壊系
    // =========================================================================

    private void tryBreakOrOpen(BlockPos pos, boolean aggressive) {
        // Each call adds one unit of progress; a block breaks once its progress reaches a needed
        // count recomputed on every call from state and mode.
        if (!ForgeEventFactory.getMobGriefingEvent(this.m_9236_(), this)) {
            return;
        }

        BlockState state = this.m_9236_().m_8055_(pos);
        // Air drops any stale progress left for the position.
        if (state.m_60795_()) {
            heavyBreakProgress.remove(pos.m_121878_());
            return;
        }

        Block block = state.m_60734_();
        // Doors take their own path, which removes both halves together.
        if (block instanceof ScpAnimatedDoorBlock || block instanceof Scp004DoorBlock || block instanceof DoorBlock) {
            breakDoorAndClearance(pos, aggressive);
            return;
        }

        float hardness = state.m_60800_(this.m_9236_(), pos);
        if (hardness < 0.0F || state.m_60819_().m_76170_()) return;

        // Only hardness above the light threshold (at least 1) adds time, and the result is
        // clamped between the minimum and the configured heavy-break maximum.
        int lightThreshold = Math.max(1, ScpBalanceConfig.scp096LightBreakThreshold());
        float hardnessFactor = Math.max(0.0F, hardness - lightThreshold);
        int minTicks = aggressive ? 4 : 6;
        // Example: hardness 3 with threshold 1, not aggressive, gives 6 + round(2 × 3.2) = 6 + 6 =
        // 12 calls, provided the configured maximum is at least 12.
        int needed = Mth.m_14045_(minTicks + Math.round(hardnessFactor * (aggressive ? 2.0F : 3.2F)), minTicks, ScpBalanceConfig.scp096HeavyBreakMax());
        // Containment blocks need at least 180 calls (120 when aggressive), plus 80 while active.
        if (state.m_60713_(ModBlocks.SCP106_CONTAINMENT_BLOCK.get())) {
            int reinforcedNeeded = aggressive ? 120 : 180;
            if (state.m_61138_(Scp106ContainmentBlock.ACTIVE)
                    && state.m_61143_(Scp106ContainmentBlock.ACTIVE)) {
                reinforcedNeeded += 80;
            }
            needed = Math.max(needed, reinforcedNeeded);
        }
        long key = pos.m_121878_();
        int progress = heavyBreakProgress.getOrDefault(key, 0) + 1;
        if (progress >= needed) {
            // After a break, progress and overlay are cleared so a block later placed here starts
            // from zero.
            this.m_9236_().m_46953_(pos, true, this);
            SoundType sound = state.getSoundType(this.m_9236_(), pos, this);
            this.m_9236_().m_5594_(null, pos, sound.m_56775_(), SoundSource.HOSTILE, 0.95F, 0.78F);
            heavyBreakProgress.remove(key);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_6801_(this.m_19879_(), pos, -1);
            }
        } else {
            heavyBreakProgress.put(key, progress);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                // The overlay stage is progress scaled to tenths and stays below 10 because
                // progress is below needed; 6 of 12 gives stage 5.
                serverLevel.m_6801_(this.m_19879_(), pos, (progress * 10) / needed);
            }
            // The hit sound plays only on even progress counts, with a random pitch between 0.9
            // and 1.15.
            if (progress % 2 == 0) {
                SoundType sound = state.getSoundType(this.m_9236_(), pos, this);
                float pitch = 0.9F + this.m_9236_().f_46441_.m_188501_() * 0.25F;
                this.m_9236_().m_5594_(null, pos, sound.m_56778_(), SoundSource.HOSTILE, 0.38F, pitch);
            }
        }
    }

    private void breakDoorAndClearance(BlockPos doorPos, boolean aggressive) {
        BlockState doorState = this.m_9236_().m_8055_(doorPos);
        if (doorState.m_60795_()) {
            return;
        }

        // An upper half is normalized to the lower half so both halves share one progress key.
        BlockPos lowerPos = doorPos;
        if (doorState.m_61138_(BlockStateProperties.f_61401_)
                && doorState.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.UPPER) {
            lowerPos = doorPos.m_7495_();
        }
        BlockPos upperPos = lowerPos.m_7494_();
        long key = lowerPos.m_121878_();
        // Takes 7 calls (4 when aggressive); stages are clamped to 1..9 and shown on both halves,
        // so progress 3 of 7 gives 30 / 7 = 4.
        int needed = aggressive ? 4 : 7;
        int progress = heavyBreakProgress.getOrDefault(key, 0) + 1;
        if (progress < needed) {
            heavyBreakProgress.put(key, progress);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                int stage = Mth.m_14045_((progress * 10) / needed, 1, 9);
                serverLevel.m_6801_(this.m_19879_(), lowerPos, stage);
                serverLevel.m_6801_(this.m_19879_(), upperPos, stage);
            }
            if (progress % 2 == 0) {
                this.m_9236_().m_5594_(null, lowerPos, SoundEvents.f_12634_, SoundSource.HOSTILE, 0.42F, 0.78F + progress * 0.03F);
            }
            return;
        }

        // On the final call each half that still holds a door block is destroyed; either success
        // marks the door as broken.
        boolean brokeDoor = false;
        BlockState lowerState = this.m_9236_().m_8055_(lowerPos);
        if (lowerState.m_60734_() instanceof DoorBlock
                || lowerState.m_60734_() instanceof ScpAnimatedDoorBlock
                || lowerState.m_60734_() instanceof Scp004DoorBlock) {
            brokeDoor |= this.m_9236_().m_46953_(lowerPos, true, this);
        }
        BlockState upperState = this.m_9236_().m_8055_(upperPos);
        if (upperState.m_60734_() instanceof DoorBlock
                || upperState.m_60734_() instanceof ScpAnimatedDoorBlock
                || upperState.m_60734_() instanceof Scp004DoorBlock) {
            brokeDoor |= this.m_9236_().m_46953_(upperPos, true, this);
        }

        // After a broken door, or always when aggressive, the block above the door is also removed
        // unless it is air, holds fluid or has negative hardness.
        if (brokeDoor || aggressive) {
            BlockPos clearancePos = upperPos.m_7494_();
            BlockState clearance = this.m_9236_().m_8055_(clearancePos);
            if (!clearance.m_60795_() && !clearance.m_60819_().m_76170_()) {
                float hardness = clearance.m_60800_(this.m_9236_(), clearancePos);
                if (hardness >= 0.0F) {
                    this.m_9236_().m_46953_(clearancePos, true, this);
                }
            }
        }
        this.m_9236_().m_5594_(null, lowerPos, SoundEvents.f_12601_, SoundSource.HOSTILE, 1.2F, 0.55F);
        heavyBreakProgress.remove(lowerPos.m_121878_());
        heavyBreakProgress.remove(upperPos.m_121878_());
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_6801_(this.m_19879_(), lowerPos, -1);
            serverLevel.m_6801_(this.m_19879_(), upperPos, -1);
        }
    }

    /**
     * Every tracked overlay is cleared before the map is emptied, because the overlays would
     * otherwise stay after their entries are gone.
     */
    private void clearBreakProgress() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            for (long packed : heavyBreakProgress.keySet()) {
                serverLevel.m_6801_(this.m_19879_(), BlockPos.m_122022_(packed), -1);
            }
        }
        heavyBreakProgress.clear();
    }

    /**
     * The first call after a reset only records a baseline and zeroes the count.
     */
    private void trackStuckState(double distSqr) {
        if (lastProgressDistanceSqr < 0.0) {
            lastProgressDistanceSqr = distSqr;
            stuckTicks = 0;
            return;
        }

        // A tick counts as stuck when the target is over 3 blocks away (squared 9) and the squared
        // distance fell by no more than 0.12; 100 then 99.95 counts, 100 then 99 does not.
        // Progress or closeness removes 2 stuck ticks, floored at 0.
        if (distSqr > 9.0 && distSqr > lastProgressDistanceSqr - 0.12) {
            stuckTicks = Math.min(ScpBalanceConfig.scp096StuckTriggerTicks() + 30, stuckTicks + 1);
        } else {
            stuckTicks = Math.max(0, stuckTicks - 2);
        }
        lastProgressDistanceSqr = distSqr;
    }

    @Override
    public boolean m_7327_(Entity target) {
        // クリエイティブ/スペクテイターのプレイヤーは攻撃しない
        if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return false;
        }
        // After a landed hit the main hand swings and a sound plays; living non-creative targets
        // get m_20254_(2), and a target left dead is removed through onObservedEntityDeath.
        boolean hit = super.m_7327_(target);
        if (hit) {
            this.m_6674_(InteractionHand.MAIN_HAND);
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12314_, SoundSource.HOSTILE, 1.1F, 0.85F);
            if (target instanceof LivingEntity livingEntity && !(target instanceof Player player && player.m_7500_())) {
                livingEntity.m_20254_(2);
                if (!livingEntity.m_6084_()) {
                    onObservedEntityDeath(livingEntity.m_20148_());
                }
            }
        }
        return hit;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage from creative players and from the two listed sources passes through unchanged.
        if (source.m_7639_() instanceof Player player && player.m_7500_()) {
            return super.m_6469_(source, amount);
        }
        if (source == this.m_269291_().m_287172_() || source.m_276093_(DamageTypes.f_268724_)) {
            return super.m_6469_(source, amount);
        }

        // Other damage is cut to 3% and capped at 2.5: 20 becomes 0.6, 100 becomes 2.5, and 0.3
        // becomes 0.009, which is at or below 0.01 and ignored. On even ticks a landed reduced hit
        // heals back 80% of it, at most 1.5.
        float reduced = Mth.m_14036_(amount * 0.03F, 0.0F, 2.5F);
        if (reduced <= 0.01F) {
            return false;
        }
        boolean hit = super.m_6469_(source, reduced);
        if (hit && this.f_19797_ % 2 == 0) {
            this.m_5634_(Math.min(1.5F, reduced * 0.8F));
        }
        return hit;
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        // Allowed only while raging and only against queued, alive targets; creative and spectator
        // players are excluded first.
        if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return false;
        }
        return target != null && target.m_6084_() && isRaging() && killQueue.contains(target.m_20148_());
    }

    @Override
    protected boolean m_8028_() {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Writes state, countdown, the optional current target, the queue as UUID strings in queue
        // order, and look ticks as Viewer/Ticks pairs.
        super.m_7380_(tag);
        tag.m_128405_("Scp096State", getStateCode());
        tag.m_128405_("Scp096Countdown", getCountdownTicks());
        if (currentTargetId != null) {
            tag.m_128362_("Scp096CurrentTarget", currentTargetId);
        }
        ListTag queue = new ListTag();
        for (UUID uuid : killQueue) {
            queue.add(StringTag.m_129297_(uuid.toString()));
        }
        tag.m_128365_("Scp096KillQueue", queue);
        ListTag hduTicks = new ListTag();
        for (Map.Entry<UUID, Integer> entry : hduLookTicks.entrySet()) {
            CompoundTag pair = new CompoundTag();
            pair.m_128362_("Viewer", entry.getKey());
            pair.m_128405_("Ticks", entry.getValue());
            hduTicks.add(pair);
        }
        tag.m_128365_("Scp096HduTicks", hduTicks);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // State is clamped to the known codes and the countdown to 0..STARTLE_DURATION_TICKS;
        // malformed UUID strings and pairs without a Viewer are skipped. Blends are not saved and
        // ramp again from their defaults.
        setStateCode(Mth.m_14045_(tag.m_128451_("Scp096State"), STATE_IDLE, STATE_RAGING));
        setCountdownTicks(Mth.m_14045_(tag.m_128451_("Scp096Countdown"), 0, STARTLE_DURATION_TICKS));
        killQueue.clear();
        // 8 = string tag type
        ListTag queue = tag.m_128437_("Scp096KillQueue", 8);
        for (Tag value : queue) {
            if (value instanceof StringTag s) {
                try {
                    killQueue.add(UUID.fromString(s.m_7916_()));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        if (tag.m_128403_("Scp096CurrentTarget")) {
            currentTargetId = tag.m_128342_("Scp096CurrentTarget");
        } else {
            currentTargetId = null;
        }
        hduLookTicks.clear();
        // 10 = compound tag type
        ListTag hduTicks = tag.m_128437_("Scp096HduTicks", 10);
        for (Tag value : hduTicks) {
            if (value instanceof CompoundTag pair && pair.m_128403_("Viewer")) {
                hduLookTicks.put(pair.m_128342_("Viewer"), pair.m_128451_("Ticks"));
            }
        }
    }

    // =========================================================================
    // 公開 API
    // =========================================================================

    public int getVisualState() { return getStateCode(); }
    public boolean isRaging() { return getStateCode() == STATE_RAGING; }

    /**
     * Removes the UUID from the queue and the look ticks; if it was the current target, the target
     * and stuck tracking are reset so the next resolve picks someone new. Break progress is left
     * in place.
     */
    public void onObservedEntityDeath(UUID uuid) {
        killQueue.remove(uuid);
        hduLookTicks.remove(uuid);
        if (uuid.equals(currentTargetId)) {
            currentTargetId = null;
            this.m_6710_(null);
            lastProgressDistanceSqr = -1.0;
            stuckTicks = 0;
        }
    }

    /**
     * Entry point for sightings found outside updateViewDetections; null or dead watchers are
     * ignored, and the filters in addTargetToKillQueue still apply.
     */
    public void onRemoteObservedBy(LivingEntity watcher) {
        if (watcher == null || !watcher.m_6084_()) return;
        addTargetToKillQueue(watcher);
    }

    private int getStateCode() { return this.f_19804_.m_135370_(DATA_STATE); }
    private void setStateCode(int state) { this.f_19804_.m_135381_(DATA_STATE, state); }
    /**
     * Remaining provoked countdown, read from synced data.
     */
    public int getWindupTicks() { return getCountdownTicks(); }
    private int getCountdownTicks() { return this.f_19804_.m_135370_(DATA_COUNTDOWN); }
    private void setCountdownTicks(int ticks) { this.f_19804_.m_135381_(DATA_COUNTDOWN, ticks); }

    private boolean isWearingHdu(Player player) {
        player.m_6844_(EquipmentSlot.HEAD);
        return Scp5000SuitUtil.hasActiveScrambleProtection(player);
    }

    /**
     * Provoke aims for 1 in any state other than idle, rage only while raging. Provoke moves 0.11
     * per tick and goes from 0 to 1 in 10 ticks; rage moves 0.14 and takes 8.
     */
    private void updateVisualBlends() {
        prevProvokeBlend = provokeBlend;
        prevRageBlend = rageBlend;
        float targetProvoke = getStateCode() == STATE_IDLE ? 0.0F : 1.0F;
        float targetRage = getStateCode() == STATE_RAGING ? 1.0F : 0.0F;
        provokeBlend = approach(provokeBlend, targetProvoke, 0.11F);
        rageBlend = approach(rageBlend, targetRage, 0.14F);
    }

    /**
     * Steps toward the target without overshooting it; equal values come back unchanged.
     */
    private float approach(float current, float target, float step) {
        if (current < target) return Math.min(target, current + step);
        if (current > target) return Math.max(target, current - step);
        return current;
    }

    /**
     * Blends last tick's and this tick's values by partialTick so rendering changes smoothly
     * between ticks.
     */
    public float getProvokeBlend(float partialTick) {
        return Mth.m_14179_(partialTick, prevProvokeBlend, provokeBlend);
    }

    public float getRageBlend(float partialTick) {
        return Mth.m_14179_(partialTick, prevRageBlend, rageBlend);
    }
}

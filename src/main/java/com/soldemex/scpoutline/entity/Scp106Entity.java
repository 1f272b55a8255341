/*
 * Drives a hostile monster whose per-call update in m_8119_ rescans nearby active containment
 * blocks every few calls and picks or keeps a target. It then flies straight at that target,
 * teleports near it or at random, and corrodes the blocks it overlaps. Active containment blocks
 * within reach turn off its phasing, slow it, and block teleports and corrosion. While it touches
 * them and a player is within 15 blocks, per-block break progress builds until a whole linked
 * cluster turns into corrosion and a breach lockdown fires. Two persistent-data tags let outside
 * code hand it a commanded target, and the shared field containmentInterference gates most actions
 * in later methods.
 */
package com.soldemex.scpoutline.entity;

import com.soldemex.scpoutline.block.CorrosionBlock;
import com.soldemex.scpoutline.block.Scp106ContainmentBlock;
import com.soldemex.scpoutline.config.ScpBalanceConfig;
import com.soldemex.scpoutline.event.Scp106PocketEvents;
import com.soldemex.scpoutline.registry.ModBlocks;
import com.soldemex.scpoutline.util.ScpAiRules;
import com.soldemex.scpoutline.util.ScpContainmentLockdown;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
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
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Scp106Entity extends Monster {
    /**
     * Persistent-data keys: a boolean flag that switches m_8119_ to commanded-target mode, and a
     * stored id that resolveScp035CommandedTarget resolves through the server level.
     */
    private static final String TAG_SCP035_POSSESSED = "scpoutline_scp035_possessed";
    private static final String TAG_SCP035_COMMANDED_TARGET = "scpoutline_scp035_commanded_target";

    private static final int TARGET_SCAN_RANGE = 20;
    /**
     * 600 increments of break progress on one touched block collapse its whole cluster; the same
     * value scales the 0 to 5 break stage.
     */
    private static final int CONTAINMENT_BREAK_TICKS = 20 * 30;
    private static final int CONTAINMENT_TRIGGER_PLAYER_RANGE = 15;
    /**
     * The cooldown is reset to 4 and counted down through 3, 2, 1 and 0 before the next scan, so
     * the cached containment results can be up to four calls old.
     */
    private static final int CONTAINMENT_SCAN_INTERVAL_TICKS = 4;
    private static final int TARGET_RESCAN_INTERVAL_TICKS = 6;
    /**
     * Caps the flood fill in gatherContainmentCluster so a huge connected wall cannot make one
     * collapse unbounded.
     */
    private static final int CONTAINMENT_CLUSTER_LIMIT = 8192;
    private static final List<BlockPos> CONTAINMENT_CHAIN_OFFSETS = createContainmentChainOffsets();
    /**
     * Keyed by the packed long from m_121878_ of each touched block; values run from 1 to
     * CONTAINMENT_BREAK_TICKS.
     */
    private final Map<Long, Integer> containmentBreakProgress = new HashMap<>();
    private boolean containmentInterference;
    /**
     * Counts down by one per update; applyExternalSuppression only ever raises it.
     */
    private int externalSuppressionTicks;
    /**
     * -1 is a sentinel meaning no previous distance sample, so the next updatePursuitProgress call
     * only records a baseline.
     */
    private double lastPursuitDistanceSqr = -1.0D;
    private int pursuitStuckTicks = 0;
    private int containmentScanCooldown = 0;
    private int targetRescanCooldown = 0;
    private List<BlockPos> cachedTouchedContainmentBlocks = Collections.emptyList();
    private boolean cachedNearContainmentField = false;

    public Scp106Entity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        this.f_21364_ = 30;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 600.0D)
                .m_22268_(Attributes.f_22279_, 0.14D)
                .m_22268_(Attributes.f_22281_, 12.0D)
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    /**
     * Only looking and target-selection goals are registered; movement comes from the velocity set
     * directly in m_8119_.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 24.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void m_8119_() {
        // Runs the parent update first, so the velocity and flags set below override whatever it
        // produced for this call.
        super.m_8119_();

        if (this.externalSuppressionTicks > 0) {
            this.externalSuppressionTicks--;
        }

        // A block touched within a 0.22 margin also lies inside the 0.7 margin, so the wider scan
        // runs only when nothing is touched.
        if (this.containmentScanCooldown <= 0) {
            this.cachedTouchedContainmentBlocks = gatherTouchedActiveContainmentBlocks();
            this.cachedNearContainmentField = !this.cachedTouchedContainmentBlocks.isEmpty()
                    || !gatherActiveContainmentBlocks(0.7D).isEmpty();
            this.containmentScanCooldown = CONTAINMENT_SCAN_INTERVAL_TICKS;
        } else {
            this.containmentScanCooldown--;
        }

        // The two flags are exclusive: touching takes precedence, and near-only still interferes
        // but never builds break progress.
        boolean containedByField = !this.cachedTouchedContainmentBlocks.isEmpty();
        boolean nearActiveField = !containedByField && this.cachedNearContainmentField;
        this.containmentInterference = containedByField || nearActiveField || this.externalSuppressionTicks > 0;
        // Phases through blocks and ignores gravity unless a field or suppression interferes
        this.f_19794_ = !this.containmentInterference;
        this.m_20242_(!this.containmentInterference);

        if (this.containmentInterference) {
            // Damps velocity to 22% on every interfering call, e.g. 1.0 becomes 0.22 and then
            // about 0.048, unless moveTowardTarget sets it again.
            this.m_20256_(this.m_20184_().m_82490_(0.22D));
            if (!this.m_9236_().f_46443_ && this.f_19797_ % 8 == 0) {
                this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11738_, SoundSource.HOSTILE, 0.2F, 1.45F);
            }
        }

        // Everything below runs only when the level's f_46443_ flag is false; the containment
        // state and damping above run in both cases.
        if (this.m_9236_().f_46443_) {
            return;
        }

        boolean scp035Possessed = isScp035Possessed();
        // In possessed mode only the commanded target counts, and the nearby scan is skipped
        // entirely.
        LivingEntity target = scp035Possessed ? resolveScp035CommandedTarget() : resolveDynamicTargetCached();
        if (target != null && (!target.m_6084_() || !isValidThreatTarget(target))) {
            target = null;
        }

        if (target != null && target.m_6084_()) {
            if (!scp035Possessed) {
                // Possessed mode leaves m_6710_ untouched so outside control of the target is not
                // overwritten.
                this.m_6710_(target);
            }

            moveTowardTarget(target);
            updatePursuitProgress(target);
            double attackRange = ScpBalanceConfig.scp106AttackRange();
            // Compares squared distances, e.g. a configured range of 2.5 allows attacks up to
            // 6.25.
            if (this.m_20280_(target) <= attackRange * attackRange) {
                this.m_7327_(target);
            }

            // When possessed, this also needs f_19797_ to be a multiple of 20, on top of the
            // teleport cooldown modulo checked inside.
            if (!containmentInterference && (!scp035Possessed || this.f_19797_ % 20 == 0)) {
                tryTeleportNearTarget(target);
            }
        } else {
            if (!scp035Possessed) {
                this.m_6710_(null);
            }
            // With no target it drifts to a stop, slower when possessed (72% kept per call) than
            // otherwise (55%).
            this.m_20256_(this.m_20184_().m_82490_(scp035Possessed ? 0.72D : 0.55D));
            // Clearing the pursuit sentinel and rescan cooldown makes the next acquired target
            // start a fresh stuck count and be looked up immediately.
            this.lastPursuitDistanceSqr = -1.0D;
            this.pursuitStuckTicks = 0;
            this.targetRescanCooldown = 0;
            // Random relocation is tried at most once per 180 values of f_19797_, and then with a
            // 25% chance.
            if (!containmentInterference && !scp035Possessed
                    && this.f_19797_ % 180 == 0
                    && this.f_19796_.m_188501_() < 0.25F) {
                tryRandomTeleport();
            }
        }

        if (!containmentInterference && !scp035Possessed && this.f_19797_ % ScpBalanceConfig.scp106CorrodeIntervalTicks() == 0) {
            corrodeTouchedArea();
        }

        // Progress is cleared as soon as contact is lost, so a collapse needs 600 contact calls
        // without a break, counted only while a player is near.
        if (containedByField) {
            processContainmentBreak(this.cachedTouchedContainmentBlocks);
        } else if (!containmentBreakProgress.isEmpty()) {
            containmentBreakProgress.clear();
        }
    }

    private boolean isScp035Possessed() {
        return this.getPersistentData().m_128471_(TAG_SCP035_POSSESSED);
    }

    /**
     * Returns null without a server level; on a server level, an id that no longer resolves to a
     * valid living target is removed, so later calls exit at the first check.
     */
    private LivingEntity resolveScp035CommandedTarget() {
        if (!this.getPersistentData().m_128403_(TAG_SCP035_COMMANDED_TARGET)) {
            return null;
        }
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            Entity raw = serverLevel.m_8791_(this.getPersistentData().m_128342_(TAG_SCP035_COMMANDED_TARGET));
            if (raw instanceof LivingEntity living && isValidThreatTarget(living)) {
                return living;
            }
            this.getPersistentData().m_128473_(TAG_SCP035_COMMANDED_TARGET);
            return null;
        }
        return null;
    }

    /**
     * A valid current target is returned for up to 6 calls without further work. After that, or
     * when the target is invalid, the cooldown resets to 6 and resolveDynamicTarget runs. That
     * method still keeps a valid current target, so the area scan happens only when the current
     * one is invalid.
     */
    private LivingEntity resolveDynamicTargetCached() {
        LivingEntity current = this.m_5448_();
        if (isValidThreatTarget(current) && targetRescanCooldown > 0) {
            targetRescanCooldown--;
            return current;
        }
        targetRescanCooldown = TARGET_RESCAN_INTERVAL_TICKS;
        return resolveDynamicTarget();
    }

    private void moveTowardTarget(LivingEntity target) {
        // Returning early on a near-zero offset avoids normalizing a vector with no direction when
        // both positions coincide.
        Vec3 toTarget = target.m_146892_().m_82546_(this.m_146892_());
        if (toTarget.m_82556_() < 0.0001D) {
            return;
        }

        // Vertical offset is scaled by 0.35 before normalizing, so pursuit leans horizontal: (3,
        // 4, 0) becomes (3, 1.4, 0), about (0.906, 0.423, 0) after normalizing.
        Vec3 direction = new Vec3(toTarget.f_82479_, toTarget.f_82480_ * 0.35D, toTarget.f_82481_).m_82541_();
        this.m_20256_(direction.m_82490_(ScpBalanceConfig.scp106ChaseSpeed() * (this.containmentInterference ? 0.22D : 1.0D)));
        this.m_21563_().m_24960_(target, 180.0F, 180.0F);
    }

    private LivingEntity resolveDynamicTarget() {
        LivingEntity current = this.m_5448_();
        if (isValidThreatTarget(current)) {
            return current;
        }

        // The query box is a cube inflated by 20; the squared-distance check below trims it to a
        // radius of 20 (400 squared).
        double scanRange = TARGET_SCAN_RANGE;
        double scanRangeSqr = scanRange * scanRange;
        List<LivingEntity> candidates = this.m_9236_().m_6443_(
                LivingEntity.class,
                this.m_20191_().m_82400_(scanRange),
                this::isValidThreatTarget);

        LivingEntity nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (LivingEntity candidate : candidates) {
            double dist = this.m_20280_(candidate);
            // Strict less-than keeps the first candidate found among equal distances.
            if (dist > scanRangeSqr || dist >= nearestDist) {
                continue;
            }
            nearest = candidate;
            nearestDist = dist;
        }
        return nearest;
    }

    private boolean isValidThreatTarget(LivingEntity target) {
        // Rejects every Scp106Entity, not just itself, so two of them never target each other.
        if (target == null || !target.m_6084_() || target == this || target instanceof Scp106Entity) {
            return false;
        }
        return ScpAiRules.canBeGeneralHostileTarget(target);
    }

    /**
     * Counts calls without progress. When more than 3 blocks away (9 squared) and the squared
     * distance has not dropped by at least 0.06, the counter gains 1, capped at 120; otherwise it
     * loses 3, floored at 0. Example: 30 stuck calls then 2 progressing calls leave 24.
     */
    private void updatePursuitProgress(LivingEntity target) {
        double distSqr = this.m_20280_(target);
        if (lastPursuitDistanceSqr < 0.0D) {
            lastPursuitDistanceSqr = distSqr;
            pursuitStuckTicks = 0;
            return;
        }

        if (distSqr > 9.0D && distSqr >= lastPursuitDistanceSqr - 0.06D) {
            pursuitStuckTicks = Math.min(120, pursuitStuckTicks + 1);
        } else {
            pursuitStuckTicks = Math.max(0, pursuitStuckTicks - 3);
        }
        lastPursuitDistanceSqr = distSqr;

        // After 25 net stuck calls, and only while m_20096_ is true, it gets a horizontal push of
        // 0.26 toward the target and a vertical speed of at least 0.46.
        if (pursuitStuckTicks > 24 && this.m_20096_()) {
            Vec3 to = target.m_20182_().m_82546_(this.m_20182_());
            Vec3 flat = new Vec3(to.f_82479_, 0.0D, to.f_82481_);
            if (flat.m_82556_() > 0.01D) {
                Vec3 push = flat.m_82541_().m_82490_(0.26D);
                Vec3 current = this.m_20184_();
                this.m_20334_(push.f_82479_, Math.max(current.f_82480_, 0.46D), push.f_82481_);
                this.f_19812_ = true;
            }
        }

        // Needs at least 57 net stuck calls, since the counter rises by one at a time; resetting
        // both values afterward restarts the stuck count from a fresh baseline.
        if (pursuitStuckTicks > 56 && !containmentInterference) {
            emergencyRepositionNearTarget(target);
            pursuitStuckTicks = 0;
            lastPursuitDistanceSqr = -1.0D;
        }
    }

    /**
     * Proceeds only when f_19797_ is a multiple of the configured cooldown and a random double
     * does not exceed the configured chance. For targets within 7 blocks (49 squared), a further
     * 75% of attempts are dropped.
     */
    private void tryTeleportNearTarget(LivingEntity target) {
        if (containmentInterference) {
            return;
        }
        if (this.f_19797_ % ScpBalanceConfig.scp106TeleportCooldownTicks() != 0) {
            return;
        }
        if (this.f_19796_.m_188500_() > ScpBalanceConfig.scp106TeleportChance()) {
            return;
        }

        double distSqr = this.m_20280_(target);
        if (distSqr < 49.0D && this.f_19796_.m_188501_() > 0.25F) {
            return;
        }

        // Up to 16 spots within ±6 blocks of the target horizontally, with height clamped one
        // above m_141937_ and two below m_151558_. The first spot where m_20984_ returns true ends
        // the loop with a sound and corrosion.
        for (int i = 0; i < 16; i++) {
            double x = target.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 12.0D;
            double y = Mth.m_14008_(
                    target.m_20186_() + this.f_19796_.m_188503_(5) - 2.0D,
                    this.m_9236_().m_141937_() + 1,
                    this.m_9236_().m_151558_() - 2);
            double z = target.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 12.0D;

            if (this.m_20984_(x, y, z, true)) {
                this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 0.9F, 0.75F);
                corrodeTouchedArea();
                return;
            }
        }
    }

    /**
     * Same search as tryTeleportNearTarget but centred on itself, wider (±9 blocks) and with only
     * 8 attempts.
     */
    private void tryRandomTeleport() {
        if (containmentInterference) {
            return;
        }
        for (int i = 0; i < 8; i++) {
            double x = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 18.0D;
            double y = Mth.m_14008_(
                    this.m_20186_() + this.f_19796_.m_188503_(5) - 2.0D,
                    this.m_9236_().m_141937_() + 1,
                    this.m_9236_().m_151558_() - 2);
            double z = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 18.0D;

            if (this.m_20984_(x, y, z, true)) {
                this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 0.8F, 0.65F);
                corrodeTouchedArea();
                return;
            }
        }
    }

    private void corrodeTouchedArea() {
        if (containmentInterference) {
            return;
        }
        Block corrosionBlock = ModBlocks.CORROSION_BLOCK.get();
        BlockState sourceCorrosionState = corrosionBlock instanceof CorrosionBlock corrosion
                ? CorrosionBlock.sourceState(corrosion)
                : corrosionBlock.m_49966_();
        BlockState infectedCorrosionState = corrosionBlock instanceof CorrosionBlock corrosion
                ? CorrosionBlock.infectedState(corrosion)
                : corrosionBlock.m_49966_();
        // The box is inflated by 0.15 and both bounds are floored, so every block cell the
        // slightly enlarged box overlaps is visited.
        AABB box = this.m_20191_().m_82400_(0.15D);
        int minX = Mth.m_14107_(box.f_82288_);
        int maxX = Mth.m_14107_(box.f_82291_);
        int minY = Mth.m_14107_(box.f_82289_);
        int maxY = Mth.m_14107_(box.f_82292_);
        int minZ = Mth.m_14107_(box.f_82290_);
        int maxZ = Mth.m_14107_(box.f_82293_);

        // The first block corroded becomes the source, the rest are infected
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        boolean sourcePlaced = false;
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    cursor.m_122178_(x, y, z);
                    if (!sourcePlaced) {
                        sourcePlaced = corrodeAt(cursor, sourceCorrosionState);
                    } else {
                        corrodeAt(cursor, infectedCorrosionState);
                    }
                }
            }
        }
    }

    /**
     * Does not check containmentInterference itself; its caller in updatePursuitProgress does. It
     * searches a tighter ±4-block area with 10 attempts and corrodes nothing.
     */
    private void emergencyRepositionNearTarget(LivingEntity target) {
        for (int i = 0; i < 10; i++) {
            double x = target.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 8.0D;
            double y = Mth.m_14008_(
                    target.m_20186_() + this.f_19796_.m_188503_(3) - 1.0D,
                    this.m_9236_().m_141937_() + 1,
                    this.m_9236_().m_151558_() - 2);
            double z = target.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 8.0D;
            if (this.m_20984_(x, y, z, true)) {
                this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 0.7F, 0.7F);
                return;
            }
        }
    }

    /**
     * Returns whether a block was placed, which corrodeTouchedArea uses to decide whether the
     * single source block has been used. Active containment blocks, existing corrosion and states
     * failing any of the checks below are left unchanged.
     */
    private boolean corrodeAt(BlockPos pos, BlockState corrosionState) {
        BlockState state = this.m_9236_().m_8055_(pos);
        if (state.m_60713_(ModBlocks.SCP106_CONTAINMENT_BLOCK.get())
                && state.m_61138_(Scp106ContainmentBlock.ACTIVE)
                && state.m_61143_(Scp106ContainmentBlock.ACTIVE)) {
            return false;
        }
        if (state.m_60713_(ModBlocks.CORROSION_BLOCK.get())) {
            return false;
        }
        if (!state.m_60819_().m_76178_()) {
            return false;
        }
        if (state.m_60795_()) {
            return false;
        }
        float hardness = state.m_60800_(this.m_9236_(), pos);
        if (hardness < 0.0F || state.m_155947_()) {
            return false;
        }
        this.m_9236_().m_7731_(pos, corrosionState, 3);
        return true;
    }

    private boolean isContainedByField() {
        return !gatherTouchedActiveContainmentBlocks().isEmpty();
    }

    private boolean isNearActiveContainmentField() {
        return !gatherActiveContainmentBlocks(0.7D).isEmpty();
    }

    /**
     * A 0.22 margin counts blocks flush against the bounding box as touched;
     * gatherActiveContainmentBlocks with 0.7 defines the wider near zone.
     */
    private List<BlockPos> gatherTouchedActiveContainmentBlocks() {
        return gatherActiveContainmentBlocks(0.22D);
    }

    private List<BlockPos> gatherActiveContainmentBlocks(double inflate) {
        AABB box = this.m_20191_().m_82400_(inflate);
        int minX = Mth.m_14107_(box.f_82288_);
        int maxX = Mth.m_14107_(box.f_82291_);
        int minY = Mth.m_14107_(box.f_82289_);
        int maxY = Mth.m_14107_(box.f_82292_);
        int minZ = Mth.m_14107_(box.f_82290_);
        int maxZ = Mth.m_14107_(box.f_82293_);

        List<BlockPos> touched = new ArrayList<>();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    cursor.m_122178_(x, y, z);
                    BlockState state = this.m_9236_().m_8055_(cursor);
                    if (!state.m_60713_(ModBlocks.SCP106_CONTAINMENT_BLOCK.get())) {
                        continue;
                    }
                    if (!state.m_61138_(Scp106ContainmentBlock.ACTIVE) || !state.m_61143_(Scp106ContainmentBlock.ACTIVE)) {
                        continue;
                    }
                    // Stores m_7949_ of the cursor rather than the cursor itself, because the same
                    // mutable cursor is moved on the next iteration.
                    touched.add(cursor.m_7949_());
                }
            }
        }
        return touched;
    }

    private void processContainmentBreak(List<BlockPos> touchedBlocks) {
        if (touchedBlocks.isEmpty()) {
            return;
        }
        // Drops progress for blocks no longer touched before the player check, so walking off a
        // block loses its progress even when no player is near.
        containmentBreakProgress.keySet().removeIf(key ->
                touchedBlocks.stream().noneMatch(pos -> pos.m_121878_() == key));
        // Without a qualifying player nearby, progress on still-touched blocks is kept but frozen.
        if (!isTriggerPlayerNearby()) {
            return;
        }

        for (BlockPos pos : touchedBlocks) {
            long key = pos.m_121878_();
            int ticks = Math.min(CONTAINMENT_BREAK_TICKS, containmentBreakProgress.getOrDefault(key, 0) + 1);
            containmentBreakProgress.put(key, ticks);

            // Maps progress to a stage: 100 gives 1, 500 gives 5, and 599 gives 5 since 5.99
            // floors; 600 gives 6, which is capped to 5.
            int stage = Math.min(5, (ticks * 6) / CONTAINMENT_BREAK_TICKS);
            Scp106ContainmentBlock.setBreakStage(this.m_9236_(), pos, stage);
            if (ticks % 20 == 0) {
                this.m_9236_().m_5594_(null, pos, SoundEvents.f_11668_, SoundSource.HOSTILE, 0.22F, 0.55F + stage * 0.06F);
            }

            // Stops after a collapse because the remaining touched blocks may have just been
            // turned into corrosion.
            if (ticks >= CONTAINMENT_BREAK_TICKS) {
                collapseContainmentCluster(pos);
                break;
            }
        }
    }

    /**
     * Converts the cluster linked to origin into corrosion, with the first converted block as the
     * source. Positions that are no longer containment blocks are skipped and lose their progress
     * entry.
     */
    private void collapseContainmentCluster(BlockPos origin) {
        Set<BlockPos> cluster = gatherContainmentCluster(origin);
        if (cluster.isEmpty()) {
            return;
        }

        Block corrosionBlock = ModBlocks.CORROSION_BLOCK.get();
        BlockState sourceCorrosion = corrosionBlock instanceof CorrosionBlock corrosion
                ? CorrosionBlock.sourceState(corrosion)
                : corrosionBlock.m_49966_();
        BlockState infectedCorrosion = corrosionBlock instanceof CorrosionBlock corrosion
                ? CorrosionBlock.infectedState(corrosion)
                : corrosionBlock.m_49966_();

        boolean sourcePlaced = false;
        for (BlockPos blockPos : cluster) {
            BlockState current = this.m_9236_().m_8055_(blockPos);
            if (!current.m_60713_(ModBlocks.SCP106_CONTAINMENT_BLOCK.get())) {
                containmentBreakProgress.remove(blockPos.m_121878_());
                continue;
            }
            BlockState next = sourcePlaced ? infectedCorrosion : sourceCorrosion;
            sourcePlaced = true;
            this.m_9236_().m_7731_(blockPos, next, 3);
            containmentBreakProgress.remove(blockPos.m_121878_());
            Scp106ContainmentBlock.setBreakStage(this.m_9236_(), blockPos, 0);
        }

        this.m_9236_().m_5594_(null, origin, SoundEvents.f_11913_, SoundSource.HOSTILE, 1.0F, 0.54F);
        this.m_9236_().m_5594_(null, origin, SoundEvents.f_12601_, SoundSource.HOSTILE, 1.15F, 0.58F);
        // The breach lockdown fires even if every cluster position was skipped, as long as the
        // cluster itself was not empty.
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            ScpContainmentLockdown.triggerScp106Breach(serverLevel, origin);
        }
    }

    /**
     * Breadth-first flood fill over containment blocks, active or not. A position may be queued
     * more than once, so membership is rechecked when each one is polled.
     */
    private Set<BlockPos> gatherContainmentCluster(BlockPos origin) {
        Set<BlockPos> cluster = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(origin);

        // The limit is checked only before each poll, so the set stops growing at exactly
        // CONTAINMENT_CLUSTER_LIMIT entries.
        while (!queue.isEmpty() && cluster.size() < CONTAINMENT_CLUSTER_LIMIT) {
            BlockPos current = queue.poll();
            if (cluster.contains(current)) {
                continue;
            }
            if (!this.m_9236_().m_8055_(current).m_60713_(ModBlocks.SCP106_CONTAINMENT_BLOCK.get())) {
                continue;
            }
            cluster.add(current);

            for (BlockPos offset : CONTAINMENT_CHAIN_OFFSETS) {
                BlockPos next = current.m_121955_(offset);
                if (cluster.contains(next)) {
                    continue;
                }
                if (this.m_9236_().m_8055_(next).m_60713_(ModBlocks.SCP106_CONTAINMENT_BLOCK.get())) {
                    queue.add(next);
                }
            }
        }
        return cluster;
    }

    /**
     * Keeps offsets with a Manhattan length of 1 or 2 inside a 5×3×5 box, which gives 22 offsets.
     * A step such as (2, 0, 0) links blocks across a one-block gap.
     */
    private static List<BlockPos> createContainmentChainOffsets() {
        List<BlockPos> offsets = new ArrayList<>();
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    int manhattan = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
                    if (manhattan == 0 || manhattan > 2) {
                        continue;
                    }
                    offsets.add(new BlockPos(dx, dy, dz));
                }
            }
        }
        return offsets;
    }

    /**
     * Players passing the filter are first found in a cube of 15 blocks and then checked against a
     * radius of 15 (225 squared).
     */
    private boolean isTriggerPlayerNearby() {
        double range = CONTAINMENT_TRIGGER_PLAYER_RANGE;
        double rangeSqr = range * range;
        List<Player> players = this.m_9236_().m_6443_(
                Player.class,
                this.m_20191_().m_82400_(range),
                candidate -> candidate.m_6084_() && !candidate.m_7500_() && !candidate.m_5833_());
        for (Player player : players) {
            if (this.m_20280_(player) <= rangeSqr) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_7327_(Entity entity) {
        // Capture needs no interference, no suppression and a ServerPlayer at or below 65% of its
        // m_21233_ value, e.g. 13 when that value is 20.
        boolean hit = super.m_7327_(entity);
        if (hit && entity instanceof LivingEntity living) {
            if (!containmentInterference
                    && externalSuppressionTicks <= 0
                    && living instanceof ServerPlayer player
                    && player.m_21223_() <= player.m_21233_() * 0.65F) {
                Scp106PocketEvents.capture(player);
            }
            // The configured effect is applied to every living entity that is hit, whether or not
            // a capture happened.
            living.m_7292_(new MobEffectInstance(
                    MobEffects.f_19615_,
                    ScpBalanceConfig.scp106WitherDurationTicks(),
                    ScpBalanceConfig.scp106WitherAmplifier()));
        }
        return hit;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only damage of type DamageTypes.f_286979_ reaches the parent handler; every other source
        // is refused and reported as not applied.
        if (source.m_276093_(DamageTypes.f_286979_)) {
            return super.m_6469_(source, amount);
        }
        return false;
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public void m_7840_(double fallDistance, boolean onGround, BlockState state, BlockPos pos) {
    }

    @Override
    protected boolean m_8028_() {
        return false;
    }

    /**
     * Non-positive durations are ignored. Keeping the maximum means a shorter request never cuts
     * an active suppression short; while suppression lasts, m_8119_ treats the entity as
     * interfered with and m_7327_ skips capture.
     */
    public void applyExternalSuppression(int ticks) {
        if (ticks <= 0) {
            return;
        }
        this.externalSuppressionTicks = Math.max(this.externalSuppressionTicks, ticks);
    }
}

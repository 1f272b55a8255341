/*
 * Simulates a player-owned flying drone on the server side: ReconDroneEntity keeps battery, hull,
 * rotor, two motors, four propellers, frame, flight modes, autopilot target and attitude in
 * synchronized entity data. Each m_8119_ call turns either pilot commands stored by
 * applyManualInput or a guided mode (kamikaze, landing, autopilot) into smoothed control values,
 * mixes them through per-propeller efficiencies into attitude, yaw, thrust and lift, and moves the
 * entity. Hits, collisions and propeller strikes lower component health, which in turn weakens
 * flight and can set the crash flag, after which the drone falls and may explode. While linked it
 * records a breadcrumb trail, and on signal loss or low battery it flies that trail backwards to a
 * landing-spot block or to the owner, lands and powers off; m_7380_ and m_7378_ write and read the
 * state as a CompoundTag, which m_6071_ also uses to pack the drone into an item.
 */
package com.soldemex.scpoutline.entity;

import com.soldemex.scpoutline.registry.ModBlocks;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.util.DroneControlManager;
import com.soldemex.scpoutline.util.DroneTerminalUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class ReconDroneEntity extends FlyingMob {
    /**
     * Battery is kept in whole units from 0 to MAX_BATTERY; m_8119_ subtracts at least one unit on
     * each call where f_19797_ is a multiple of 20, so at the minimum drain a full pack lasts 720
     * such calls.
     */
    public static final int MAX_BATTERY = 720;
    /**
     * Both ratios compare battery to MAX_BATTERY: at or below 0.22 (158 of 720 units) the owner
     * gets one warning, and at or below 0.16 (115 units) a powered drone in free flight starts
     * returning home.
     */
    private static final float LOW_BATTERY_WARN_RATIO = 0.22f;
    private static final float LOW_BATTERY_RETURN_RATIO = 0.16f;

    /**
     * Every accessor below is registered against this class and must also get a starting value in
     * m_8097_; the health fields use a 0 to 100 scale and are clamped on every read and write.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Integer> BATTERY = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> HULL = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> ROTOR = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> LEFT_MOTOR = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> RIGHT_MOTOR = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> PROP_FL = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> PROP_FR = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> PROP_BL = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> PROP_BR = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> FRAME = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> CRASHED = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> POWERED = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> AUTOPILOT = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> GPS_ASSIST = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> AI_ASSIST = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> LANDING_MODE = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135035_);
    /**
     * The autopilot target is held as integer block coordinates; getAutopilotTarget adds 0.5 to
     * each so the drone aims at the block centre.
     */
    private static final EntityDataAccessor<Integer> TARGET_X = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> TARGET_Y = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> TARGET_Z = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135028_);
    /**
     * Visual attitude in degrees, rewritten by the flight and crash code on each update and
     * clamped to plus or minus 90 when read back from NBT.
     */
    private static final EntityDataAccessor<Float> DRONE_PITCH = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DRONE_ROLL = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DRONE_COLOR = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135028_);
    /**
     * Clamped to 0.4 through 2.2 on read and write; it scales thrust through rotorEff, top speed,
     * rotor visual speed and battery drain.
     */
    private static final EntityDataAccessor<Float> ROTOR_SPEED_MULT = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135029_);
    /**
     * Remaining jam time, capped at MAX_JAM_TICKS and counted down by one per update; while it is
     * above zero hasControlSignal fails and noise is added to the controls.
     */
    private static final EntityDataAccessor<Integer> JAM_TICKS = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> KAMIKAZE = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135035_);
    /**
     * Entity id of the chase target, or -1 when there is none; getKamikazeTarget resolves it only
     * on a ServerLevel.
     */
    private static final EntityDataAccessor<Integer> KAMIKAZE_TARGET_ID = SynchedEntityData.m_135353_(ReconDroneEntity.class,
            EntityDataSerializers.f_135028_);
    /**
     * Number of consecutive updates without signal tolerated before return-to-home starts; also
     * reused as the cool-down after cancelLandingByPilot.
     */
    private static final int SIGNAL_LOSS_GRACE_TICKS = 35;
    /**
     * A trail point is taken at most once every RETURN_TRACE_INTERVAL updates while linked, and
     * only the newest RETURN_TRACE_MAX points are kept, so the trail covers roughly the last 700
     * linked updates of movement.
     */
    private static final int RETURN_TRACE_INTERVAL = 5;
    private static final int RETURN_TRACE_MAX = 140;
    /**
     * A crashed drone with a critical failure explodes as soon as m_20096_ holds or after this
     * many crashed updates, whichever comes first.
     */
    private static final int CRASH_EXPLODE_TICKS = 28;
    private static final int MAX_JAM_TICKS = 400;

    /**
     * Last pilot command, each axis clamped to -1..1 by applyManualInput and replayed for
     * inputTicks updates; the smoothed fields are the filtered values actually flown, carried over
     * between updates.
     */
    private float inputForward;
    private float inputStrafe;
    private float inputVertical;
    private float inputYaw;
    private float smoothedForward;
    private float smoothedStrafe;
    private float smoothedVertical;
    private float smoothedYaw;
    private int inputTicks;

    /**
     * Update counters: ramCooldownTicks blocks repeat ram hits, holdSettleTicks counts idle
     * updates before a GPS hold point is taken, autopilotStallTicks counts updates stuck away from
     * the target, and signalLostTicks counts updates without a link.
     */
    private int ramCooldownTicks;
    private int holdSettleTicks;
    private int autopilotStallTicks;
    private int signalLostTicks;
    private int traceRecordCooldown;
    /**
     * Index into returnTrace of the next waypoint; it walks down from the newest point toward 0,
     * and -1 means no trail waypoint remains.
     */
    private int returnTraceIndex = -1;
    /**
     * Limits the large block scan in findNearestLandingSpot to one per 30 calls of
     * resolveLandingSpot.
     */
    private int landingSpotSearchCooldown;
    private int crashedTicks;
    /**
     * While positive, runReturnToHomeLogic turns return-to-home off and signal recovery does not
     * start an auto-landing, so a pilot's cancel is not overridden at once.
     */
    private int landingCancelCooldownTicks;
    private boolean returnToHomeMode;
    /**
     * Makes the signal-restored message go out once per return rather than on every update near
     * the landing spot.
     */
    private boolean signalRecoveredMessageSent;
    @Nullable
    private BlockPos cachedLandingSpot;
    private final List<Vec3> returnTrace = new ArrayList<>();
    /**
     * Point the GPS assist pulls the drone back toward while it is idle; null means no hold is
     * active.
     */
    private Vec3 gpsHoldPosition;
    /**
     * Lets onCrashTriggered run only on the update where the crash flag turns on, not on every
     * crashed update.
     */
    private boolean wasCrashedLastTick;
    /**
     * Yaw change applied per update in degrees, clamped to plus or minus 7.2.
     */
    private float yawVelocityDeg;
    /**
     * Measure from 0 to 1 of abrupt pilot input: raised in applyManualInput, decayed each update,
     * and used for jitter and overspeed tumbling in manual flight.
     */
    private float controlStress;
    /**
     * Heading the AI assist holds while yaw input is near zero; NaN means it has not been captured
     * yet.
     */
    private float aiYawHoldDeg = Float.NaN;
    /**
     * After an obstacle dodge, blocks a new look-ahead probe for 8 updates.
     */
    private int aiObstacleBypassTicks;
    /**
     * Hysteresis flag for the low-battery warning, so the message is sent once per discharge.
     */
    private boolean lowBatteryWarned;

    /**
     * Sets f_19794_ false, m_20242_ and m_21557_ true and f_21364_ to 0 at construction; m_8119_
     * later switches m_20242_ itself depending on crash and power state.
     */
    public ReconDroneEntity(EntityType<? extends ReconDroneEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = false;
        this.m_20242_(true);
        this.m_21557_(true);
        this.f_21364_ = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return FlyingMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40.0D)
                .m_22268_(Attributes.f_22280_, 0.45D)
                .m_22268_(Attributes.f_22279_, 0.3D);
    }

    /**
     * Seeds every synced field: all components at 100, a full battery, powered off, GPS assist on,
     * AI assist off and no kamikaze target (-1). Reading an accessor that was never defined here
     * throws, so each new accessor needs a line in this method.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(BATTERY, MAX_BATTERY);
        this.f_19804_.m_135372_(HULL, 100.0f);
        this.f_19804_.m_135372_(ROTOR, 100.0f);
        this.f_19804_.m_135372_(LEFT_MOTOR, 100.0f);
        this.f_19804_.m_135372_(RIGHT_MOTOR, 100.0f);
        this.f_19804_.m_135372_(PROP_FL, 100.0f);
        this.f_19804_.m_135372_(PROP_FR, 100.0f);
        this.f_19804_.m_135372_(PROP_BL, 100.0f);
        this.f_19804_.m_135372_(PROP_BR, 100.0f);
        this.f_19804_.m_135372_(FRAME, 100.0f);
        this.f_19804_.m_135372_(CRASHED, false);
        this.f_19804_.m_135372_(POWERED, false);
        this.f_19804_.m_135372_(AUTOPILOT, false);
        this.f_19804_.m_135372_(GPS_ASSIST, true);
        this.f_19804_.m_135372_(AI_ASSIST, false);
        this.f_19804_.m_135372_(LANDING_MODE, false);
        this.f_19804_.m_135372_(TARGET_X, 0);
        this.f_19804_.m_135372_(TARGET_Y, 0);
        this.f_19804_.m_135372_(TARGET_Z, 0);
        this.f_19804_.m_135372_(DRONE_PITCH, 0f);
        this.f_19804_.m_135372_(DRONE_ROLL, 0f);
        // Default body colour; setDroneColorRGB keeps only the low 24 bits of later values.
        this.f_19804_.m_135372_(DRONE_COLOR, 0x6FC6FF);
        this.f_19804_.m_135372_(ROTOR_SPEED_MULT, 1.0f);
        this.f_19804_.m_135372_(JAM_TICKS, 0);
        this.f_19804_.m_135372_(KAMIKAZE, false);
        this.f_19804_.m_135372_(KAMIKAZE_TARGET_ID, -1);
    }

    @Override
    public void m_7023_(Vec3 input) {
        // Prevent vanilla AI/mob movement from overriding drone control logic.
    }

    /**
     * One update of the drone. Order: cool-downs, crash detection and crashed fall, battery
     * warnings, powered-off settle, signal and return-to-home, mode-specific control targets,
     * smoothing, noise, assists, mixing into attitude and yaw, thrust, lift, drag, GPS hold,
     * damping, stall kick, speed cap, move, damage and battery drain. Each early return skips
     * everything after it, including the battery drain.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        // Counted down before the f_46443_ return, so this cool-down keeps decreasing even when
        // the rest of the update is skipped.
        if (this.ramCooldownTicks > 0) {
            this.ramCooldownTicks--;
        }
        // Everything below casts the level to ServerLevel, so this return has to stay ahead of it.
        if (this.m_9236_().f_46443_) {
            return;
        }

        // An empty battery, hull or rotor sets the crash flag; this update never clears it, only
        // the setter repair paths do.
        if (getBattery() <= 0 || getHullHealth() <= 0f || getRotorHealth() <= 0f) {
            setCrashed(true);
        }
        if (isCrashed() && !wasCrashedLastTick) {
            onCrashTriggered();
        }
        wasCrashedLastTick = isCrashed();
        if (this.landingCancelCooldownTicks > 0) {
            this.landingCancelCooldownTicks--;
        }
        if (getJamTicks() > 0) {
            setJamTicks(getJamTicks() - 1);
        }
        if (this.aiObstacleBypassTicks > 0) {
            this.aiObstacleBypassTicks--;
        }
        // Stress decays by 0.036 per update with AI assist and 0.014 without, so full stress of
        // 1.0 drains in about 28 or 72 updates.
        this.controlStress = Math.max(0f, this.controlStress - (isAiAssistEnabled() ? 0.036f : 0.014f));
        if (isCrashed()) {
            this.crashedTicks++;
            // A crash with a critical failure ends here in an explosion; a crash without one keeps
            // falling and can later be repaired.
            if (isCriticalFailure() && (this.m_20096_() || this.crashedTicks >= CRASH_EXPLODE_TICKS)) {
                triggerCriticalExplosion();
                return;
            }
            this.smoothedForward = 0.0f;
            this.smoothedStrafe = 0.0f;
            this.smoothedVertical = 0.0f;
            this.smoothedYaw = 0.0f;
            this.m_20242_(false);
            Vec3 v = this.m_20184_();
            double gravity = 0.082D;
            double terminalY = -1.85D;
            // On m_20096_, a vertical speed above 0.24 bounces back at 34 percent, capped at 0.42,
            // with horizontal speed cut to 58 percent; for example vy -1.0 becomes +0.34. Slower
            // contacts stop vertically and slide at 52 percent.
            if (this.m_20096_()) {
                if (Math.abs(v.f_82480_) > 0.24D) {
                    v = new Vec3(v.f_82479_ * 0.58D, Math.min(0.42D, -v.f_82480_ * 0.34D), v.f_82481_ * 0.58D);
                } else {
                    v = new Vec3(v.f_82479_ * 0.52D, 0.0D, v.f_82481_ * 0.52D);
                }
            } else {
                // In the air, gravity 0.082 is subtracted, 0.985 air drag applied and the result
                // clamped at -1.85; from rest vy goes -0.081, then -0.160, and keeps falling until
                // the clamp.
                double vy = (v.f_82480_ - gravity) * 0.985D;
                vy = Math.max(terminalY, vy);
                v = new Vec3(v.f_82479_ * 0.94D, vy, v.f_82481_ * 0.94D);
            }

            float crashPitch = this.f_19804_.m_135370_(DRONE_PITCH);
            float crashRoll = this.f_19804_.m_135370_(DRONE_ROLL);
            // On the ground the pitch target is 88 and the roll target 0; in the air the roll
            // target stays ahead of the current roll by the tumble amount, which is 7 degrees at
            // rest and grows with v.m_165924_() and falling speed, so a faster fall spins harder.
            if (this.m_20096_()) {
                crashPitch = Mth.m_14189_(0.18f, crashPitch, 88f);
                crashRoll = Mth.m_14189_(0.22f, crashRoll, 0f);
            } else {
                float tumble = (float) (v.m_165924_() * 62.0D + Math.abs(v.f_82480_) * 34.0D + 7.0D);
                float tumbleDir = (v.f_82479_ + v.f_82481_) >= 0.0D ? 1.0f : -1.0f;
                crashPitch = Mth.m_14189_(0.14f, crashPitch, 160f);
                crashRoll = Mth.m_14189_(0.16f, crashRoll, crashRoll + tumble * tumbleDir);
            }

            this.f_19804_.m_135381_(DRONE_PITCH, crashPitch);
            this.f_19804_.m_135381_(DRONE_ROLL, crashRoll);
            m_20256_(v);
            this.m_6478_(MoverType.SELF, this.m_20184_());
            applyPhysicalCollisionFeedback(true);

            // Smoke on every fourth update of a crash, only as a visual cue.
            if (this.f_19797_ % 4 == 0) {
                ((ServerLevel) this.m_9236_()).m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(),
                        1, 0.05, 0.02, 0.05, 0.0);
            }
            return;
        }

        // The warning fires once at a ratio of 0.22 or less and is re-armed only above 0.28 (202
        // units), so a charge hovering near the threshold does not repeat the message.
        float batteryRatio = getBattery() / (float) MAX_BATTERY;
        if (!this.lowBatteryWarned && batteryRatio <= LOW_BATTERY_WARN_RATIO) {
            sendOwnerStatus(getOwnerPlayer(), "message.scpoutline.drone_low_battery");
            this.lowBatteryWarned = true;
        } else if (this.lowBatteryWarned && batteryRatio > 0.28f) {
            this.lowBatteryWarned = false;
        }
        // Starts only when no landing, return, kamikaze or autopilot is active; beginReturnToHome
        // turns autopilot on, which keeps this from firing again on the next update.
        if (isPoweredOn()
                && batteryRatio <= LOW_BATTERY_RETURN_RATIO
                && !isLandingMode()
                && !this.returnToHomeMode
                && !isKamikazeMode()
                && !isAutopilotEnabled()) {
            beginReturnToHome(getOwnerPlayer());
            sendOwnerStatus(getOwnerPlayer(), "message.scpoutline.drone_low_battery_return");
        }

        // Powered off: controls, modes and holds are reset and the attitude levels out. On
        // m_20096_ horizontal speed drops to 45 percent per update; in the air the drone sinks
        // 0.08 faster per update down to -0.62 while horizontal speed decays to 86 percent.
        if (!isPoweredOn()) {
            this.smoothedYaw = 0.0f;
            this.smoothedVertical = 0.0f;
            this.smoothedStrafe = 0.0f;
            this.smoothedForward = 0.0f;
            this.yawVelocityDeg = 0f;
            this.gpsHoldPosition = null;
            clearKamikazeTarget();
            this.returnToHomeMode = false;
            this.signalLostTicks = 0;
            this.inputTicks = 0;
            this.f_19804_.m_135381_(AUTOPILOT, false);
            this.f_19804_.m_135381_(LANDING_MODE, false);
            this.m_20242_(false);
            this.f_19804_.m_135381_(DRONE_PITCH, Mth.m_14179_(0.22f, this.f_19804_.m_135370_(DRONE_PITCH), 0f));
            this.f_19804_.m_135381_(DRONE_ROLL, Mth.m_14179_(0.22f, this.f_19804_.m_135370_(DRONE_ROLL), 0f));
            Vec3 resting = this.m_20184_();
            if (this.m_20096_()) {
                resting = new Vec3(resting.f_82479_ * 0.45D, 0.0D, resting.f_82481_ * 0.45D);
            } else {
                // Parking in air: gently settle downward instead of free-fall instant crash.
                resting = new Vec3(resting.f_82479_ * 0.86D, Math.max(-0.62D, resting.f_82480_ - 0.08D), resting.f_82481_ * 0.86D);
            }
            m_20256_(resting);
            this.m_6478_(MoverType.SELF, this.m_20184_());
            applyPhysicalCollisionFeedback(false);
            return;
        }
        this.m_20242_(true);

        ServerPlayer ownerPlayer = getOwnerPlayer();
        boolean jammed = isJammed();
        // Jamming cancels every guided mode and return-to-home and keeps the signal-loss counter
        // at zero, so a jammed drone neither returns home nor builds up toward it; manual input is
        // still replayed, with noise added below.
        if (jammed) {
            clearKamikazeTarget();
            this.f_19804_.m_135381_(AUTOPILOT, false);
            this.f_19804_.m_135381_(LANDING_MODE, false);
            this.returnToHomeMode = false;
            this.signalLostTicks = 0;
        }
        // With a link, a trail point is recorded unless the drone is returning; while returning,
        // entering the landing-spot area starts one auto-landing toward landingSpot.m_7494_().
        boolean hasSignal = !jammed && ownerPlayer != null && hasControlSignal(ownerPlayer);
        if (hasSignal) {
            this.signalLostTicks = 0;
            if (!this.returnToHomeMode) {
                recordTracePoint();
            } else if (this.landingCancelCooldownTicks <= 0 && isInsideLandingSpotArea() && !this.signalRecoveredMessageSent) {
                sendOwnerStatus(ownerPlayer, "message.scpoutline.drone_signal_restored_autoland");
                this.signalRecoveredMessageSent = true;
                BlockPos landingSpot = resolveLandingSpot(ownerPlayer);
                if (landingSpot != null) {
                    setAutopilotTarget(landingSpot.m_7494_());
                    setLandingMode(true);
                    setAutopilotEnabled(true);
                }
            }
        } else {
            // Without a link, return-to-home begins after 35 consecutive signal-less updates; a
            // jammed drone never gets here with a count above zero because the jam branch resets
            // it.
            this.signalLostTicks++;
            if (!jammed && !this.returnToHomeMode && this.signalLostTicks >= SIGNAL_LOSS_GRACE_TICKS) {
                beginReturnToHome(ownerPlayer);
            }
        }

        if (this.returnToHomeMode && !jammed) {
            runReturnToHomeLogic(ownerPlayer, hasSignal);
        }

        // guidedMode covers any automatic steering; stabilizeAssist is on under AI assist or
        // guided flight and enables braking, heading hold and obstacle dodging below.
        boolean gpsAssist = isGpsAssistEnabled();
        boolean aiAssist = isAiAssistEnabled();
        boolean guidedMode = isAutopilotEnabled() || isLandingMode() || isKamikazeMode();
        boolean stabilizeAssist = aiAssist || guidedMode;
        if (!aiAssist) {
            this.aiYawHoldDeg = Float.NaN;
        }
        // Component healths become 0..1 efficiencies. rotorEff combines rotor health, speed
        // multiplier and average propeller efficiency: all parts at 100 with multiplier 1 give 1 ×
        // 1 × (0.35 + 0.85) = 1.2, capped at 2.4. frameEff is floored at 0.1 so a wrecked frame
        // still allows some forward thrust and yaw.
        float speedMult = getRotorSpeedMultiplier();
        float propFlEff = Mth.m_14036_(getFrontLeftPropellerHealth() / 100.0f, 0.0f, 1.0f);
        float propFrEff = Mth.m_14036_(getFrontRightPropellerHealth() / 100.0f, 0.0f, 1.0f);
        float propBlEff = Mth.m_14036_(getBackLeftPropellerHealth() / 100.0f, 0.0f, 1.0f);
        float propBrEff = Mth.m_14036_(getBackRightPropellerHealth() / 100.0f, 0.0f, 1.0f);
        float propAvgEff = (propFlEff + propFrEff + propBlEff + propBrEff) * 0.25f;
        float rotorEff = Mth.m_14036_((getRotorHealth() / 100f) * speedMult * (0.35f + propAvgEff * 0.85f), 0.0f, 2.4f);
        float leftEff = Mth.m_14036_(getLeftMotorHealth() / 100f, 0.0f, 1.0f);
        float rightEff = Mth.m_14036_(getRightMotorHealth() / 100f, 0.0f, 1.0f);
        float frameEff = Mth.m_14036_(getFrameHealth() / 100f, 0.1f, 1.0f);

        float forward = 0f;
        float strafe = 0f;
        float vertical = 0f;
        float yawInput = 0f;

        // Chases the kamikaze target, aiming at 45 percent of its m_20206_ height. Heading error
        // divided by 38 and clamped gives yaw input, so 19 degrees of error gives 0.5. Forward is
        // at least 0.1 before the alignment factor, the speed multiplier is raised to at least
        // 1.55, and once to.m_82556_() is at most 4.2 the drone self-destructs. A missing target
        // clears the mode.
        if (isKamikazeMode()) {
            LivingEntity target = getKamikazeTarget();
            if (target == null) {
                clearKamikazeTarget();
            } else {
                Vec3 to = target.m_20182_().m_82520_(0, target.m_20206_() * 0.45D, 0).m_82546_(this.m_20182_());
                double horizontal = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
                float targetYaw = (float) (Mth.m_14136_(to.f_82481_, to.f_82479_) * (180D / Math.PI)) - 90f;
                yawInput = Mth.m_14036_(Mth.m_14177_(targetYaw - this.m_146908_()) / 38f, -1f, 1f);
                Vec3 body = toBodyFrame(to);
                float align = computeForwardAlignment(targetYaw, 0.22f);
                forward = Mth.m_14036_((float) body.f_82481_ / 4.0f, 0.1f, 1.35f) * align;
                strafe = Mth.m_14036_((float) body.f_82479_ / 5.0f, -0.6f, 0.6f);
                vertical = Mth.m_14036_((float) (to.f_82480_ * 0.3D), -1f, 1f);
                this.setRotorSpeedMultiplier(Math.max(this.getRotorSpeedMultiplier(), 1.55f));
                if (to.m_82556_() <= 4.2D) {
                    triggerSelfDestruct(target);
                    return;
                }
            }
            this.holdSettleTicks = 0;
            this.gpsHoldPosition = null;
        } else if (isLandingMode()) {
            Vec3 target = getAutopilotTarget();
            Vec3 to = target.m_82546_(this.m_20182_());
            double horizontal = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
            double horizontalSpeed = Math.sqrt(this.m_20184_().f_82479_ * this.m_20184_().f_82479_ + this.m_20184_().f_82481_ * this.m_20184_().f_82481_);
            double padY = target.f_82480_ - 1.0D;
            float targetYaw = (float) (Mth.m_14136_(to.f_82481_, to.f_82479_) * (180D / Math.PI)) - 90f;
            yawInput = Mth.m_14036_(Mth.m_14177_(targetYaw - this.m_146908_()) / 34f, -1f, 1f);
            Vec3 body = toBodyFrame(to);
            float align = computeForwardAlignment(targetYaw, 0.22f);
            // Approach height steps down with horizontal distance: beyond 4 blocks it aims 2.5
            // above padY, from 2 to 4 blocks 1.3, closer 0.22; for example a target y of 65.5
            // gives padY 64.5, so far out the drone holds at 67.0.
            double approachAltitude = horizontal > 4.0D ? padY + 2.5D : (horizontal > 2.0D ? padY + 1.3D : padY + 0.22D);
            double yErr = approachAltitude - this.m_20186_();

            forward = Mth.m_14036_((float) body.f_82481_ / 5.6f, -0.95f, 0.95f) * align;
            strafe = Mth.m_14036_((float) body.f_82479_ / 6.2f, -0.55f, 0.55f);
            vertical = Mth.m_14036_((float) (yErr * 0.40D), -0.90f, 0.85f);
            // Braking scales forward command by remaining distance over speed: 2 blocks away at
            // 0.3 speed gives (2 + 0.45) / (0.65 + 1.83) ≈ 0.99, while 0.5 blocks away at the same
            // speed gives 0.95 / 2.48 ≈ 0.38, so the drone slows as it nears the pad.
            if (stabilizeAssist) {
                float brake = (float) Mth.m_14008_((horizontal + 0.45D) / (0.65D + horizontalSpeed * 6.1D), 0.18D, 1.0D);
                forward *= brake;
                strafe *= Mth.m_14036_(brake + 0.16f, 0.25f, 1.0f);
                if (horizontal < 1.6D) {
                    yawInput *= 0.80f;
                }
            }
            if (horizontal < 1.0D) {
                forward *= 0.42f;
                strafe *= 0.42f;
            }
            // Within 0.65 blocks the drone mostly stops moving sideways and descends toward padY +
            // 0.06; within 0.7 a minimum sink rate is forced while more than 0.08 above the pad,
            // for example 0.5 above gives -0.26 - 0.12 = -0.38.
            if (horizontal < 0.65D) {
                double descendErr = (padY + 0.06D) - this.m_20186_();
                vertical = Mth.m_14036_((float) (descendErr * 0.58D), -0.95f, 0.30f);
                forward *= 0.20f;
                strafe *= 0.20f;
                yawInput *= 0.50f;
            }
            if (horizontal < 0.7D) {
                double abovePad = this.m_20186_() - (padY + 0.05D);
                if (abovePad > 0.08D) {
                    float forcedDescend = (float) Mth.m_14008_(-0.26D - abovePad * 0.24D, -0.92D, -0.18D);
                    vertical = Math.min(vertical, forcedDescend);
                }
            }
            // Touchdown needs either a near-still drone within 0.38 blocks and at most 0.22 above
            // padY, or m_20096_ within 0.9 blocks and 1.2 of padY. Then every mode is cleared,
            // velocity zeroed and the drone powered off, which also turns off both assists.
            if ((horizontal < 0.38D && this.m_20186_() <= padY + 0.22D && Math.abs(this.m_20184_().f_82480_) < 0.08D)
                    || (this.m_20096_() && horizontal < 0.9D && this.m_20186_() <= padY + 1.2D)) {
                this.m_20256_(this.m_20184_().m_82542_(0.45D, 0.0D, 0.45D));
                setAutopilotEnabled(false);
                setLandingMode(false);
                this.returnToHomeMode = false;
                this.signalRecoveredMessageSent = false;
                this.signalLostTicks = 0;
                this.holdSettleTicks = 0;
                this.m_20256_(Vec3.f_82478_);
                setPoweredOn(false);
                this.gpsHoldPosition = null;
                return;
            }
            // Keeps AUTOPILOT on each update so the guided gains, damping and speed bonus keep
            // applying during the descent.
            setAutopilotEnabled(true);
            this.holdSettleTicks = 0;
            this.gpsHoldPosition = null;
        } else if (isAutopilotEnabled()) {
            Vec3 target = getAutopilotTarget();
            Vec3 to = target.m_82546_(this.m_20182_());
            double horizontal = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
            double horizontalSpeed = Math.sqrt(this.m_20184_().f_82479_ * this.m_20184_().f_82479_ + this.m_20184_().f_82481_ * this.m_20184_().f_82481_);
            float targetYaw = (float) (Mth.m_14136_(to.f_82481_, to.f_82479_) * (180D / Math.PI)) - 90f;
            yawInput = Mth.m_14036_(Mth.m_14177_(targetYaw - this.m_146908_()) / 32f, -1f, 1f);
            Vec3 body = toBodyFrame(to);
            float align = computeForwardAlignment(targetYaw, 0.28f);
            forward = Mth.m_14036_((float) body.f_82481_ / 6.0f, -1f, 1f) * align;
            strafe = Mth.m_14036_((float) body.f_82479_ / 6.8f, -0.65f, 0.65f);
            vertical = Mth.m_14036_((float) (to.f_82480_ * 0.30D), -0.9f, 0.9f);
            if (stabilizeAssist) {
                float brake = (float) Mth.m_14008_((horizontal + 0.60D) / (0.9D + horizontalSpeed * 6.0D), 0.22D, 1.0D);
                forward *= brake;
                strafe *= Mth.m_14036_(brake + 0.12f, 0.30f, 1.0f);
                if (horizontal < 3.0D) {
                    vertical *= 0.82f;
                }
            }
            if (to.m_82556_() < 2.0D) {
                forward *= 0.30f;
                strafe *= 0.50f;
                vertical *= 0.50f;
            }

            // Once to.m_82556_() is under 0.36 and velocity's under 0.0225, autopilot hands over
            // to a GPS hold at the current position, with holdSettleTicks preset to 4 so the hold
            // is already settled. Return-to-home is excluded because it keeps assigning the next
            // trail waypoint instead.
            if (!this.returnToHomeMode && to.m_82556_() < 0.36D && this.m_20184_().m_82556_() < 0.0225D) {
                setAutopilotEnabled(false);
                this.gpsHoldPosition = this.m_20182_();
                this.holdSettleTicks = 4;
                this.smoothedYaw = 0.0f;
                this.smoothedVertical = 0.0f;
                this.smoothedStrafe = 0.0f;
                this.smoothedForward = 0.0f;
                m_20256_(this.m_20184_().m_82490_(0.4D));
                return;
            }
            this.holdSettleTicks = 0;
            this.gpsHoldPosition = null;
        } else if (this.inputTicks > 0) {
            forward = this.inputForward;
            strafe = this.inputStrafe;
            vertical = this.inputVertical;
            yawInput = this.inputYaw;
            this.inputTicks--;
        }
        // Each control moves toward its target by the response fraction per update: 0.66 in guided
        // mode, 0.44 with AI assist, 0.24 otherwise, so a manual step from 0 to 1 gives about
        // 0.24, 0.42, 0.56. Non-finite targets count as zero and values under 0.01 snap to zero so
        // an idle drone gets exactly no command.
        float response = guidedMode ? 0.66f : (aiAssist ? 0.44f : 0.24f);
        this.smoothedForward = Mth.m_14179_(response, this.smoothedForward, Mth.m_14036_(Float.isFinite(forward) ? forward : 0.0f, -1f, 1f));
        this.smoothedStrafe = Mth.m_14179_(response, this.smoothedStrafe, Mth.m_14036_(Float.isFinite(strafe) ? strafe : 0.0f, -1f, 1f));
        this.smoothedVertical = Mth.m_14179_(response, this.smoothedVertical, Mth.m_14036_(Float.isFinite(vertical) ? vertical : 0.0f, -1f, 1f));
        this.smoothedYaw = Mth.m_14179_(response, this.smoothedYaw, Mth.m_14036_(Float.isFinite(yawInput) ? yawInput : 0.0f, -1f, 1f));
        if (Math.abs(this.smoothedForward) < 0.01f) {
            this.smoothedForward = 0.0f;
        }
        if (Math.abs(this.smoothedStrafe) < 0.01f) {
            this.smoothedStrafe = 0.0f;
        }
        if (Math.abs(this.smoothedVertical) < 0.01f) {
            this.smoothedVertical = 0.0f;
        }
        if (Math.abs(this.smoothedYaw) < 0.01f) {
            this.smoothedYaw = 0.0f;
        }
        forward = this.smoothedForward;
        strafe = this.smoothedStrafe;
        vertical = this.smoothedVertical;
        yawInput = this.smoothedYaw;

        // Stress adds random offsets only in manual flight: at full stress without AI assist each
        // forward and strafe value moves by up to ±0.125 (0.25 × 0.5), with AI assist up to
        // ±0.035.
        if (this.controlStress > 0.01f && !isAutopilotEnabled() && !isLandingMode() && !isKamikazeMode()) {
            float jitter = this.controlStress * (isAiAssistEnabled() ? 0.07f : 0.25f);
            forward += (this.f_19796_.m_188501_() - 0.5f) * jitter;
            strafe += (this.f_19796_.m_188501_() - 0.5f) * jitter;
            vertical += (this.f_19796_.m_188501_() - 0.5f) * (jitter * 0.65f);
            yawInput += (this.f_19796_.m_188501_() - 0.5f) * (jitter * 1.25f);
        }
        // Jam noise is added on every axis regardless of mode: up to ±0.16 on forward and strafe,
        // ±0.288 on yaw and ±0.128 on vertical.
        if (isJammed() && !isCrashed()) {
            float jamNoise = 0.32f;
            forward += (this.f_19796_.m_188501_() - 0.5f) * jamNoise;
            strafe += (this.f_19796_.m_188501_() - 0.5f) * jamNoise;
            yawInput += (this.f_19796_.m_188501_() - 0.5f) * (jamNoise * 1.8f);
            vertical += (this.f_19796_.m_188501_() - 0.5f) * (jamNoise * 0.80f);
        }

        // Noise can push values past the range, so everything is clamped to -1..1 again before
        // mixing.
        forward = Mth.m_14036_(Float.isFinite(forward) ? forward : 0.0f, -1f, 1f);
        strafe = Mth.m_14036_(Float.isFinite(strafe) ? strafe : 0.0f, -1f, 1f);
        vertical = Mth.m_14036_(Float.isFinite(vertical) ? vertical : 0.0f, -1f, 1f);
        yawInput = Mth.m_14036_(Float.isFinite(yawInput) ? yawInput : 0.0f, -1f, 1f);

        // hasInput uses a 0.05 dead zone after noise, so tiny noise alone does not count as a
        // command.
        boolean hasInput = Math.abs(forward) > 0.05f
                || Math.abs(strafe) > 0.05f
                || Math.abs(vertical) > 0.05f
                || Math.abs(yawInput) > 0.05f;
        // In manual flight with AI assist, the heading is captured whenever the pilot turns (yaw
        // beyond 0.10) and otherwise steered back to it by error divided by 38, so a 19-degree
        // drift adds 0.5 yaw.
        if (stabilizeAssist && !isJammed()) {
            if (!guidedMode) {
                if (Math.abs(yawInput) > 0.10f) {
                    this.aiYawHoldDeg = this.m_146908_();
                } else {
                    if (Float.isNaN(this.aiYawHoldDeg)) {
                        this.aiYawHoldDeg = this.m_146908_();
                    }
                    float yawErr = Mth.m_14177_(this.aiYawHoldDeg - this.m_146908_());
                    yawInput = Mth.m_14036_(yawInput + (yawErr / 38f), -1f, 1f);
                }
            } else {
                this.aiYawHoldDeg = Float.NaN;
            }

            // While moving, probes a path from 0.25 above the drone, 1.6 blocks per unit forward
            // and 1.4 per unit strafe. If any sampled box of half-size 0.32 is not free, the drone
            // climbs, sidesteps in a random direction if it was not already strafing, slows to 72
            // percent and waits 8 updates before probing again.
            boolean tryingMove = (Math.abs(forward) + Math.abs(strafe)) > 0.16f;
            if (tryingMove && this.aiObstacleBypassTicks <= 0) {
                Vec3 aheadFrom = this.m_20182_().m_82520_(0.0D, 0.25D, 0.0D);
                Vec3 lookForward = Vec3.m_82498_(0.0f, this.m_146908_()).m_82541_();
                Vec3 lookRight = new Vec3(-lookForward.f_82481_, 0.0D, lookForward.f_82479_);
                Vec3 aheadTo = aheadFrom.m_82549_(lookForward.m_82490_(forward * 1.6D)).m_82549_(lookRight.m_82490_(strafe * 1.4D));
                if (isSpaceBlockedBetween(aheadFrom, aheadTo, 0.32D)) {
                    vertical = Math.max(vertical, guidedMode ? 0.52f : 0.65f);
                    if (Math.abs(strafe) < 0.15f) {
                        strafe += (this.f_19796_.m_188499_() ? 1f : -1f) * (guidedMode ? 0.28f : 0.36f);
                    }
                    forward *= 0.72f;
                    this.controlStress = Math.max(0f, this.controlStress - 0.10f);
                    this.aiObstacleBypassTicks = 8;
                }
            }
        }

        // After 4 idle updates with GPS assist on, the current position becomes the hold point;
        // any input or guided mode discards it, so each release of the controls anchors where the
        // drone is then.
        if (!hasInput && !isAutopilotEnabled() && !isKamikazeMode() && !isLandingMode()) {
            this.holdSettleTicks++;
            if (gpsAssist && this.gpsHoldPosition == null && this.holdSettleTicks >= 4) {
                this.gpsHoldPosition = this.m_20182_();
            }
        } else {
            this.holdSettleTicks = 0;
            this.gpsHoldPosition = null;
        }

        // Yaw is mixed differentially: FL and BR shift by +0.2 × yaw around 0.75, FR and BL by the
        // same amount downward. With healthy props left and right thrust both stay 0.75; damaged
        // ones leave a difference that becomes sideBias along rightDir, reduced to 28 percent in
        // guided flight.
        float leftPropEff = (propFlEff + propBlEff) * 0.5f;
        float rightPropEff = (propFrEff + propBrEff) * 0.5f;
        float frontPropEff = (propFlEff + propFrEff) * 0.5f;
        float backPropEff = (propBlEff + propBrEff) * 0.5f;
        float yawMix = 0.20f * yawInput;
        float mixFL = Mth.m_14036_(0.75f + yawMix, 0.10f, 1.25f);
        float mixFR = Mth.m_14036_(0.75f - yawMix, 0.10f, 1.25f);
        float mixBL = Mth.m_14036_(0.75f - yawMix, 0.10f, 1.25f);
        float mixBR = Mth.m_14036_(0.75f + yawMix, 0.10f, 1.25f);
        float mixedLeftThrust = (mixFL * propFlEff + mixBL * propBlEff) * 0.5f;
        float mixedRightThrust = (mixFR * propFrEff + mixBR * propBrEff) * 0.5f;
        double sideBias = (rightEff - leftEff) * 0.08D + (mixedRightThrust - mixedLeftThrust) * 0.28D;
        if (guidedMode) {
            sideBias *= 0.28D;
        }
    // Target roll is -28 degrees per unit of strafe plus bias, and target pitch -26 per unit
    // forward plus 20 per unit of back-minus-front propeller efficiency; full forward in manual
    // flight targets -26, under assist -19.8 with a faster lerp of 0.32 instead of 0.2.
    float rollTarget = (float) (-(strafe + sideBias) * 28.0D);
    float pitchTarget = (-forward) * 26.0f + (backPropEff - frontPropEff) * 20.0f;
    float attitudeLerp = stabilizeAssist ? 0.32f : 0.2f;
    float attitudeScale = stabilizeAssist ? 0.76f : 1.0f;

    this.f_19804_.m_135381_(DRONE_ROLL, Mth.m_14179_(attitudeLerp, this.f_19804_.m_135370_(DRONE_ROLL), rollTarget * attitudeScale));
    this.f_19804_.m_135381_(DRONE_PITCH, Mth.m_14179_(attitudeLerp, this.f_19804_.m_135370_(DRONE_PITCH), pitchTarget * attitudeScale));

        // With healthy parts the mix term equals -0.96 × yawInput and the motor term is zero, so
        // full yaw under assist targets 5.6 - 0.96 = 4.64 degrees per update; unequal props or
        // motors add a turn even with no input. The rate is then damped and clamped to ±7.2.
        float yawImbalance = (mixFR * propFrEff + mixBL * propBlEff - (mixFL * propFlEff + mixBR * propBrEff)) * 1.2f
            + (rightEff - leftEff + (rightPropEff - leftPropEff)) * 1.0f;
        float yawAuthority = stabilizeAssist ? 5.6f : 3.9f;
        float targetYawVelocity = yawInput * yawAuthority * frameEff + yawImbalance;
        this.yawVelocityDeg = Mth.m_14179_(stabilizeAssist ? 0.38f : 0.26f, this.yawVelocityDeg, targetYawVelocity);
        float yawDamping = guidedMode ? 0.89f : 0.93f;
        if (Math.abs(yawInput) < 0.04f) {
            this.yawVelocityDeg *= yawDamping;
        } else {
            this.yawVelocityDeg *= 0.97f;
        }
        this.yawVelocityDeg = Mth.m_14036_(this.yawVelocityDeg, -7.2f, 7.2f);
        this.m_146922_(this.m_146908_() + this.yawVelocityDeg);
        this.m_5616_(this.m_146908_());
        this.m_5618_(this.m_146908_());

        // Velocity keeps 93 percent of the last value, then thrust is added along the heading;
        // full forward in manual flight with rotorEff 1.2 and a healthy frame adds 0.09 × 1.2 =
        // 0.108.
        Vec3 velocity = this.m_20184_().m_82490_(0.93D);
        Vec3 forwardDir = Vec3.m_82498_(0.0f, this.m_146908_()).m_82541_();
        Vec3 rightDir = new Vec3(-forwardDir.f_82481_, 0.0D, forwardDir.f_82479_);
        double forwardGain = guidedMode ? 0.112D : 0.09D;
        double strafeGain = guidedMode ? 0.086D : 0.072D;
        velocity = velocity.m_82549_(forwardDir.m_82490_(forward * forwardGain * rotorEff * frameEff));
        velocity = velocity.m_82549_(rightDir.m_82490_((strafe + sideBias) * strafeGain * rotorEff));

        // Adds a small extra push to manual commands when horizontal speed is below 0.10, so a
        // gentle input still gets the drone moving.
        if (!isAutopilotEnabled() && !isLandingMode() && !isKamikazeMode()) {
            if ((Math.abs(forward) + Math.abs(strafe)) > 0.12f) {
                double horizontalSpeed = Math.sqrt(velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_);
                if (horizontalSpeed < 0.10D) {
                    velocity = velocity.m_82549_(forwardDir.m_82490_(forward * 0.040D)).m_82549_(rightDir.m_82490_(strafe * 0.030D));
                }
            }
        }

        // With healthy parts and no yaw, hover lift is 0.028 + 0.006 = 0.034, so at rotorEff 1.2
        // net lift is 0.034 × 1.2 - 0.016 = +0.0248 per update; full down gives (0.034 - 0.06) ×
        // 1.2 - 0.016 = -0.0472, full up +0.0968. Landing subtracts extra lift, more within 2.5 of
        // the target.
        float thrustAvg = (mixFL * propFlEff + mixFR * propFrEff + mixBL * propBlEff + mixBR * propBrEff) * 0.25f;
        double hoverLift = 0.028D + ((frontPropEff + backPropEff - 1.0f) * 0.006D) + ((thrustAvg - 0.75f) * 0.012D);
        double controlLift = vertical * 0.06D;
        double gravityComp = 0.016D;
        double totalLift = ((hoverLift + controlLift) * rotorEff) - gravityComp;
        if (isLandingMode()) {
            totalLift -= 0.015D;
            if (this.m_20238_(getAutopilotTarget()) < 2.5D) {
                totalLift -= 0.012D;
            }
        }
        if (rotorEff < 0.35f) {
            totalLift -= 0.03D;
        }
        // A propeller counts as broken at 0.08 efficiency or less, the same 8-of-100 threshold as
        // countBrokenPropellers: one costs 0.04 lift, two or more cost 0.09 and set the crash
        // flag.
        int brokenProps = 0;
        if (propFlEff <= 0.08f) brokenProps++;
        if (propFrEff <= 0.08f) brokenProps++;
        if (propBlEff <= 0.08f) brokenProps++;
        if (propBrEff <= 0.08f) brokenProps++;
        if (brokenProps >= 2) {
            totalLift -= 0.09D;
            setCrashed(true);
        } else if (brokenProps == 1) {
            totalLift -= 0.04D;
        }
        velocity = velocity.m_82520_(0, totalLift, 0);

        // Quadratic drag removes speed squared times the coefficient along the motion; a speed of
        // 1.0 loses 0.0085 per update in manual flight and 0.0074 in guided flight.
        double speedSq = velocity.m_82556_();
        if (speedSq > 1.0e-5D) {
            double dragCoeff = guidedMode ? 0.0074D : 0.0085D;
            Vec3 dragForce = velocity.m_82541_().m_82490_(speedSq * dragCoeff);
            velocity = velocity.m_82546_(dragForce);
        }

        // GPS hold pulls back toward the hold point with each axis error clamped, ±1.8
        // horizontally (±2.8 with AI assist) and ±1.3 vertically; 1 block off without AI assist
        // adds 0.036 per update back toward it.
        if (gpsAssist && !isAutopilotEnabled() && !isKamikazeMode() && !isLandingMode() && this.gpsHoldPosition != null) {
            Vec3 drift = this.gpsHoldPosition.m_82546_(this.m_20182_());
            double maxDrift = aiAssist ? 2.8D : 1.8D;
            double gain = aiAssist ? 0.07D : 0.036D;
            velocity = velocity.m_82520_(
                    Mth.m_14008_(drift.f_82479_, -maxDrift, maxDrift) * gain,
                    Mth.m_14008_(drift.f_82480_, -1.3D, 1.3D) * (gain * 0.66D),
                    Mth.m_14008_(drift.f_82481_, -maxDrift, maxDrift) * gain
            );
        }
        // Extra damping: guided flight keeps 97 percent horizontally and 94 vertically, braking
        // harder with no input; AI assist keeps 92 and 88, then 76 and 72 more when idle, a
        // further 8 and 5 percent drag, and a vertical correction of at most 0.05 when vertical
        // input is small.
        if (stabilizeAssist) {
            if (guidedMode) {
                velocity = new Vec3(velocity.f_82479_ * 0.97D, velocity.f_82480_ * 0.94D, velocity.f_82481_ * 0.97D);
                if (!hasInput) {
                    velocity = velocity.m_82542_(0.88D, 0.84D, 0.88D);
                }
                this.yawVelocityDeg *= 0.96f;
            } else if (aiAssist) {
                velocity = new Vec3(velocity.f_82479_ * 0.92D, velocity.f_82480_ * 0.88D, velocity.f_82481_ * 0.92D);
                if (!hasInput) {
                    velocity = velocity.m_82542_(0.76D, 0.72D, 0.76D);
                }
                velocity = velocity.m_82520_(-velocity.f_82479_ * 0.08D, -velocity.f_82480_ * 0.05D, -velocity.f_82481_ * 0.08D);
                this.yawVelocityDeg *= 0.90f;
                if (Math.abs(vertical) < 0.08f) {
                    velocity = velocity.m_82520_(0, Mth.m_14008_(-velocity.f_82480_ * 0.22D, -0.05D, 0.05D), 0);
                }
            }
        }

        // Guided flight more than 1.4 blocks from its target yet nearly motionless counts as
        // stalled, and the count falls by 2 when moving. Past 6 stalled updates with assist or 9
        // without, a forward and upward push frees the drone and the count restarts at 2 or 4, so
        // repeated kicks come sooner.
        if (guidedMode) {
            Vec3 targetPos = null;
            if (isKamikazeMode()) {
                LivingEntity target = getKamikazeTarget();
                if (target != null) {
                    targetPos = target.m_20182_().m_82520_(0, target.m_20206_() * 0.45D, 0);
                }
            } else {
                targetPos = getAutopilotTarget();
            }

            if (targetPos != null) {
                Vec3 toTarget = targetPos.m_82546_(this.m_20182_());
                double horizontalDist = Math.sqrt(toTarget.f_82479_ * toTarget.f_82479_ + toTarget.f_82481_ * toTarget.f_82481_);
                double horizontalSpeed = Math.sqrt(velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_);
                boolean stalled = horizontalDist > 1.4D && horizontalSpeed < 0.06D && Math.abs(velocity.f_82480_) < 0.06D;
                if (stalled) {
                    this.autopilotStallTicks++;
                } else {
                    this.autopilotStallTicks = Math.max(0, this.autopilotStallTicks - 2);
                }
                if (this.autopilotStallTicks > (stabilizeAssist ? 6 : 9)) {
                    velocity = velocity.m_82549_(forwardDir.m_82490_(stabilizeAssist ? 0.34D : 0.24D)).m_82520_(0, stabilizeAssist ? 0.24D : 0.18D, 0);
                    this.autopilotStallTicks = stabilizeAssist ? 2 : 4;
                }
            } else {
                this.autopilotStallTicks = 0;
            }
        } else {
            this.autopilotStallTicks = 0;
        }

        // Top speed grows with rotorEff and speed multiplier: healthy parts at multiplier 1 give
        // 1.25 × 1.45 × 1.02 ≈ 1.85 per update, ×1.18 in guided flight and ×0.84 while landing;
        // faster velocities are rescaled to this length.
        double maxSpeed = 1.25D * (0.55D + rotorEff * 0.75D) * (0.78D + speedMult * 0.24D);
        if (guidedMode) {
            maxSpeed *= 1.18D;
        }
        if (isLandingMode()) {
            maxSpeed *= 0.84D;
        }
        if (velocity.m_82556_() > maxSpeed * maxSpeed) {
            velocity = velocity.m_82541_().m_82490_(maxSpeed);
        }
        double horizontalSpeedNow = Math.sqrt(velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_);
        // Manual flight above 0.96 horizontal speed with stress over 0.72 throws the attitude off;
        // each such update has a 32 percent chance of crashing above 1.22 speed without AI assist,
        // or 15 percent above 1.38 with it.
        if (!guidedMode && hasInput && horizontalSpeedNow > 0.96D && this.controlStress > 0.72f) {
            float tumble = (float) ((horizontalSpeedNow - 0.9D) * 34.0D + this.controlStress * 26.0D);
            float spinDir = this.f_19796_.m_188499_() ? 1f : -1f;
            this.f_19804_.m_135381_(DRONE_ROLL, Mth.m_14036_(this.f_19804_.m_135370_(DRONE_ROLL) + spinDir * tumble, -145f, 145f));
            this.f_19804_.m_135381_(DRONE_PITCH, Mth.m_14036_(this.f_19804_.m_135370_(DRONE_PITCH) + tumble * 0.46f, -135f, 135f));
            if ((!aiAssist && horizontalSpeedNow > 1.22D && this.f_19796_.m_188501_() < 0.32f)
                    || (aiAssist && horizontalSpeedNow > 1.38D && this.f_19796_.m_188501_() < 0.15f)) {
                setCrashed(true);
            }
        }

        // applyPhysicalCollisionFeedback reads f_19862_, f_19863_ and the motion left by m_6478_,
        // so it has to come after the move.
        this.m_20256_(velocity);
        this.f_19812_ = true;
        this.m_6478_(MoverType.SELF, this.m_20184_());
        applyPhysicalCollisionFeedback(false);
        applyPropellerObstacleDamage();
        applyRammingImpact(velocity);

        // Battery drain is round(speedMult), at least 1, plus 1 when combined control effort
        // exceeds 0.3; at multiplier 1.55 while flying that is 3 units per 20 updates, emptying a
        // full pack in 4800 updates.
        int drain = Math.max(1, Math.round(speedMult));
        if (Math.abs(forward) + Math.abs(strafe) + Math.abs(vertical) + Math.abs(yawInput) > 0.3f) {
            drain += 1;
        }
        if (this.f_19797_ % 20 == 0) {
            setBattery(getBattery() - drain);
        }
        // Visual damage cues only: smoke every 5 updates when rotorEff is under 0.6, and more
        // particles every 8 updates when a motor is under 45 percent or props average under 52
        // percent.
        if (rotorEff < 0.6f && this.f_19797_ % 5 == 0) {
            ((ServerLevel) this.m_9236_()).m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(), 1, 0.06, 0.02, 0.06, 0.0);
        }
        if ((leftEff < 0.45f || rightEff < 0.45f || propAvgEff < 0.52f) && this.f_19797_ % 8 == 0) {
            ((ServerLevel) this.m_9236_()).m_8767_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_() + 0.15, this.m_20189_(), 2, 0.10, 0.08, 0.10, 0.03);
        }
    }

    /**
     * From a speed of 0.22, each living entity in the slightly grown box that passes the filter,
     * except the owner, gets knockback of 1.8 × speed clamped to 0.8..5 and damage of at least 2;
     * speed 1.0 gives power 1.8 and damage 2.52. Every hit pushes the drone back by 0.22 and sets
     * a 6-update cool-down, and in kamikaze mode the first hit detonates.
     */
    private void applyRammingImpact(Vec3 velocity) {
        double speed = velocity.m_82553_();
        if (speed < 0.22D || this.m_9236_().f_46443_ || this.ramCooldownTicks > 0) {
            return;
        }
        Vec3 dir = speed > 0.0001D ? velocity.m_82541_() : Vec3.f_82478_;
        net.minecraft.world.phys.AABB impactBox = this.m_20191_().m_82400_(0.35D);
        for (LivingEntity living : this.m_9236_().m_6443_(LivingEntity.class, impactBox, e -> e.m_6084_() && e != this && !e.m_5833_())) {
            if (living.m_20148_().equals(getOwnerUuid())) {
                continue;
            }
            float impactPower = (float) Mth.m_14008_(speed * 1.8D, 0.8D, 5.0D);
            living.m_147240_(impactPower, -dir.f_82479_, -dir.f_82481_);
            living.m_6469_(this.m_269291_().m_269333_(this), Math.max(2.0f, impactPower * 1.4f));
            this.m_20256_(this.m_20184_().m_82549_(dir.m_82490_(-0.22D)));
            this.ramCooldownTicks = 6;
            if (isKamikazeMode()) {
                triggerSelfDestruct(living);
                return;
            }
        }
    }

    /**
     * Samples a point at each of four rotor hubs, rotated by yaw (0.6 sideways, 0.3 fore and aft,
     * 0.14 up), and damages that propeller, the rotor and the frame where the block is not empty
     * and has a collision shape; spin 1.0 gives 0.81 to the prop, 0.178 to the rotor and 0.097 to
     * the frame per update.
     */
    private void applyPropellerObstacleDamage() {
        if (this.m_9236_().f_46443_ || isCrashed()) {
            return;
        }
        float spin = getRotorVisualSpeed();
        if (spin < 0.30f) {
            return;
        }
        final double rotorRadius = 0.60D;
        final double rotorDepth = 0.30D;
        final double rotorHeight = 0.14D;
        float yawRad = this.m_146908_() * ((float) Math.PI / 180f);
        double sin = Math.sin(yawRad);
        double cos = Math.cos(yawRad);

        // Array order matches the indices damagePropellerByIndex uses, so a strike at offset i
        // damages propeller i.
        Vec3[] localOffsets = new Vec3[]{
                new Vec3(rotorRadius, rotorHeight, rotorDepth),
                new Vec3(-rotorRadius, rotorHeight, rotorDepth),
                new Vec3(rotorRadius, rotorHeight, -rotorDepth),
                new Vec3(-rotorRadius, rotorHeight, -rotorDepth)
        };

        for (int i = 0; i < localOffsets.length; i++) {
            Vec3 local = localOffsets[i];
            double wx = this.m_20185_() + (local.f_82479_ * cos - local.f_82481_ * sin);
            double wz = this.m_20189_() + (local.f_82479_ * sin + local.f_82481_ * cos);
            double wy = this.m_20186_() + local.f_82480_;
            BlockPos samplePos = BlockPos.m_274561_(wx, wy, wz);
            BlockState state = this.m_9236_().m_8055_(samplePos);
            if (!state.m_60795_() && !state.m_60812_(this.m_9236_(), samplePos).m_83281_()) {
                float damage = 0.45f + spin * 0.36f;
                damagePropellerByIndex(i, damage);
                setRotorHealth(getRotorHealth() - damage * 0.22f);
                setFrameHealth(getFrameHealth() - damage * 0.12f);
                if (this.f_19797_ % 3 == 0 && this.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_175830_, wx, wy, wz, 2, 0.08D, 0.03D, 0.08D, 0.02D);
                    serverLevel.m_8767_(ParticleTypes.f_123762_, wx, wy, wz, 1, 0.05D, 0.03D, 0.05D, 0.0D);
                }
            }

            // Rotor blade DPS near the actual rotating propeller area.
            if (spin > 0.75f) {
                net.minecraft.world.phys.AABB hitZone = new net.minecraft.world.phys.AABB(
                        wx - 0.22D, wy - 0.18D, wz - 0.22D,
                        wx + 0.22D, wy + 0.18D, wz + 0.22D
                );
                for (LivingEntity living : this.m_9236_().m_6443_(LivingEntity.class, hitZone, e -> e.m_6084_() && e != this && !e.m_5833_())) {
                    if (living.m_20148_().equals(getOwnerUuid())) {
                        continue;
                    }
                    living.m_6469_(this.m_269291_().m_269333_(this), 1.2f);
                    living.m_147240_(0.25D, this.m_20185_() - living.m_20185_(), this.m_20189_() - living.m_20189_());
                }
            }
        }

        if (countBrokenPropellers() >= 2) {
            setCrashed(true);
        }
    }

    /**
     * Indices 0 to 3 map to front left, front right, back left and back right; other indices and
     * non-positive amounts change nothing.
     */
    private void damagePropellerByIndex(int propellerIndex, float amount) {
        float dmg = Math.max(0f, amount);
        if (dmg <= 0f) {
            return;
        }
        switch (propellerIndex) {
            case 0 -> setFrontLeftPropellerHealth(getFrontLeftPropellerHealth() - dmg);
            case 1 -> setFrontRightPropellerHealth(getFrontRightPropellerHealth() - dmg);
            case 2 -> setBackLeftPropellerHealth(getBackLeftPropellerHealth() - dmg);
            case 3 -> setBackRightPropellerHealth(getBackRightPropellerHealth() - dmg);
            default -> {
            }
        }
    }

    /**
     * Runs only when f_19862_ or f_19863_ is set and speed is at least 0.06. Impact is speed
     * squared times 130 (95 while crashed), clamped to 0.18..24: speed 0.4 gives 20.8, costing the
     * frame 16.2, the hull 10.4 and, on an f_19863_ hit, the rotor 14.1 and each prop 7.5. Above
     * 1.3 speed it crashes.
     */
    private void applyPhysicalCollisionFeedback(boolean crashedPhase) {
        if (this.m_9236_().f_46443_ || (!this.f_19862_ && !this.f_19863_)) {
            return;
        }
        Vec3 motion = this.m_20184_();
        double speed = motion.m_82553_();
        if (speed < 0.06D) {
            return;
        }
        double energy = speed * speed;
        float impact = (float) Mth.m_14008_(energy * (crashedPhase ? 95.0D : 130.0D), 0.18D, 24.0D);
        setFrameHealth(getFrameHealth() - impact * (crashedPhase ? 0.62f : 0.78f));
        setHullHealth(getHullHealth() - impact * (crashedPhase ? 0.36f : 0.50f));
        if (this.f_19863_) {
            setRotorHealth(getRotorHealth() - impact * 0.68f);
            damageAllPropellers(impact * 0.36f);
        } else if (this.f_19862_) {
            setRotorHealth(getRotorHealth() - impact * 0.18f);
            damageAllPropellers(impact * 0.14f);
        }
        if (speed > 1.3D && (this.f_19862_ || this.f_19863_)) {
            setCrashed(true);
        }
        // Bounces off by reversing horizontal motion at 30 percent and sending the drone up at 22
        // percent of its vertical speed, so the next move starts away from the obstacle.
        Vec3 bounced = new Vec3(motion.f_82479_ * -0.30D, Math.abs(motion.f_82480_) * 0.22D, motion.f_82481_ * -0.30D);
        this.m_20256_(bounced);
        this.f_19812_ = true;
        ServerLevel level = (ServerLevel) this.m_9236_();
        level.m_8767_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_() + 0.18, this.m_20189_(), 3, 0.12, 0.08, 0.12, 0.02);
        if (this.f_19797_ % 5 == 0) {
            level.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(), 2, 0.08, 0.05, 0.08, 0.0);
        }
    }

    /**
     * Deals 20 damage and knockback to the target when there is one, then an explosion of power
     * 2.7 with ExplosionInteraction.NONE at the drone, and m_146870_ on the drone itself.
     */
    private void triggerSelfDestruct(LivingEntity primaryTarget) {
        if (this.m_9236_().f_46443_) {
            return;
        }
        if (primaryTarget != null) {
            primaryTarget.m_6469_(this.m_269291_().m_269333_(this), 20.0f);
            primaryTarget.m_147240_(2.4f, this.m_20185_() - primaryTarget.m_20185_(), this.m_20189_() - primaryTarget.m_20189_());
        }
        this.m_9236_().m_254849_(this, this.m_20185_(), this.m_20186_(), this.m_20189_(), 2.7f, Level.ExplosionInteraction.NONE);
        this.m_146870_();
    }

    /**
     * Routes damage by where the source position lies relative to the drone, rotated into its yaw
     * frame. Sources steeply above (dir.y over 0.35) hit the rotor ×2.2 and one prop ×2.5 picked
     * by quadrant; side hits cost one motor ×2.0 and its two props ×1.3; front or back hits go to
     * the frame and rotor; positionless sources hit the frame and all props.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_6673_(source)) {
            return false;
        }
        if (this.m_9236_().f_46443_) {
            return true;
        }

        // Any hit counts as at least 0.3, so even tiny damage wears the parts; a 4-point side hit
        // costs the motor 8, each prop on that side 5.2 and the hull 5.8.
        float dmg = Math.max(0.3f, amount);
        Vec3 src = source.m_7270_();
        if (src != null) {
            Vec3 rel = src.m_82546_(this.m_20182_());
            Vec3 dir = rel.m_82541_();
            float yawRad = this.m_146908_() * ((float) Math.PI / 180f);
            double sin = Math.sin(yawRad);
            double cos = Math.cos(yawRad);
            double localX = dir.f_82479_ * cos - dir.f_82481_ * sin;
            double localZ = dir.f_82479_ * sin + dir.f_82481_ * cos;
            double localPosX = rel.f_82479_ * cos - rel.f_82481_ * sin;
            double localPosZ = rel.f_82479_ * sin + rel.f_82481_ * cos;

            if (dir.f_82480_ > 0.35D) {
                setRotorHealth(getRotorHealth() - dmg * 2.2f);
                if (localPosZ < 0.0D) {
                    if (localPosX >= 0.0D) {
                        setFrontLeftPropellerHealth(getFrontLeftPropellerHealth() - dmg * 2.5f);
                    } else {
                        setFrontRightPropellerHealth(getFrontRightPropellerHealth() - dmg * 2.5f);
                    }
                } else {
                    if (localPosX >= 0.0D) {
                        setBackLeftPropellerHealth(getBackLeftPropellerHealth() - dmg * 2.5f);
                    } else {
                        setBackRightPropellerHealth(getBackRightPropellerHealth() - dmg * 2.5f);
                    }
                }
            } else if (Math.abs(localX) > Math.abs(localZ)) {
                if (localX > 0.0D) {
                    setRightMotorHealth(getRightMotorHealth() - dmg * 2.0f);
                    setFrontRightPropellerHealth(getFrontRightPropellerHealth() - dmg * 1.3f);
                    setBackRightPropellerHealth(getBackRightPropellerHealth() - dmg * 1.3f);
                } else {
                    setLeftMotorHealth(getLeftMotorHealth() - dmg * 2.0f);
                    setFrontLeftPropellerHealth(getFrontLeftPropellerHealth() - dmg * 1.3f);
                    setBackLeftPropellerHealth(getBackLeftPropellerHealth() - dmg * 1.3f);
                }
            } else {
                setFrameHealth(getFrameHealth() - dmg * 1.7f);
                setRotorHealth(getRotorHealth() - dmg * 0.4f);
            }
        } else {
            setFrameHealth(getFrameHealth() - dmg * 1.6f);
            damageAllPropellers(dmg * 0.6f);
        }
        setHullHealth(getHullHealth() - dmg * 1.45f);

        // The hit crashes the drone when it leaves the hull or rotor empty or two propellers
        // broken.
        if (getHullHealth() <= 0f || getRotorHealth() <= 0f || countBrokenPropellers() >= 2) {
            setCrashed(true);
        }
        this.m_5834_();
        return true;
    }

    /**
     * Abrupt changes raise stress: when the summed absolute change over all four axes exceeds 1.1,
     * the excess times 0.28 plus 0.06 is added, or times 0.16 plus 0.03 with AI assist. Flipping
     * forward from +1 to -1 changes by 2.0 and adds 0.312 without assist. The command is then
     * replayed for 8 updates.
     */
    public void applyManualInput(float forward, float strafe, float vertical, float yawInput) {
        float nextForward = Mth.m_14036_(Float.isFinite(forward) ? forward : 0.0f, -1f, 1f);
        float nextStrafe = Mth.m_14036_(Float.isFinite(strafe) ? strafe : 0.0f, -1f, 1f);
        float nextVertical = Mth.m_14036_(Float.isFinite(vertical) ? vertical : 0.0f, -1f, 1f);
        float nextYaw = Mth.m_14036_(Float.isFinite(yawInput) ? yawInput : 0.0f, -1f, 1f);
        float abrupt = Math.abs(nextForward - this.inputForward)
                + Math.abs(nextStrafe - this.inputStrafe)
                + Math.abs(nextVertical - this.inputVertical)
                + Math.abs(nextYaw - this.inputYaw);
        if (abrupt > 1.1f) {
            float gain = isAiAssistEnabled() ? (abrupt - 1.1f) * 0.16f + 0.03f : (abrupt - 1.1f) * 0.28f + 0.06f;
            this.controlStress = Mth.m_14036_(this.controlStress + gain, 0f, 1f);
        }
        this.inputForward = nextForward;
        this.inputStrafe = nextStrafe;
        this.inputVertical = nextVertical;
        this.inputYaw = nextYaw;
        this.inputTicks = 8;
    }

    /**
     * Writes AUTOPILOT directly instead of through setAutopilotEnabled, so landing mode and
     * kamikaze state are left as they are.
     */
    public void setAutopilotTarget(BlockPos pos) {
        this.f_19804_.m_135381_(TARGET_X, pos.m_123341_());
        this.f_19804_.m_135381_(TARGET_Y, pos.m_123342_());
        this.f_19804_.m_135381_(TARGET_Z, pos.m_123343_());
        this.f_19804_.m_135381_(AUTOPILOT, true);
    }

    /**
     * Turning autopilot off also ends landing mode; turning it on ends kamikaze mode.
     */
    public void setAutopilotEnabled(boolean enabled) {
        this.f_19804_.m_135381_(AUTOPILOT, enabled);
        if (!enabled) {
            this.f_19804_.m_135381_(LANDING_MODE, false);
        }
        if (enabled) {
            clearKamikazeTarget();
        }
    }

    public boolean isAutopilotEnabled() {
        return this.f_19804_.m_135370_(AUTOPILOT);
    }

    public Vec3 getAutopilotTarget() {
        return new Vec3(this.f_19804_.m_135370_(TARGET_X) + 0.5D, this.f_19804_.m_135370_(TARGET_Y) + 0.5D, this.f_19804_.m_135370_(TARGET_Z) + 0.5D);
    }

    public boolean isGpsAssistEnabled() {
        return this.f_19804_.m_135370_(GPS_ASSIST);
    }

    /**
     * Switching GPS assist off drops any hold point and restarts the idle count, so switching it
     * back on settles afresh.
     */
    public void setGpsAssistEnabled(boolean enabled) {
        this.f_19804_.m_135381_(GPS_ASSIST, enabled);
        if (!enabled) {
            this.gpsHoldPosition = null;
            this.holdSettleTicks = 0;
        }
    }

    public boolean isAiAssistEnabled() {
        return this.f_19804_.m_135370_(AI_ASSIST);
    }

    public void setAiAssistEnabled(boolean enabled) {
        this.f_19804_.m_135381_(AI_ASSIST, enabled);
    }

    public boolean isLandingMode() {
        return this.f_19804_.m_135370_(LANDING_MODE);
    }

    /**
     * Landing relies on AUTOPILOT, so enabling it turns autopilot on and clears kamikaze;
     * disabling leaves autopilot as it was.
     */
    public void setLandingMode(boolean enabled) {
        this.f_19804_.m_135381_(LANDING_MODE, enabled);
        if (enabled) {
            this.f_19804_.m_135381_(AUTOPILOT, true);
            clearKamikazeTarget();
        }
    }

    public UUID getOwnerUuid() {
        return this.f_19804_.m_135370_(OWNER_UUID).orElse(null);
    }

    public void setOwnerUuid(UUID uuid) {
        this.f_19804_.m_135381_(OWNER_UUID, Optional.ofNullable(uuid));
    }

    public int getBattery() {
        return Mth.m_14045_(this.f_19804_.m_135370_(BATTERY), 0, MAX_BATTERY);
    }

    /**
     * Clamps to 0..720, and a value above 202 (the rounded 28 percent mark) re-arms the
     * low-battery warning. An empty battery sets the crash flag; a positive charge clears a crash
     * only while hull and rotor are above zero, so recharging can revive a drone crashed by an
     * empty battery.
     */
    public void setBattery(int battery) {
        this.f_19804_.m_135381_(BATTERY, Mth.m_14045_(battery, 0, MAX_BATTERY));
        if (getBattery() > Math.round(MAX_BATTERY * 0.28f)) {
            this.lowBatteryWarned = false;
        }
        if (getBattery() <= 0) {
            setCrashed(true);
        } else if (this.isCrashed() && getHullHealth() > 0f && getRotorHealth() > 0f) {
            setCrashed(false);
        }
    }

    /**
     * Returns the change actually stored: at 700, adding 50 stores 720 and returns 20.
     */
    public int addBattery(int amount) {
        int before = getBattery();
        int after = Mth.m_14045_(before + amount, 0, MAX_BATTERY);
        setBattery(after);
        return after - before;
    }

    public float getHullHealth() {
        return Mth.m_14036_(this.f_19804_.m_135370_(HULL), 0f, 100f);
    }

    /**
     * A write that raises the hull (a repair) and leaves hull, rotor and battery all above zero
     * clears CRASHED. Damage leaves a crash in place, whatever set it.
     */
    public void setHullHealth(float value) {
        float before = getHullHealth();
        // A NaN or infinite value is stored as 0, which empties the hull and crashes the drone on
        // its next update.
        this.f_19804_.m_135381_(HULL, Mth.m_14036_(Float.isFinite(value) ? value : 0.0f, 0f, 100f));
        if (getHullHealth() > before && getRotorHealth() > 0f && getBattery() > 0) {
            setCrashed(false);
        }
    }

    public float getRotorHealth() {
        return Mth.m_14036_(this.f_19804_.m_135370_(ROTOR), 0f, 100f);
    }

    /**
     * Same rule as setHullHealth: only an increase with hull and battery above zero clears the
     * crash.
     */
    public void setRotorHealth(float value) {
        float before = getRotorHealth();
        this.f_19804_.m_135381_(ROTOR, Mth.m_14036_(Float.isFinite(value) ? value : 0.0f, 0f, 100f));
        if (getHullHealth() > 0f && getRotorHealth() > before && getBattery() > 0) {
            setCrashed(false);
        }
    }

    public float getLeftMotorHealth() {
        return Mth.m_14036_(this.f_19804_.m_135370_(LEFT_MOTOR), 0f, 100f);
    }

    public void setLeftMotorHealth(float value) {
        this.f_19804_.m_135381_(LEFT_MOTOR, Mth.m_14036_(Float.isFinite(value) ? value : 0.0f, 0f, 100f));
    }

    public float getRightMotorHealth() {
        return Mth.m_14036_(this.f_19804_.m_135370_(RIGHT_MOTOR), 0f, 100f);
    }

    public void setRightMotorHealth(float value) {
        this.f_19804_.m_135381_(RIGHT_MOTOR, Mth.m_14036_(Float.isFinite(value) ? value : 0.0f, 0f, 100f));
    }

    public float getFrontLeftPropellerHealth() {
        return Mth.m_14036_(this.f_19804_.m_135370_(PROP_FL), 0f, 100f);
    }

    public void setFrontLeftPropellerHealth(float value) {
        this.f_19804_.m_135381_(PROP_FL, Mth.m_14036_(Float.isFinite(value) ? value : 0.0f, 0f, 100f));
    }

    public float getFrontRightPropellerHealth() {
        return Mth.m_14036_(this.f_19804_.m_135370_(PROP_FR), 0f, 100f);
    }

    public void setFrontRightPropellerHealth(float value) {
        this.f_19804_.m_135381_(PROP_FR, Mth.m_14036_(Float.isFinite(value) ? value : 0.0f, 0f, 100f));
    }

    public float getBackLeftPropellerHealth() {
        return Mth.m_14036_(this.f_19804_.m_135370_(PROP_BL), 0f, 100f);
    }

    public void setBackLeftPropellerHealth(float value) {
        this.f_19804_.m_135381_(PROP_BL, Mth.m_14036_(Float.isFinite(value) ? value : 0.0f, 0f, 100f));
    }

    public float getBackRightPropellerHealth() {
        return Mth.m_14036_(this.f_19804_.m_135370_(PROP_BR), 0f, 100f);
    }

    public void setBackRightPropellerHealth(float value) {
        this.f_19804_.m_135381_(PROP_BR, Mth.m_14036_(Float.isFinite(value) ? value : 0.0f, 0f, 100f));
    }

    public float getAveragePropellerHealth() {
        return (getFrontLeftPropellerHealth()
                + getFrontRightPropellerHealth()
                + getBackLeftPropellerHealth()
                + getBackRightPropellerHealth()) * 0.25f;
    }

    public float getFrameHealth() {
        return Mth.m_14036_(this.f_19804_.m_135370_(FRAME), 0f, 100f);
    }

    public void setFrameHealth(float value) {
        this.f_19804_.m_135381_(FRAME, Mth.m_14036_(Float.isFinite(value) ? value : 0.0f, 0f, 100f));
    }

    public boolean isCrashed() {
        return this.f_19804_.m_135370_(CRASHED);
    }

    public void setCrashed(boolean crashed) {
        this.f_19804_.m_135381_(CRASHED, crashed);
    }

    public boolean isPoweredOn() {
        return this.f_19804_.m_135370_(POWERED);
    }

    /**
     * Powering off clears every mode, both assists, stress, heading hold and the return state;
     * powering on turns only GPS assist back on, so AI assist has to be enabled separately.
     */
    public void setPoweredOn(boolean poweredOn) {
        this.f_19804_.m_135381_(POWERED, poweredOn);
        if (!poweredOn) {
            this.inputTicks = 0;
            this.f_19804_.m_135381_(AUTOPILOT, false);
            this.f_19804_.m_135381_(LANDING_MODE, false);
            setGpsAssistEnabled(false);
            setAiAssistEnabled(false);
            clearKamikazeTarget();
            this.returnToHomeMode = false;
            this.signalLostTicks = 0;
            this.controlStress = 0.0f;
            this.aiYawHoldDeg = Float.NaN;
            this.aiObstacleBypassTicks = 0;
        } else {
            this.f_19804_.m_135381_(GPS_ASSIST, true);
        }
    }

    public int getJamTicks() {
        return Mth.m_14045_(this.f_19804_.m_135370_(JAM_TICKS), 0, MAX_JAM_TICKS);
    }

    public void setJamTicks(int ticks) {
        this.f_19804_.m_135381_(JAM_TICKS, Mth.m_14045_(ticks, 0, MAX_JAM_TICKS));
    }

    public boolean isJammed() {
        return getJamTicks() > 0;
    }

    /**
     * A new jam never shortens a running one: 100 ticks left with 60 applied stays at 100, and
     * anything above 400 is capped by setJamTicks.
     */
    public void applyJammer(int jamTicks) {
        int applied = Math.max(0, jamTicks);
        if (applied <= 0) {
            return;
        }
        setJamTicks(Math.max(getJamTicks(), applied));
    }

    /**
     * Restarts the trail walk from the newest point and sets a 35-update cool-down during which
     * return-to-home and the auto-landing on signal recovery stay off.
     */
    public void cancelLandingByPilot() {
        setLandingMode(false);
        setAutopilotEnabled(false);
        this.returnToHomeMode = false;
        this.signalRecoveredMessageSent = false;
        this.signalLostTicks = 0;
        this.returnTraceIndex = Math.max(0, this.returnTrace.size() - 1);
        this.landingCancelCooldownTicks = SIGNAL_LOSS_GRACE_TICKS;
    }

    /**
     * Pilot-started return: refused while crashed, sends no message and also forces GPS assist on.
     * An empty trail leaves the index at -1, so runReturnToHomeLogic heads straight for a landing
     * spot or the owner.
     */
    public void startReturnToTakeoff() {
        if (isCrashed()) {
            return;
        }
        this.returnToHomeMode = true;
        this.signalRecoveredMessageSent = false;
        this.inputTicks = 0;
        clearKamikazeTarget();
        setAutopilotEnabled(true);
        setLandingMode(false);
        setGpsAssistEnabled(true);
        setAiAssistEnabled(true);
        this.returnTraceIndex = this.returnTrace.size() - 1;
    }

    /**
     * A shorter 20-update cool-down than cancelLandingByPilot, with the trail walk also restarted
     * from the newest point.
     */
    public void cancelReturnToTakeoff() {
        this.returnToHomeMode = false;
        this.signalRecoveredMessageSent = false;
        this.signalLostTicks = 0;
        setLandingMode(false);
        setAutopilotEnabled(false);
        this.returnTraceIndex = Math.max(0, this.returnTrace.size() - 1);
        this.landingCancelCooldownTicks = 20;
    }

    public boolean toggleReturnToTakeoff() {
        if (this.returnToHomeMode) {
            cancelReturnToTakeoff();
            return false;
        }
        startReturnToTakeoff();
        return true;
    }

    public float getDronePitch() {
        return this.f_19804_.m_135370_(DRONE_PITCH);
    }

    public float getDroneRoll() {
        return this.f_19804_.m_135370_(DRONE_ROLL);
    }

    /**
     * Setter and dye both keep only the low 24 bits, so the value never carries an alpha byte.
     */
    public int getDroneColorRGB() {
        return this.f_19804_.m_135370_(DRONE_COLOR);
    }

    public void setDroneColorRGB(int rgb) {
        this.f_19804_.m_135381_(DRONE_COLOR, rgb & 0xFFFFFF);
    }

    public float getRotorSpeedMultiplier() {
        return Mth.m_14036_(this.f_19804_.m_135370_(ROTOR_SPEED_MULT), 0.4f, 2.2f);
    }

    public void setRotorSpeedMultiplier(float value) {
        this.f_19804_.m_135381_(ROTOR_SPEED_MULT, Mth.m_14036_(Float.isFinite(value) ? value : 1.0f, 0.4f, 2.2f));
    }

    /**
     * (0.4 + 1.55 × multiplier) scaled by rotor, motor and propeller health with floors of 0.15,
     * 0.25 and 0.05; healthy parts at multiplier 1 give 1.95. applyPropellerObstacleDamage uses
     * this value for its 0.30 and 0.75 thresholds.
     */
    public float getRotorVisualSpeed() {
        float healthScale = Mth.m_14036_(getRotorHealth() / 100f, 0.15f, 1.0f);
        float motorScale = Mth.m_14036_((getLeftMotorHealth() + getRightMotorHealth()) / 200f, 0.25f, 1.0f);
        float propScale = Mth.m_14036_(getAveragePropellerHealth() / 100f, 0.05f, 1.0f);
        return (0.4f + getRotorSpeedMultiplier() * 1.55f) * healthScale * motorScale * propScale;
    }

    /**
     * Writes AUTOPILOT false directly and leaves LANDING_MODE untouched; m_8119_ checks kamikaze
     * before landing, so the chase takes priority.
     */
    public void setKamikazeTarget(int entityId) {
        this.f_19804_.m_135381_(KAMIKAZE, true);
        this.f_19804_.m_135381_(KAMIKAZE_TARGET_ID, entityId);
        this.f_19804_.m_135381_(AUTOPILOT, false);
    }

    public void clearKamikazeTarget() {
        this.f_19804_.m_135381_(KAMIKAZE, false);
        this.f_19804_.m_135381_(KAMIKAZE_TARGET_ID, -1);
    }

    public boolean isKamikazeMode() {
        return this.f_19804_.m_135370_(KAMIKAZE);
    }

    public int getKamikazeTargetId() {
        return this.f_19804_.m_135370_(KAMIKAZE_TARGET_ID);
    }

    /**
     * Returns null when the level is not a ServerLevel, kamikaze is off, the id is negative, or
     * the entity found is missing, not living or fails m_6084_; m_8119_ then clears the target.
     */
    public LivingEntity getKamikazeTarget() {
        if (this.m_9236_().f_46443_) {
            return null;
        }
        if (!isKamikazeMode()) {
            return null;
        }
        int id = getKamikazeTargetId();
        if (id < 0) {
            return null;
        }
        if (this.m_9236_() instanceof ServerLevel serverLevel && serverLevel.m_6815_(id) instanceof LivingEntity living && living.m_6084_()) {
            return living;
        }
        return null;
    }

    /**
     * Negative amounts count as zero and unknown keys repair the hull. Rotor repairs also restore
     * each prop by 65 percent of the amount, motor repairs their side's props by 80 percent, so
     * rotor +20 gives each prop 13. The crash clears when hull and rotor are above zero and fewer
     * than two props are broken.
     */
    public float repairComponent(String componentKey, float amount) {
        float add = Math.max(0f, amount);
        switch (componentKey) {
            case "rotor" -> {
                setRotorHealth(getRotorHealth() + add);
                setFrontLeftPropellerHealth(getFrontLeftPropellerHealth() + add * 0.65f);
                setFrontRightPropellerHealth(getFrontRightPropellerHealth() + add * 0.65f);
                setBackLeftPropellerHealth(getBackLeftPropellerHealth() + add * 0.65f);
                setBackRightPropellerHealth(getBackRightPropellerHealth() + add * 0.65f);
            }
            case "left_motor" -> {
                setLeftMotorHealth(getLeftMotorHealth() + add);
                setFrontLeftPropellerHealth(getFrontLeftPropellerHealth() + add * 0.8f);
                setBackLeftPropellerHealth(getBackLeftPropellerHealth() + add * 0.8f);
            }
            case "right_motor" -> {
                setRightMotorHealth(getRightMotorHealth() + add);
                setFrontRightPropellerHealth(getFrontRightPropellerHealth() + add * 0.8f);
                setBackRightPropellerHealth(getBackRightPropellerHealth() + add * 0.8f);
            }
            case "frame" -> setFrameHealth(getFrameHealth() + add);
            default -> setHullHealth(getHullHealth() + add);
        }
        if (getHullHealth() > 0f && getRotorHealth() > 0f && countBrokenPropellers() < 2) {
            setCrashed(false);
        }
        return getComponentHealth(componentKey);
    }

    /**
     * Rotor health is the mean of rotor and average prop health; each motor is the mean of the
     * motor and its two props, so the value a repair returns reflects the props it also restored.
     */
    public float getComponentHealth(String componentKey) {
        return switch (componentKey) {
            case "rotor" -> (getRotorHealth() + getAveragePropellerHealth()) * 0.5f;
            case "left_motor" -> (getLeftMotorHealth() + getFrontLeftPropellerHealth() + getBackLeftPropellerHealth()) / 3f;
            case "right_motor" -> (getRightMotorHealth() + getFrontRightPropellerHealth() + getBackRightPropellerHealth()) / 3f;
            case "frame" -> getFrameHealth();
            default -> getHullHealth();
        };
    }

    /**
     * Keys written here must match m_7378_; the trail, hold point, counters and return state are
     * not stored.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        UUID owner = getOwnerUuid();
        if (owner != null) {
            tag.m_128362_("DroneOwner", owner);
        }
        tag.m_128405_("Battery", getBattery());
        tag.m_128350_("Hull", getHullHealth());
        tag.m_128350_("Rotor", getRotorHealth());
        tag.m_128350_("LeftMotor", getLeftMotorHealth());
        tag.m_128350_("RightMotor", getRightMotorHealth());
        tag.m_128350_("PropFL", getFrontLeftPropellerHealth());
        tag.m_128350_("PropFR", getFrontRightPropellerHealth());
        tag.m_128350_("PropBL", getBackLeftPropellerHealth());
        tag.m_128350_("PropBR", getBackRightPropellerHealth());
        tag.m_128350_("Frame", getFrameHealth());
        tag.m_128379_("Crashed", isCrashed());
        tag.m_128379_("Powered", isPoweredOn());
        tag.m_128379_("Autopilot", isAutopilotEnabled());
        tag.m_128379_("GpsAssist", isGpsAssistEnabled());
        tag.m_128379_("AiAssist", isAiAssistEnabled());
        tag.m_128379_("LandingMode", isLandingMode());
        tag.m_128405_("TargetX", this.f_19804_.m_135370_(TARGET_X));
        tag.m_128405_("TargetY", this.f_19804_.m_135370_(TARGET_Y));
        tag.m_128405_("TargetZ", this.f_19804_.m_135370_(TARGET_Z));
        tag.m_128350_("DronePitch", getDronePitch());
        tag.m_128350_("DroneRoll", getDroneRoll());
        tag.m_128405_("DroneColor", getDroneColorRGB());
        tag.m_128350_("RotorSpeedMult", getRotorSpeedMultiplier());
        tag.m_128405_("JamTicks", getJamTicks());
        tag.m_128379_("Kamikaze", isKamikazeMode());
        tag.m_128405_("KamikazeTarget", getKamikazeTargetId());
    }

    /**
     * Health setters and setBattery can change CRASHED while reading, so the saved Crashed flag is
     * applied after them. A tag without PropFL gives all four props the Rotor value, Powered and
     * GpsAssist default to true when missing, and kamikaze state is cleared whatever was saved.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("DroneOwner")) {
            setOwnerUuid(tag.m_128342_("DroneOwner"));
        }
        setBattery(tag.m_128451_("Battery"));
        setHullHealth(tag.m_128457_("Hull"));
        setRotorHealth(tag.m_128457_("Rotor"));
        setLeftMotorHealth(tag.m_128457_("LeftMotor"));
        setRightMotorHealth(tag.m_128457_("RightMotor"));
        if (tag.m_128441_("PropFL")) {
            setFrontLeftPropellerHealth(tag.m_128457_("PropFL"));
            setFrontRightPropellerHealth(tag.m_128457_("PropFR"));
            setBackLeftPropellerHealth(tag.m_128457_("PropBL"));
            setBackRightPropellerHealth(tag.m_128457_("PropBR"));
        } else {
            float fallback = Mth.m_14036_(tag.m_128457_("Rotor"), 0f, 100f);
            setFrontLeftPropellerHealth(fallback);
            setFrontRightPropellerHealth(fallback);
            setBackLeftPropellerHealth(fallback);
            setBackRightPropellerHealth(fallback);
        }
        setFrameHealth(tag.m_128457_("Frame"));
        setCrashed(tag.m_128471_("Crashed"));
        this.f_19804_.m_135381_(POWERED, !tag.m_128441_("Powered") || tag.m_128471_("Powered"));
        this.f_19804_.m_135381_(AUTOPILOT, tag.m_128471_("Autopilot"));
        this.f_19804_.m_135381_(GPS_ASSIST, !tag.m_128441_("GpsAssist") || tag.m_128471_("GpsAssist"));
        this.f_19804_.m_135381_(AI_ASSIST, tag.m_128471_("AiAssist"));
        this.f_19804_.m_135381_(LANDING_MODE, tag.m_128471_("LandingMode"));
        this.f_19804_.m_135381_(TARGET_X, tag.m_128451_("TargetX"));
        this.f_19804_.m_135381_(TARGET_Y, tag.m_128451_("TargetY"));
        this.f_19804_.m_135381_(TARGET_Z, tag.m_128451_("TargetZ"));
        this.f_19804_.m_135381_(DRONE_PITCH, Float.isFinite(tag.m_128457_("DronePitch")) ? Mth.m_14036_(tag.m_128457_("DronePitch"), -90f, 90f) : 0f);
        this.f_19804_.m_135381_(DRONE_ROLL, Float.isFinite(tag.m_128457_("DroneRoll")) ? Mth.m_14036_(tag.m_128457_("DroneRoll"), -90f, 90f) : 0f);
        if (tag.m_128441_("DroneColor")) {
            setDroneColorRGB(tag.m_128451_("DroneColor"));
        }
        if (tag.m_128441_("RotorSpeedMult")) {
            setRotorSpeedMultiplier(tag.m_128457_("RotorSpeedMult"));
        }
        if (tag.m_128441_("JamTicks")) {
            setJamTicks(tag.m_128451_("JamTicks"));
        }
        clearKamikazeTarget();
    }

    /**
     * Null when no owner is set, the level is not a ServerLevel or m_7654_ is null; otherwise
     * whatever m_11259_ returns for the owner's UUID, which can also be null.
     */
    @Nullable
    private ServerPlayer getOwnerPlayer() {
        UUID owner = getOwnerUuid();
        if (owner == null || !(this.m_9236_() instanceof ServerLevel serverLevel) || serverLevel.m_7654_() == null) {
            return null;
        }
        return serverLevel.m_7654_().m_6846_().m_11259_(owner);
    }

    /**
     * A link needs power, no jam and the same m_46472_ key as the owner, then any of: a carried
     * portable terminal that is active, charged and within its range (compared as squared
     * distances); the owner within 384 blocks with a station terminal within 7 of them; or the
     * drone over a landing spot.
     */
    private boolean hasControlSignal(ServerPlayer ownerPlayer) {
        if (!isPoweredOn() || isJammed()) {
            return false;
        }
        if (!ownerPlayer.m_9236_().m_46472_().equals(this.m_9236_().m_46472_())) {
            return false;
        }

        ItemStack terminal = DroneTerminalUtil.findPortableTerminal(ownerPlayer);
        double portableRange = DroneTerminalUtil.getPortableRange(terminal);
        boolean portableLink = !terminal.m_41619_()
                && DroneTerminalUtil.isActive(terminal)
                && DroneTerminalUtil.getBattery(terminal) > 0
                && this.m_20280_(ownerPlayer) <= portableRange * portableRange;
        if (portableLink) {
            return true;
        }

        if (this.m_20280_(ownerPlayer) <= (384d * 384d)
                && com.soldemex.scpoutline.util.DroneControlManager.hasNearbyStationTerminal(this.m_9236_(), ownerPlayer.m_20183_(), 7)) {
            return true;
        }

        return isInsideLandingSpotArea();
    }

    /**
     * The cool-down is decremented first, so a point is taken every fifth call; a point with
     * m_82557_ under 1.0 from the last one is skipped, and once the list passes 140 entries the
     * oldest is removed.
     */
    private void recordTracePoint() {
        if (--traceRecordCooldown > 0) {
            return;
        }
        traceRecordCooldown = RETURN_TRACE_INTERVAL;
        Vec3 current = this.m_20182_();
        if (!returnTrace.isEmpty()) {
            Vec3 last = returnTrace.get(returnTrace.size() - 1);
            if (last.m_82557_(current) < 1.0D) {
                return;
            }
        }
        returnTrace.add(current);
        if (returnTrace.size() > RETURN_TRACE_MAX) {
            returnTrace.remove(0);
        }
    }

    /**
     * Walks the trail from its newest point, and enabling autopilot here also keeps the
     * low-battery check in m_8119_ from starting a second return.
     */
    private void beginReturnToHome(@Nullable ServerPlayer ownerPlayer) {
        this.returnToHomeMode = true;
        this.signalRecoveredMessageSent = false;
        this.inputTicks = 0;
        clearKamikazeTarget();
        setAutopilotEnabled(true);
        setLandingMode(false);
        setAiAssistEnabled(true);
        this.returnTraceIndex = this.returnTrace.size() - 1;
        sendOwnerStatus(ownerPlayer, "message.scpoutline.drone_signal_lost_returning");
    }

    /**
     * Order each update: stop if crashed or in cancel cool-down; with signal and a landing spot
     * within the m_20275_ limit of 9, switch to landing; else follow the trail backwards, stepping
     * to the previous point within 3.2; when the trail is used up, head for the landing spot and
     * land within 6; with no spot, target the owner's position offset by m_6630_(2).
     */
    private void runReturnToHomeLogic(@Nullable ServerPlayer ownerPlayer, boolean hasSignal) {
        if (isCrashed()) {
            this.returnToHomeMode = false;
            return;
        }
        if (this.landingCancelCooldownTicks > 0) {
            this.returnToHomeMode = false;
            return;
        }
        BlockPos landingSpot = resolveLandingSpot(ownerPlayer);
        if (hasSignal && landingSpot != null) {
            double landingDist = this.m_20275_(landingSpot.m_123341_() + 0.5D, landingSpot.m_123342_() + 1.0D, landingSpot.m_123343_() + 0.5D);
            if (landingDist <= 9.0D) {
                if (!this.signalRecoveredMessageSent) {
                    sendOwnerStatus(ownerPlayer, "message.scpoutline.drone_signal_restored_autoland");
                    this.signalRecoveredMessageSent = true;
                }
                setAutopilotTarget(landingSpot.m_7494_());
                setLandingMode(true);
                setAutopilotEnabled(true);
                if (!isLandingMode()) {
                    this.returnToHomeMode = false;
                }
                return;
            }
        }

        if (this.returnTraceIndex >= 0 && this.returnTraceIndex < this.returnTrace.size()) {
            Vec3 waypoint = this.returnTrace.get(this.returnTraceIndex);
            BlockPos waypointPos = BlockPos.m_274446_(waypoint);
            setAutopilotTarget(waypointPos);
            setAutopilotEnabled(true);
            double dist = this.m_20275_(waypoint.f_82479_, waypoint.f_82480_, waypoint.f_82481_);
            if (dist <= 3.2D) {
                this.returnTraceIndex--;
            }
            return;
        }

        if (landingSpot != null) {
            setAutopilotTarget(landingSpot.m_7494_());
            setAutopilotEnabled(true);
            double landingDist = this.m_20275_(landingSpot.m_123341_() + 0.5D, landingSpot.m_123342_() + 1.0D, landingSpot.m_123343_() + 0.5D);
            if (landingDist <= 6.0D) {
                if (hasSignal && !this.signalRecoveredMessageSent) {
                    sendOwnerStatus(ownerPlayer, "message.scpoutline.drone_signal_restored_autoland");
                    this.signalRecoveredMessageSent = true;
                }
                setLandingMode(true);
            }
            return;
        }

        if (ownerPlayer != null && ownerPlayer.m_9236_().m_46472_().equals(this.m_9236_().m_46472_())) {
            setAutopilotTarget(ownerPlayer.m_20183_().m_6630_(2));
            setAutopilotEnabled(true);
        }
    }

    /**
     * Tries the cached spot while it is still a landing-spot block, then the owner's registered
     * spot from DroneControlManager, then a full scan at most once per 30 calls; a scan that finds
     * nothing caches null until the next scan.
     */
    @Nullable
    private BlockPos resolveLandingSpot(@Nullable ServerPlayer ownerPlayer) {
        if (this.cachedLandingSpot != null
                && this.m_9236_().m_8055_(this.cachedLandingSpot).m_60713_(ModBlocks.DRONE_LANDING_SPOT.get())) {
            return this.cachedLandingSpot;
        }
        if (ownerPlayer != null) {
            BlockPos fromOwner = DroneControlManager.getLandingSpot(ownerPlayer);
            if (fromOwner != null && this.m_9236_().m_8055_(fromOwner).m_60713_(ModBlocks.DRONE_LANDING_SPOT.get())) {
                this.cachedLandingSpot = fromOwner;
                return this.cachedLandingSpot;
            }
        }

        if (--this.landingSpotSearchCooldown > 0) {
            return null;
        }
        this.landingSpotSearchCooldown = 30;
        this.cachedLandingSpot = findNearestLandingSpot(this.m_20183_(), 56, 14);
        return this.cachedLandingSpot;
    }

    /**
     * Block-by-block box scan: with the radii 56 and 14 passed by resolveLandingSpot that is 113 ×
     * 113 × 29 = 370,301 block reads, keeping the closest by m_123331_. best takes
     * cursor.m_7949_() rather than the cursor itself, which keeps moving.
     */
    @Nullable
    private BlockPos findNearestLandingSpot(BlockPos origin, int horizontalRadius, int verticalRadius) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (int dy = -verticalRadius; dy <= verticalRadius; dy++) {
            for (int dz = -horizontalRadius; dz <= horizontalRadius; dz++) {
                for (int dx = -horizontalRadius; dx <= horizontalRadius; dx++) {
                    cursor.m_122178_(origin.m_123341_() + dx, origin.m_123342_() + dy, origin.m_123343_() + dz);
                    if (this.m_9236_().m_8055_(cursor).m_60713_(ModBlocks.DRONE_LANDING_SPOT.get())) {
                        double dist = cursor.m_123331_(origin);
                        if (dist < bestDist) {
                            bestDist = dist;
                            best = cursor.m_7949_();
                        }
                    }
                }
            }
        }
        return best;
    }

    /**
     * True when a landing-spot block is at the drone's block, at base.m_7495_(), or anywhere in
     * the 3 by 3 area one level below.
     */
    private boolean isInsideLandingSpotArea() {
        BlockPos base = this.m_20183_();
        if (this.m_9236_().m_8055_(base).m_60713_(ModBlocks.DRONE_LANDING_SPOT.get())) {
            return true;
        }
        if (this.m_9236_().m_8055_(base.m_7495_()).m_60713_(ModBlocks.DRONE_LANDING_SPOT.get())) {
            return true;
        }
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dz = -1; dz <= 1; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                cursor.m_122178_(base.m_123341_() + dx, base.m_123342_() - 1, base.m_123343_() + dz);
                if (this.m_9236_().m_8055_(cursor).m_60713_(ModBlocks.DRONE_LANDING_SPOT.get())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Status messages reach the owner only while a portable terminal is found on them; with none
     * they are dropped silently.
     */
    private void sendOwnerStatus(@Nullable ServerPlayer ownerPlayer, String key) {
        if (ownerPlayer == null) {
            return;
        }
        ItemStack terminal = DroneTerminalUtil.findPortableTerminal(ownerPlayer);
        if (terminal.m_41619_()) {
            return;
        }
        ownerPlayer.m_5661_(Component.m_237115_(key), true);
    }

    /**
     * Broken means 8 or less out of 100, the same threshold as the 0.08 efficiency check in
     * m_8119_.
     */
    private int countBrokenPropellers() {
        int broken = 0;
        if (getFrontLeftPropellerHealth() <= 8f) broken++;
        if (getFrontRightPropellerHealth() <= 8f) broken++;
        if (getBackLeftPropellerHealth() <= 8f) broken++;
        if (getBackRightPropellerHealth() <= 8f) broken++;
        return broken;
    }

    private void damageAllPropellers(float amount) {
        float dmg = Math.max(0f, amount);
        if (dmg <= 0f) {
            return;
        }
        setFrontLeftPropellerHealth(getFrontLeftPropellerHealth() - dmg);
        setFrontRightPropellerHealth(getFrontRightPropellerHealth() - dmg);
        setBackLeftPropellerHealth(getBackLeftPropellerHealth() - dmg);
        setBackRightPropellerHealth(getBackRightPropellerHealth() - dmg);
    }

    /**
     * Handles player interaction in order: empty hand toggles power, a dye recolours, and sneaking
     * without the repair tool either shows the menu hint or packs the drone into an item; anything
     * else goes to the superclass.
     */
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack handStack = player.m_21120_(hand);
        UUID ownerId = getOwnerUuid();
        // Access is granted when there is no owner, the player's UUID matches, or
        // player.m_150110_().f_35937_ is set.
        boolean ownerAccess = ownerId == null || ownerId.equals(player.m_20148_()) || player.m_150110_().f_35937_;

        // Right-click with empty hand: power toggle by physical drone itself.
        if (!player.m_6144_() && handStack.m_41619_() && ownerAccess) {
            if (!this.m_9236_().f_46443_) {
                boolean next = !isPoweredOn();
                // Powering on is refused with an empty battery, since the next update would set
                // the crash flag at once.
                if (next && getBattery() <= 0) {
                    player.m_5661_(Component.m_237115_("message.scpoutline.drone_terminal_battery_empty"), true);
                    return InteractionResult.CONSUME;
                } else {
                    setPoweredOn(next);
                    player.m_5661_(Component.m_237115_(next ? "message.scpoutline.drone_power_on" : "message.scpoutline.drone_power_off"), true);
                }
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }

        // Dye interaction: apply body color.
        if (!player.m_6144_() && handStack.m_41720_() instanceof DyeItem dye && ownerAccess) {
            if (!this.m_9236_().f_46443_) {
                int color = dye.m_41089_().m_41071_() & 0xFFFFFF;
                setDroneColorRGB(color);
                // With f_35937_ set the dye is not consumed.
                if (!player.m_150110_().f_35937_) {
                    handStack.m_41774_(1);
                }
                player.m_5661_(Component.m_237115_("message.scpoutline.drone_color_set"), true);
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }

        // Sneak + right-click:
        // - with terminal in inventory: use GUI only
        // - with empty hand: package into Item (pickup)
        // - with the repair tool: left to the tool, which cycles its part
        if (player.m_6144_() && !(handStack.m_41720_() instanceof com.soldemex.scpoutline.item.DroneRepairToolItem)) {
            // Carrying a portable terminal only shows the menu hint, even with an empty hand, so
            // packing needs the terminal out of the inventory.
            ItemStack terminal = DroneTerminalUtil.findPortableTerminalInInventory(player);
            if (!terminal.m_41619_()) {
                if (!this.m_9236_().f_46443_) {
                    player.m_5661_(Component.m_237115_("message.scpoutline.drone_menu_hint"), true);
                }
                return InteractionResult.m_19078_(this.m_9236_().f_46443_);
            }

            if (handStack.m_41619_() && ownerAccess) {
                if (!this.m_9236_().f_46443_) {
                    // Stores the same tag m_7380_ writes under StoredDroneData; when m_36356_
                    // fails the item is dropped through m_36176_, and the drone is then removed.
                    ItemStack packed = new ItemStack(ModItems.RECON_DRONE.get());
                    CompoundTag stored = new CompoundTag();
                    m_7380_(stored);
                    packed.m_41784_().m_128365_("StoredDroneData", stored);
                    if (!player.m_36356_(packed)) {
                        player.m_36176_(packed, false);
                    }
                    this.m_146870_();
                    player.m_5661_(Component.m_237115_("message.scpoutline.drone_pickup_saved"), true);
                }
                return InteractionResult.m_19078_(this.m_9236_().f_46443_);
            }

            if (!this.m_9236_().f_46443_) {
                if (!ownerAccess) {
                    player.m_5661_(Component.m_237115_("message.scpoutline.drone_owner_only"), true);
                } else {
                    player.m_5661_(Component.m_237115_("message.scpoutline.drone_menu_hint"), true);
                }
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }

        return super.m_6071_(player, hand);
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        super.m_142687_(reason);
    }

    /**
     * True only while crashed or powered off; m_7334_ below uses the same condition to decide
     * whether pushes apply.
     */
    @Override
    public boolean m_6094_() {
        return this.isCrashed() || !isPoweredOn();
    }

    @Override
    public void m_7334_(Entity entity) {
        // While flying under normal control, avoid unexpected impulses from entity pushing.
        if (this.isCrashed() || !isPoweredOn()) {
            super.m_7334_(entity);
        }
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_5829_() {
        return true;
    }

    @Override
    protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) {
        // Drone crash damage is handled in custom flight/collision logic.
    }

    /**
     * Runs once per crash: cancels every mode and return, clears the trail index, holds and
     * timers, and forces a downward start of at least 0.22 to 0.32 with a flipped attitude of 118
     * to 170 pitch and 88 to 166 roll in a random direction.
     */
    private void onCrashTriggered() {
        this.f_19804_.m_135381_(AUTOPILOT, false);
        this.f_19804_.m_135381_(LANDING_MODE, false);
        clearKamikazeTarget();
        this.returnToHomeMode = false;
        this.crashedTicks = 0;
        this.yawVelocityDeg = 0f;
        this.signalLostTicks = 0;
        this.returnTraceIndex = -1;
        this.holdSettleTicks = 0;
        this.gpsHoldPosition = null;
        this.aiYawHoldDeg = Float.NaN;
        this.aiObstacleBypassTicks = 0;

        Vec3 motion = this.m_20184_();
        double crashVy = Math.min(motion.f_82480_, -0.22D - this.f_19796_.m_188500_() * 0.10D);
        this.m_20334_(motion.f_82479_ * 0.85D, crashVy, motion.f_82481_ * 0.85D);

        float crashPitch = 118.0f + this.f_19796_.m_188501_() * 52.0f;
        float crashRoll = (this.f_19796_.m_188499_() ? -1.0f : 1.0f) * (88.0f + this.f_19796_.m_188501_() * 78.0f);
        this.f_19804_.m_135381_(DRONE_PITCH, crashPitch);
        this.f_19804_.m_135381_(DRONE_ROLL, crashRoll);
    }

    /**
     * Explodes when hull, frame or rotor is at zero, when a motor is at zero with two props
     * broken, or when all four props are broken; two broken props alone crash the drone without an
     * explosion.
     */
    private boolean isCriticalFailure() {
        boolean coreDestroyed = getHullHealth() <= 0f || getFrameHealth() <= 0f || getRotorHealth() <= 0f;
        boolean motorDestroyed = getLeftMotorHealth() <= 0f || getRightMotorHealth() <= 0f;
        int brokenProps = countBrokenPropellers();
        return coreDestroyed || (motorDestroyed && brokenProps >= 2) || brokenProps >= 4;
    }

    /**
     * Power 2.9 with ExplosionInteraction.NONE, raised 0.12 above the drone, then the drone is
     * removed with m_146870_.
     */
    private void triggerCriticalExplosion() {
        if (this.m_9236_().f_46443_) {
            return;
        }
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123812_, this.m_20185_(), this.m_20186_() + 0.2D, this.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
        this.m_9236_().m_254849_(this, this.m_20185_(), this.m_20186_() + 0.12D, this.m_20189_(), 2.9f, Level.ExplosionInteraction.NONE);
        this.m_146870_();
    }

    /**
     * Checks boxes at 25, 50, 75 and 100 percent along the path, not at the start, and returns
     * true at the first one m_45756_ reports as not free.
     */
    private boolean isSpaceBlockedBetween(Vec3 from, Vec3 to, double radius) {
        Vec3 delta = to.m_82546_(from);
        int samples = 4;
        for (int i = 1; i <= samples; i++) {
            double t = (double) i / (double) samples;
            Vec3 p = from.m_82549_(delta.m_82490_(t));
            net.minecraft.world.phys.AABB test = new net.minecraft.world.phys.AABB(
                    p.f_82479_ - radius, p.f_82480_ - radius, p.f_82481_ - radius,
                    p.f_82479_ + radius, p.f_82480_ + radius, p.f_82481_ + radius
            );
            if (!this.m_9236_().m_45756_(this, test)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear falloff over 88 degrees of heading error, floored at minScale, then squared: 44
     * degrees gives 0.5 squared, 0.25, and any error of 88 or more with minScale 0.22 gives
     * 0.0484.
     */
    private float computeForwardAlignment(float targetYaw, float minScale) {
        float yawError = Math.abs(Mth.m_14177_(targetYaw - this.m_146908_()));
        float alignment = Mth.m_14036_(1.0f - (yawError / 88.0f), minScale, 1.0f);
        return alignment * alignment;
    }

    /**
     * Delegates the rotation to DroneFlightMath.toBody using the current yaw; callers read x as
     * strafe and z as forward.
     */
    private Vec3 toBodyFrame(Vec3 world) {
        double[] body = com.soldemex.scpoutline.util.DroneFlightMath.toBody(world.f_82479_, world.f_82480_, world.f_82481_, this.m_146908_());
        return new Vec3(body[0], body[1], body[2]);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}

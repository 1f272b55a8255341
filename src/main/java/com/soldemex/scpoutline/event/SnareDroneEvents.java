/*
 * Tracks snare sessions per dimension, each holding one mob with four drones for at most 400
 * ticks. findTargetInView picks a mob ahead of a player, and deploy either starts a session for it
 * or resets the one already on it. onLevelTick advances each session of a server level at the end
 * of every tick and drops those that end. While any drone still has durability, a tick drains it
 * by a rate taken from the target's stats, moves the drones toward posts around the mob, applies
 * slowness and weakness, damps its motion and spawns effects. ACTIVE is a plain static HashMap
 * shared by deploy and the tick handler.
 */
package com.soldemex.scpoutline.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scpoutline", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SnareDroneEvents {
    private static final int DRONE_COUNT = 4;
    /**
     * tick() increments before checking, so a session acts on 400 ticks and ends on the 401st
     * call, about 20 seconds at 20 ticks per second.
     */
    private static final int DURATION_TICKS = 400;
    private static final float DRONE_DURABILITY = 100.0f;
    /**
     * Used both to grow the player's box and as a distance cutoff, because the box is a cube and
     * its corners lie farther than 36 blocks.
     */
    private static final double SEARCH_RANGE = 36.0;
    /**
     * Minimum cosine between the look vector and the direction to a mob; 0.72 is a cone with a
     * half-angle of about 44 degrees.
     */
    private static final double VIEW_DOT = 0.72;
    /**
     * deploy creates a list on demand, and the tick handler removes it once it empties.
     */
    private static final Map<ResourceKey<Level>, List<SnareSession>> ACTIVE = new HashMap<>();

    private SnareDroneEvents() {
    }

    /**
     * Returns the living mob that is in range, inside the cone and in line of sight, and lies
     * nearest along the look axis; returns null if none qualifies.
     */
    public static Mob findTargetInView(Player player) {
        Vec3 eye = player.m_20299_(1.0f);
        Vec3 look = player.m_20252_(1.0f).m_82541_();
        AABB searchBox = player.m_20191_().m_82400_(SEARCH_RANGE);
        Mob best = null;
        double bestForward = Double.MAX_VALUE;

        List<Mob> candidates = player.m_9236_().m_6443_(Mob.class, searchBox, LivingEntity::m_6084_);
        for (Mob mob : candidates) {
            Vec3 center = mob.m_20191_().m_82399_();
            Vec3 to = center.m_82546_(eye);
            double dist = to.m_82553_();
            // Mobs almost at the eye are skipped because the division below would blow up. Mobs
            // beyond the range sphere are skipped too.
            if (dist < 0.001 || dist > SEARCH_RANGE) {
                continue;
            }
            // Divides by the length already computed instead of normalizing again.
            Vec3 dir = to.m_82490_(1.0 / dist);
            if (dir.m_82526_(look) < VIEW_DOT) {
                continue;
            }
            if (!player.m_142582_(mob)) {
                continue;
            }
            // Ranks by distance along the look axis, not by straight-line distance. A mob 10 ahead
            // and 3 to the side (forward 10, cosine 0.96) beats one 11 blocks dead ahead.
            double forwardDist = to.m_82526_(look);
            if (forwardDist < bestForward) {
                bestForward = forwardDist;
                best = mob;
            }
        }
        return best;
    }

    /**
     * Returns false only for a dead target. A target that is already snared gets its session reset
     * by refresh instead of a second session, and keeps its first owner for messages. The start
     * sound plays only for a new session.
     */
    public static boolean deploy(ServerLevel level, Player owner, Mob target) {
        if (!target.m_6084_()) {
            return false;
        }
        List<SnareSession> sessions = ACTIVE.computeIfAbsent(level.m_46472_(), key -> new ArrayList<>());
        for (SnareSession session : sessions) {
            if (session.targetId.equals(target.m_20148_())) {
                session.refresh(owner);
                return true;
            }
        }
        sessions.add(new SnareSession(owner.m_20148_(), target));
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 0.55f, 1.25f);
        return true;
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Acts once per tick, in the END phase, and only on a server level.
        if (event.phase != TickEvent.Phase.END || event.level.m_5776_() || !(event.level instanceof ServerLevel serverLevel)) {
            return;
        }
        List<SnareSession> sessions = ACTIVE.get(serverLevel.m_46472_());
        if (sessions == null || sessions.isEmpty()) {
            return;
        }
        // Removes ended sessions through the iterator so the list can shrink while it is walked.
        Iterator<SnareSession> iterator = sessions.iterator();
        while (iterator.hasNext()) {
            SnareSession session = iterator.next();
            if (!session.tick(serverLevel)) {
                iterator.remove();
            }
        }
        // Keeps ACTIVE free of dimensions that have no sessions.
        if (sessions.isEmpty()) {
            ACTIVE.remove(serverLevel.m_46472_());
        }
    }

    /**
     * Holds the owner and target by UUID and looks the target up each tick, so a target that is
     * removed or in another level ends the session.
     */
    private static final class SnareSession {
        private final UUID ownerId;
        private final UUID targetId;
        private final float[] droneDurability;
        private final Vec3[] dronePositions;
        private int ticks;

        private SnareSession(UUID ownerId, Mob target) {
            this.ownerId = ownerId;
            this.targetId = target.m_20148_();
            // The literal has exactly four entries to match DRONE_COUNT, so changing the count
            // means changing this array too.
            this.droneDurability = new float[]{
                    DRONE_DURABILITY, DRONE_DURABILITY, DRONE_DURABILITY, DRONE_DURABILITY
            };
            this.dronePositions = new Vec3[DRONE_COUNT];
            Vec3 center = target.m_20191_().m_82399_();
            for (int i = 0; i < DRONE_COUNT; i++) {
                // Spaces the drones evenly on a circle of radius 2.8, placed 1.2 above the target
                // center; with four drones the angles are 0, 90, 180 and 270 degrees.
                double angle = (Math.PI * 2.0 * i) / DRONE_COUNT;
                this.dronePositions[i] = center.m_82520_(Math.cos(angle) * 2.8, 1.2, Math.sin(angle) * 2.8);
            }
            this.ticks = 0;
        }

        // Restores full durability and relaunches the drones from the owner's eye position.
        private void refresh(Player owner) {
            this.ticks = 0;
            for (int i = 0; i < DRONE_COUNT; i++) {
                this.droneDurability[i] = DRONE_DURABILITY;
                Vec3 base = owner.m_146892_();
                // Lines the drones up at the owner's eyes at x offsets -0.525, -0.175, 0.175 and
                // 0.525; from there updateDronePositions eases them back to their posts.
                this.dronePositions[i] = base.m_82520_((i - 1.5) * 0.35, 0.1, 0.0);
            }
        }

        /**
         * Returns false to have the session removed: the target is gone, dead or not a mob, the
         * time limit has passed, or every drone has broken.
         */
        private boolean tick(ServerLevel level) {
            Entity rawTarget = level.m_8791_(this.targetId);
            if (!(rawTarget instanceof Mob target) || !target.m_6084_()) {
                return false;
            }

            this.ticks++;
            if (this.ticks > DURATION_TICKS) {
                return false;
            }

            int activeDrones = 0;
            float decay = computeDecayPerTick(target);
            for (int i = 0; i < DRONE_COUNT; i++) {
                if (this.droneDurability[i] <= 0.0f) {
                    continue;
                }
                // Clamped at zero. A drone that reaches zero is skipped for the rest of the
                // session unless refresh restores it.
                this.droneDurability[i] = Math.max(0.0f, this.droneDurability[i] - decay);
                if (this.droneDurability[i] > 0.0f) {
                    activeDrones++;
                }
            }

            // The broken message goes only to the owner, and only when the last drone fails; a
            // timeout or a vanished target ends the session silently.
            if (activeDrones <= 0) {
                notifyOwner(level, Component.m_237110_("message.scpoutline.snare_drone_broken", target.m_5446_()));
                return false;
            }

            updateDronePositions(target);
            applyRestraint(target, activeDrones);
            renderDroneFx(level, target.m_20183_(), activeDrones);
            return true;
        }

        /**
         * Durability each drone loses per tick. A 20-health mob with attack 2 that is not
         * sprinting loses 0.22 + (2/14)·0.24 ≈ 0.254, so 100 durability lasts about 394 ticks. A
         * sprinting mob with 100 health and attack 14 loses 0.22 + 0.20 + 0.24 + 0.22 = 0.88 and
         * breaks the drones in 114 ticks.
         */
        private float computeDecayPerTick(Mob target) {
            double maxHealth = Math.max(1.0, target.m_21233_());
            AttributeInstance attackAttr = target.m_21051_(Attributes.f_22281_);
            // Mobs without an attack attribute are treated as having 2.0. The base value is read, so
            // the snare's own weakness does not lower it.
            double attack = attackAttr != null ? attackAttr.m_22115_() : 2.0;
            // Each factor is clamped to 0..3, so health above 260 or attack above 42 adds nothing
            // more. The highest decay is 1.76 per tick, which breaks the drones in 57 ticks.
            double healthFactor = Mth.m_14008_((maxHealth - 20.0) / 80.0, 0.0, 3.0);
            double attackFactor = Mth.m_14008_(attack / 14.0, 0.0, 3.0);
            double moveFactor = target.m_20142_() ? 0.22 : 0.0;
            return (float) (0.22 + healthFactor * 0.20 + attackFactor * 0.24 + moveFactor);
        }

        /**
         * Eases each drone part of the way toward a post that turns with the mob's facing: front
         * and back at 1.35 blocks and 1.1 up, the two sides at 1.2 blocks and 0.9 up.
         */
        private void updateDronePositions(Mob target) {
            Vec3 center = target.m_20191_().m_82399_();
            // Built from yaw alone with pitch 0, so the posts stay level when the mob looks up or
            // down.
            Vec3 forward = Vec3.m_82498_(0.0f, target.m_146908_()).m_82541_();
            // The horizontal vector perpendicular to forward, (-z, 0, x).
            Vec3 right = new Vec3(-forward.f_82481_, 0.0, forward.f_82479_);

            Vec3[] desired = new Vec3[]{
                    center.m_82549_(forward.m_82490_(1.35)).m_82520_(0.0, 1.1, 0.0),
                    center.m_82549_(forward.m_82490_(-1.35)).m_82520_(0.0, 1.1, 0.0),
                    center.m_82549_(right.m_82490_(1.2)).m_82520_(0.0, 0.9, 0.0),
                    center.m_82549_(right.m_82490_(-1.2)).m_82520_(0.0, 0.9, 0.0)
            };

            // For the first 18 ticks each step closes 36% of the gap, so drones launched by
            // refresh arrive quickly; after that each step closes 22%.
            float lerp = this.ticks < 18 ? 0.36f : 0.22f;
            for (int i = 0; i < DRONE_COUNT; i++) {
                Vec3 start = this.dronePositions[i];
                Vec3 goal = desired[i];
                // The lerp works in float, so positions lose double precision; in this class they
                // feed only renderDroneFx.
                this.dronePositions[i] = new Vec3(
                        Mth.m_14179_(lerp, (float) start.f_82479_, (float) goal.f_82479_),
                        Mth.m_14179_(lerp, (float) start.f_82480_, (float) goal.f_82480_),
                        Mth.m_14179_(lerp, (float) start.f_82481_, (float) goal.f_82481_)
                );
            }
        }

        /**
         * tick passes at least one drone, so the default branches stand for a single drone.
         * Amplifiers start at zero, so 7 means slowness level 8.
         */
        private void applyRestraint(Mob target, int activeDrones) {
            int slowAmp = switch (activeDrones) {
                case 4 -> 7;
                case 3 -> 6;
                case 2 -> 5;
                default -> 3;
            };
            int weakAmp = switch (activeDrones) {
                case 4 -> 5;
                case 3 -> 4;
                case 2 -> 3;
                default -> 2;
            };
            // The effects last 14 ticks and are reapplied every tick, so they lapse within 14
            // ticks of the session ending. They are not ambient, hide particles and show the icon.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 14, slowAmp, false, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 14, weakAmp, false, false, true));

            // More active drones hold the target's horizontal motion tighter.
            double lockScale = switch (activeDrones) {
                case 4 -> 0.03;
                case 3 -> 0.08;
                case 2 -> 0.16;
                default -> 0.28;
            };
            Vec3 motion = target.m_20184_();
            // Horizontal speed is cut every tick and upward speed is capped at 0.06 while falling
            // speed is kept, so the mob can drop but barely rise.
            target.m_20334_(motion.f_82479_ * lockScale, Math.min(motion.f_82480_, 0.06), motion.f_82481_ * lockScale);
            // Marks the entity so the changed velocity is sent to clients.
            target.f_19864_ = true;
        }

        private void renderDroneFx(ServerLevel level, BlockPos targetPos, int activeDrones) {
            for (int i = 0; i < DRONE_COUNT; i++) {
                if (this.droneDurability[i] <= 0.0f) {
                    continue;
                }
                Vec3 pos = this.dronePositions[i];
                level.m_8767_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 2, 0.05, 0.05, 0.05, 0.01);
                level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
            }
            // Plays every 12 ticks, starting at tick 12. Pitch falls as more drones hold: 1.27
            // with one drone, 1.03 with four.
            if (this.ticks % 12 == 0) {
                float pitch = 1.35f - activeDrones * 0.08f;
                level.m_5594_(null, targetPos, SoundEvents.f_11737_, SoundSource.HOSTILE, 0.30f, pitch);
            }
        }

        /**
         * Sends the action-bar message only if a player with the owner's UUID is in this level;
         * otherwise nothing is sent.
         */
        private void notifyOwner(ServerLevel level, Component message) {
            Entity owner = level.m_8791_(this.ownerId);
            if (owner instanceof ServerPlayer player) {
                player.m_5661_(message, true);
            }
        }
    }
}

/*
 * A thrown projectile that homes on the nearest mob and passes it to
 * ScpCaptureContainmentUtil.deployForTarget on close approach or impact. Each server tick after
 * the lifetime check, resolveTarget keeps a UUID lock or searches within 28 blocks, and the
 * velocity is blended toward the target. Entity hits contain a valid struck mob, block hits look
 * for a mob within 3 blocks, and failing both the projectile calls m_146870_. containTarget plays
 * sounds, sends a message to m_19749_ when it is a ServerPlayer, and removes the projectile.
 */
package com.soldemex.scpoutline.entity;

import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.util.ScpCaptureContainmentUtil;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ScpCaptureBallProjectileEntity extends ThrowableItemProjectile {
    /**
     * Blocks added around the projectile's box when searching for a homing target.
     */
    private static final double HOMING_RANGE = 28.0D;
    /**
     * 300 ticks (15 seconds); past that the projectile calls m_146870_ and stops homing.
     */
    private static final int MAX_LIFETIME_TICKS = 20 * 15;
    /**
     * UUID of the mob being homed on, kept across ticks and saves so homing stays on one mob while
     * it remains valid.
     */
    private UUID lockedTargetId;
    /**
     * Ticks left before the next search; set to 4 after each search, so with no lock searches run
     * at most every 5th tick.
     */
    private int retargetCooldown;

    public ScpCaptureBallProjectileEntity(EntityType<? extends ScpCaptureBallProjectileEntity> type, Level level) {
        super(type, level);
    }

    public ScpCaptureBallProjectileEntity(Level level, LivingEntity thrower) {
        super(ModEntityTypes.SCP_CAPTURE_BALL_PROJECTILE.get(), thrower, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.SCP_CAPTURE_BALL.get();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }

        // Set on every server tick, before the lifetime check.
        this.m_20242_(true);

        if (this.f_19797_ > MAX_LIFETIME_TICKS) {
            this.m_146870_();
            return;
        }

        Mob target = resolveTarget();
        if (target != null) {
            // Vector from the projectile to the target's m_146892_ point; within 1.15 blocks the
            // mob is contained without waiting for a collision.
            Vec3 aim = target.m_146892_().m_82546_(this.m_20182_());
            double distance = aim.m_82553_();
            if (distance < 1.15D) {
                containTarget(target);
                return;
            }

            // Blend current velocity with a pull toward the target's eyes, capped at maxSpeed
            Vec3 steer = aim.m_82541_().m_82490_(0.28D);
            // Speed along a straight line settles where v = 0.78v + 0.28, about 1.27, so the 1.25
            // cap is what bounds it.
            Vec3 next = this.m_20184_().m_82490_(0.78D).m_82549_(steer);
            double maxSpeed = 1.25D;
            if (next.m_82556_() > maxSpeed * maxSpeed) {
                next = next.m_82541_().m_82490_(maxSpeed);
            }
            this.m_20256_(next);
            this.f_19812_ = true;
        }
    }

    @Override
    protected boolean m_5603_(Entity target) {
        // Keeps the projectile from colliding with m_19749_.
        return target != this.m_19749_() && super.m_5603_(target);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (this.m_9236_().f_46443_) {
            return;
        }

        // A struck mob passing isValidTarget is contained; any other hit, including non-mob
        // entities, just calls m_146870_.
        if (result.m_82443_() instanceof Mob mob && isValidTarget(mob)) {
            containTarget(mob);
            return;
        }

        this.m_146870_();
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        if (this.m_9236_().f_46443_) {
            return;
        }

        // On block impact it falls back to the nearest valid mob within 3 blocks.
        Mob target = findNearestTarget(3.0D);
        if (target != null) {
            containTarget(target);
            return;
        }

        this.m_146870_();
    }

    private Mob resolveTarget() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }

        // The lock is kept while the server level still resolves the UUID to a valid Mob;
        // otherwise it is cleared and a search may run, subject to the cooldown.
        if (lockedTargetId != null) {
            var locked = serverLevel.m_8791_(lockedTargetId);
            if (locked instanceof Mob mob && isValidTarget(mob)) {
                return mob;
            }
            lockedTargetId = null;
        }

        if (retargetCooldown > 0) {
            retargetCooldown--;
            return null;
        }

        retargetCooldown = 4;
        // If nobody is found nothing is locked, and the cooldown still delays the next search.
        Mob nearest = findNearestTarget(HOMING_RANGE);
        if (nearest != null) {
            lockedTargetId = nearest.m_20148_();
        }
        return nearest;
    }

    private Mob findNearestTarget(double range) {
        AABB search = this.m_20191_().m_82400_(range);
        // The closest candidate by squared distance wins.
        List<Mob> candidates = this.m_9236_().m_6443_(Mob.class, search, this::isValidTarget);
        return candidates.stream()
                .min(Comparator.comparingDouble(this::m_20280_))
                .orElse(null);
    }

    /**
     * Any Mob with m_6084_ true other than m_19749_ qualifies; no type filter applies.
     */
    private boolean isValidTarget(Mob mob) {
        if (mob == null || !mob.m_6084_()) {
            return false;
        }
        if (mob == this.m_19749_()) {
            return false;
        }
        return true;
    }

    private void containTarget(Mob target) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // The result picks the second sound and the thrower's message; the first sound plays
        // either way.
        boolean contained = ScpCaptureContainmentUtil.deployForTarget(serverLevel, target);

        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 0.72F, 1.35F);
        if (contained) {
            this.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_12055_, SoundSource.BLOCKS, 0.8F, 0.9F);
        }

        if (this.m_19749_() instanceof ServerPlayer player) {
            if (contained) {
                player.m_5661_(Component.m_237110_("message.scpoutline.capture_ball_contained",
                        target.m_5446_()), true);
            } else {
                player.m_5661_(Component.m_237115_("message.scpoutline.capture_ball_failed"), true);
            }
        }

        // Removed after the attempt whether or not containment succeeded.
        this.m_146870_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only the lock is saved; retargetCooldown is not, so after loading without a lock a
        // search runs on the first tick.
        if (lockedTargetId != null) {
            tag.m_128362_("LockedTarget", lockedTargetId);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing key clears any lock rather than keeping a stale one.
        if (tag.m_128403_("LockedTarget")) {
            this.lockedTargetId = tag.m_128342_("LockedTarget");
        } else {
            this.lockedTargetId = null;
        }
    }
}

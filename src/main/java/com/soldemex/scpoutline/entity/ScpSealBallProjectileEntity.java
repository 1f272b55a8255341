/*
 * A thrown seal ball that chases the nearest living Mob and applies ScpSealBallUtil.applySeal to
 * it. Homing only runs when the level's f_46443_ flag is false. Each update follows the mob whose
 * UUID is locked, or rescans a 24-block box on every fifth call, and bends its velocity toward the
 * target. The projectile seals a mob when it gets within 1.05 of it, when it hits a valid mob
 * directly, or when it lands on a block with a valid mob within 3.5. Sealing, missing and passing
 * 240 on the age counter all remove it. The locked UUID survives save and load, but the rescan
 * cooldown does not.
 */
package com.soldemex.scpoutline.entity;

import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.util.ScpSealBallUtil;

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

public class ScpSealBallProjectileEntity extends ThrowableItemProjectile {
	private static final double HOMING_RANGE = 24.0;
	private static final int MAX_LIFETIME_TICKS = 240;
	private static final int RETARGET_TICKS = 4;
	/**
	 * Set by a scan and cleared once that mob can no longer be found or fails isValidTarget. It is
	 * stored under LockedTarget.
	 */
	private UUID lockedTargetId;
	/**
	 * Counts down the calls left before the next area scan. It is not saved, so a reloaded
	 * projectile starts at zero and scans on its first update.
	 */
	private int retargetCooldown;

	public ScpSealBallProjectileEntity(EntityType<? extends ScpSealBallProjectileEntity> type, Level level) {
		super(type, level);
	}

	public ScpSealBallProjectileEntity(Level level, LivingEntity thrower) {
		super(ModEntityTypes.SCP_SEAL_BALL_PROJECTILE.get(), thrower, level);
	}

	@Override
	protected Item m_7881_() {
		return ModItems.SCP_SEAL_BALL.get();
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		if (m_9236_().f_46443_) {
			return;
		}

		this.m_20242_(true);
		if (this.f_19797_ > MAX_LIFETIME_TICKS) {
			this.m_146870_();
			return;
		}

		Mob target = resolveTarget();
		if (target == null) {
			return;
		}

		Vec3 toTarget = target.m_146892_().m_82546_(this.m_20182_());
		double distance = toTarget.m_82553_();
		// Sealing here does not wait for an actual collision. A projectile circling within 1.05 of
		// the target still counts as a hit.
		if (distance < 1.05) {
			sealTarget(target);
			return;
		}

		// The new velocity keeps 78% of the old one and adds 0.30 along the unit direction to the
		// target. Moving straight at the target at 1.2 gives 0.936 + 0.30 = 1.236, which the cap
		// below cuts back to 1.2.
		Vec3 steer = toTarget.m_82541_().m_82490_(0.30);
		Vec3 next = this.m_20184_().m_82490_(0.78).m_82549_(steer);
		double maxSpeed = 1.2;
		// Squared lengths are compared so no square root is needed: 1.44 against the squared
		// length of the vector.
		if (next.m_82556_() > maxSpeed * maxSpeed) {
			next = next.m_82541_().m_82490_(maxSpeed);
		}
		this.m_20256_(next);
		this.f_19812_ = true;
	}

	@Override
	protected boolean m_5603_(Entity entity) {
		// The thrower is never a collision candidate, so a ball thrown while moving cannot seal or
		// remove itself on its owner.
		return entity != this.m_19749_() && super.m_5603_(entity);
	}

	@Override
	protected void m_5790_(EntityHitResult result) {
		super.m_5790_(result);
		if (m_9236_().f_46443_) {
			return;
		}
		// Hitting anything other than a valid Mob, a player for example, removes the ball with no
		// seal.
		if (result.m_82443_() instanceof Mob mob && isValidTarget(mob)) {
			sealTarget(mob);
			return;
		}
		m_146870_();
	}

	@Override
	protected void m_8060_(BlockHitResult result) {
		super.m_8060_(result);
		if (m_9236_().f_46443_) {
			return;
		}
		// Landing on a block still seals a mob within 3.5 of the ball's box, so a near miss
		// against a wall counts.
		Mob target = findNearestTarget(3.5);
		if (target != null) {
			sealTarget(target);
			return;
		}
		m_146870_();
	}

	private Mob resolveTarget() {
		if (lockedTargetId != null && this.m_9236_() instanceof ServerLevel serverLevel) {
			Entity locked = serverLevel.m_8791_(lockedTargetId);
			// A locked mob is returned on every call without waiting for the cooldown, so the
			// chase keeps going between scans.
			if (locked instanceof Mob mob && isValidTarget(mob)) {
				return mob;
			}
			lockedTargetId = null;
		}

		// After a scan the cooldown is 4. The next four calls return null and the fifth scans
		// again, so an idle ball searches once per five updates.
		if (retargetCooldown > 0) {
			retargetCooldown--;
			return null;
		}
		retargetCooldown = RETARGET_TICKS;

		Mob nearest = findNearestTarget(HOMING_RANGE);
		if (nearest != null) {
			lockedTargetId = nearest.m_20148_();
		}
		return nearest;
	}

	private Mob findNearestTarget(double range) {
		// The search area is a box grown by the range on each side, not a sphere. Candidates in
		// its corners can be up to about 1.73 times the range away.
		AABB search = this.m_20191_().m_82400_(range);
		List<Mob> candidates = this.m_9236_().m_6443_(Mob.class, search, this::isValidTarget);
		return candidates.stream()
				.min(Comparator.comparingDouble(this::m_20280_))
				.orElse(null);
	}

	private boolean isValidTarget(Mob mob) {
		if (mob == null || !mob.m_6084_()) {
			return false;
		}
		// This excludes the thrower only when the thrower is itself a Mob.
		if (mob == this.m_19749_()) {
			return false;
		}
		return true;
	}

	private void sealTarget(Mob target) {
		ScpSealBallUtil.applySeal(target, 360, 150.0F);
		this.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 0.7F, 1.4F);
		this.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.62F, 1.85F);
		// The confirmation goes only to a ServerPlayer thrower, and the second argument is true.
		if (this.m_19749_() instanceof ServerPlayer player) {
			player.m_5661_(Component.m_237110_("message.scpoutline.seal_ball_applied", target.m_5446_()), true);
		}
		this.m_146870_();
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		if (lockedTargetId != null) {
			tag.m_128362_("LockedTarget", lockedTargetId);
		}
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		this.lockedTargetId = tag.m_128403_("LockedTarget") ? tag.m_128342_("LockedTarget") : null;
	}
}

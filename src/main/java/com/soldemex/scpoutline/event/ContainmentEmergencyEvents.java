/*
 * Drives containment-lockdown effects for each server dimension at the end of each level tick.
 * While ScpContainmentLockdown reports a lockdown and a breach position, the loop keys timed
 * effects off the game time around that position. Alarm sounds and range-limited status messages
 * come every 20 ticks, electric arcs hit nearby living entities every 8, a random EMP breaks one
 * light or device every 30, and doors within 20 blocks are forced shut every 20. LAST_ACTIVE holds
 * the previous state so players get the lifted message once. Server stop clears both the lockdown
 * store and that map.
 */
package com.soldemex.scpoutline.event;

import com.soldemex.scpoutline.block.CeilingLightBlock;
import com.soldemex.scpoutline.block.ScpAnimatedDoorBlock;
import com.soldemex.scpoutline.entity.Scp106Entity;
import com.soldemex.scpoutline.registry.ModBlocks;
import com.soldemex.scpoutline.util.ScpContainmentLockdown;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scpoutline", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ContainmentEmergencyEvents {
	private static final int STATUS_INTERVAL_TICKS = 20;
	private static final int ARC_INTERVAL_TICKS = 8;
	private static final int EMP_INTERVAL_TICKS = 30;
	private static final int DOOR_SEAL_INTERVAL_TICKS = 20;
	private static final int STATUS_RANGE = 96;
	private static final int EVENT_RADIUS = 20;
	/**
	 * Last seen lockdown state per dimension, used to send the lifted message once on the
	 * true-to-false change. A dimension seen for the first time counts as inactive. Entries are
	 * cleared when the server stops, so a world loaded next starts with no lockdown seen.
	 */
	private static final Map<ResourceKey<Level>, Boolean> LAST_ACTIVE = new HashMap<>();

	private ContainmentEmergencyEvents() {
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		// Both stores are cleared together, so a later world sees no leftover lockdown state and
		// no stale transition.
		ScpContainmentLockdown.clear();
		LAST_ACTIVE.clear();
	}

	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.END || event.level.m_5776_()) {
			return;
		}
		if (!(event.level instanceof ServerLevel level)) {
			return;
		}

		boolean active = ScpContainmentLockdown.isLockdownActive(level);
		ResourceKey<Level> dim = level.m_46472_();
		boolean wasActive = LAST_ACTIVE.getOrDefault(dim, Boolean.FALSE);
		// The new state is recorded before any early return. A lockdown with no breach position
		// still counts as active, so the lifted message follows when it ends.
		LAST_ACTIVE.put(dim, active);

		if (!active) {
			if (wasActive) {
				broadcastLockdownLifted(level);
			}
			return;
		}

		// An active lockdown with no breach position produces no effects, only the state tracking
		// above.
		BlockPos center = ScpContainmentLockdown.getLastBreachPos(level);
		if (center == null) {
			return;
		}

		long tick = level.m_46467_();
		// Intervals are checked against the absolute game time, not time since the lockdown began.
		// At time 40 the status, arc and door steps run but not the EMP; at 120, a multiple of 20,
		// 8 and 30, all four run.
		if (tick % STATUS_INTERVAL_TICKS == 0L) {
			playAlarmPulse(level, center);
			broadcastLockdownStatus(level, center);
		}
		if (tick % ARC_INTERVAL_TICKS == 0L) {
			runArcBurst(level, center);
		}
		if (tick % EMP_INTERVAL_TICKS == 0L) {
			runSecondaryEmp(level, center);
		}
		if (tick % DOOR_SEAL_INTERVAL_TICKS == 0L) {
			sealNearbyDoors(level, center);
		}
	}

	private static void playAlarmPulse(ServerLevel level, BlockPos center) {
		level.m_5594_(null, center, SoundEvents.f_11737_, SoundSource.BLOCKS, 0.45F, 0.55F);
		level.m_5594_(null, center, SoundEvents.f_11738_, SoundSource.BLOCKS, 0.32F, 1.38F);
		level.m_8767_(ParticleTypes.f_175830_, center.m_123341_() + 0.5, center.m_123342_() + 1.0, center.m_123343_() + 0.5, 14, 0.7, 0.8, 0.7, 0.05);
	}

	private static void broadcastLockdownStatus(ServerLevel level, BlockPos center) {
		int sec = ScpContainmentLockdown.getLockdownSecondsLeft(level);
		for (ServerPlayer player : level.m_6907_()) {
			// The squared distance from the breach block's middle is compared to 96 × 96 = 9216,
			// so only players within 96 blocks get the countdown.
			if (player.m_20275_(center.m_123341_() + 0.5, center.m_123342_() + 0.5, center.m_123343_() + 0.5) > STATUS_RANGE * STATUS_RANGE) {
				continue;
			}
			player.m_5661_(Component.m_237110_("message.scpoutline.containment_lockdown_status", sec).m_130940_(ChatFormatting.RED), true);
		}
	}

	/**
	 * The lifted message has no range limit and reaches every player in the dimension.
	 */
	private static void broadcastLockdownLifted(ServerLevel level) {
		for (ServerPlayer player : level.m_6907_()) {
			player.m_5661_(Component.m_237115_("message.scpoutline.containment_lockdown_lifted").m_130940_(ChatFormatting.GREEN), true);
		}
	}

	private static void runArcBurst(ServerLevel level, BlockPos center) {
		// The zone is the breach block grown by 8 on each side, a 17 × 17 × 17 box.
		AABB zone = new AABB(center).m_82400_(8.0);
		List<LivingEntity> entities = level.m_6443_(
				LivingEntity.class,
				zone,
				entity -> entity.m_6084_() && (!(entity instanceof Player player) || !player.m_7500_() && !player.m_5833_())
		);
		if (entities.isEmpty()) {
			return;
		}
		for (LivingEntity living : entities) {
			// Each entity is handled separately with a 55% chance: draws above 0.55 skip it, so a
			// pulse may hit some, all or none of them.
			if (level.f_46441_.m_188501_() > 0.55F) {
				continue;
			}
			// SCP-106 is suppressed and gets a longer, stronger effect (40 ticks, amplifier 2) but
			// no damage. Everyone else takes 1.5 damage and a 20-tick, amplifier 0 effect.
			if (living instanceof Scp106Entity scp106) {
				scp106.applyExternalSuppression(40);
				living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 2, false, true));
			} else {
				living.m_6469_(level.m_269111_().m_269425_(), 1.5F);
				living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20, 0, false, true));
			}
			level.m_8767_(ParticleTypes.f_175830_, living.m_20185_(), living.m_20227_(0.65), living.m_20189_(), 5, 0.2, 0.3, 0.2, 0.02);
		}
	}

	private static void runSecondaryEmp(ServerLevel level, BlockPos center) {
		// Tries up to 42 random positions. X and z range from -20 to +20 around the breach and y
		// from -6 to +6, since nextInt(13) gives 0 to 12.
		for (int i = 0; i < 42; i++) {
			BlockPos target = center.m_7918_(
					level.f_46441_.m_188503_((EVENT_RADIUS * 2) + 1) - EVENT_RADIUS,
					level.f_46441_.m_188503_(7 + 6) - 6,
					level.f_46441_.m_188503_((EVENT_RADIUS * 2) + 1) - EVENT_RADIUS
			);
			BlockState state = level.m_8055_(target);
			Block block = state.m_60734_();
			// An already broken light only gets a tick scheduled 2 to 9 ticks ahead, and the
			// search continues.
			if (block == ModBlocks.BROKEN_CEILING_LIGHT.get()) {
				level.m_186460_(target, block, 2 + level.f_46441_.m_188503_(8));
				continue;
			}
			if (block == ModBlocks.CEILING_LIGHT.get()) {
				BlockState broken = ModBlocks.BROKEN_CEILING_LIGHT.get().m_49966_();
				// LIT is cleared only if the broken block's default state has it, which avoids an
				// error on a state without it.
				if (broken.m_61138_(CeilingLightBlock.LIT)) {
					broken = broken.m_61124_(CeilingLightBlock.LIT, Boolean.FALSE);
				}
				level.m_7731_(target, broken, 3);
				level.m_186460_(target, ModBlocks.BROKEN_CEILING_LIGHT.get(), 2 + level.f_46441_.m_188503_(8));
				level.m_8767_(ParticleTypes.f_175830_, target.m_123341_() + 0.5, target.m_123342_() + 0.6, target.m_123343_() + 0.5, 8, 0.25, 0.25, 0.25, 0.04);
				// Returning here limits each pulse to one broken light or one destroyed device.
				return;
			}
			if (block == ModBlocks.CARD_KEY_SCANNER.get()
					|| block == ModBlocks.CARD_KEY_SCANNER_BUTTON.get()
					|| block == ModBlocks.SCP079_TERMINAL.get()
					|| block == ModBlocks.RADAR_BLOCK.get()) {
				// The device block is removed with the boolean argument false.
				level.m_46961_(target, false);
				level.m_8767_(ParticleTypes.f_175830_, target.m_123341_() + 0.5, target.m_123342_() + 0.6, target.m_123343_() + 0.5, 10, 0.25, 0.25, 0.25, 0.05);
				level.m_5594_(null, target, SoundEvents.f_12600_, SoundSource.BLOCKS, 0.45F, 1.1F);
				return;
			}
		}
	}

	private static void sealNearbyDoors(ServerLevel level, BlockPos center) {
		// The scan covers 41 × 13 × 41 = 21,853 positions on each door pass.
		BlockPos min = center.m_7918_(-EVENT_RADIUS, -6, -EVENT_RADIUS);
		BlockPos max = center.m_7918_(EVENT_RADIUS, 6, EVENT_RADIUS);
		// The whole pass is skipped unless m_46832_ is true for the corners, so part of the area
		// being unavailable stops all door closing.
		if (!level.m_46832_(min, max)) {
			return;
		}

		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		for (int x = min.m_123341_(); x <= max.m_123341_(); x++) {
			for (int y = min.m_123342_(); y <= max.m_123342_(); y++) {
				for (int z = min.m_123343_(); z <= max.m_123343_(); z++) {
					cursor.m_122178_(x, y, z);
					BlockState state = level.m_8055_(cursor);
					Block block = state.m_60734_();
					if (block != ModBlocks.SCP_DOOR.get() && block != ModBlocks.SCP004_DOOR.get()) {
						continue;
					}

					BlockPos lowerPos = cursor.m_7949_();
					// Both halves of a door match the block check, so each door is handled twice.
					// The second call finds nothing to change and writes nothing.
					if (state.m_61138_(DoorBlock.f_52730_) && state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER) {
						lowerPos = lowerPos.m_7495_();
					}

					closeDoorAt(level, lowerPos);
				}
			}
		}
	}

	private static void closeDoorAt(ServerLevel level, BlockPos lowerPos) {
		BlockState lower = level.m_8055_(lowerPos);
		// Only DoorBlock subclasses are handled. A matched SCP door block that is not one is left
		// alone.
		if (!(lower.m_60734_() instanceof DoorBlock)) {
			return;
		}
		if (lower.m_61138_(DoorBlock.f_52730_) && lower.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.LOWER) {
			return;
		}

		BlockState newLower = lower;
		// Each flag is changed only when the state has that property and it is currently true.
		// This works for door blocks that lack some of these properties.
		if (newLower.m_61138_(DoorBlock.f_52727_) && newLower.m_61143_(DoorBlock.f_52727_)) {
			newLower = newLower.m_61124_(DoorBlock.f_52727_, Boolean.FALSE);
		}
		if (newLower.m_61138_(BlockStateProperties.f_61448_) && newLower.m_61143_(BlockStateProperties.f_61448_)) {
			newLower = newLower.m_61124_(BlockStateProperties.f_61448_, Boolean.FALSE);
		}
		if (newLower.m_60734_() instanceof ScpAnimatedDoorBlock) {
			if (newLower.m_61138_(ScpAnimatedDoorBlock.LOCKED_OPEN) && newLower.m_61143_(ScpAnimatedDoorBlock.LOCKED_OPEN)) {
				newLower = newLower.m_61124_(ScpAnimatedDoorBlock.LOCKED_OPEN, Boolean.FALSE);
			}
			if (newLower.m_61138_(ScpAnimatedDoorBlock.FRAME) && newLower.m_61143_(ScpAnimatedDoorBlock.FRAME) != 1) {
				// FRAME is forced to 1 on every pass that finds it at another value, so an
				// animated door is snapped to that frame, not stepped.
				newLower = newLower.m_61124_(ScpAnimatedDoorBlock.FRAME, 1);
			}
		}
		// Block states are shared instances, so this reference check finds any change and avoids a
		// block update when the door is already shut.
		if (newLower != lower) {
			level.m_7731_(lowerPos, newLower, 3);
		}

		BlockPos upperPos = lowerPos.m_7494_();
		BlockState upper = level.m_8055_(upperPos);
		// The upper half must be the same block as the lower one. Otherwise only the lower half is
		// changed.
		if (upper.m_60734_() != lower.m_60734_()) {
			return;
		}

		BlockState newUpper = upper;
		if (newUpper.m_61138_(DoorBlock.f_52727_) && newUpper.m_61143_(DoorBlock.f_52727_)) {
			newUpper = newUpper.m_61124_(DoorBlock.f_52727_, Boolean.FALSE);
		}
		if (newUpper.m_61138_(BlockStateProperties.f_61448_) && newUpper.m_61143_(BlockStateProperties.f_61448_)) {
			newUpper = newUpper.m_61124_(BlockStateProperties.f_61448_, Boolean.FALSE);
		}
		if (newUpper.m_60734_() instanceof ScpAnimatedDoorBlock) {
			if (newUpper.m_61138_(ScpAnimatedDoorBlock.LOCKED_OPEN) && newUpper.m_61143_(ScpAnimatedDoorBlock.LOCKED_OPEN)) {
				newUpper = newUpper.m_61124_(ScpAnimatedDoorBlock.LOCKED_OPEN, Boolean.FALSE);
			}
			if (newUpper.m_61138_(ScpAnimatedDoorBlock.FRAME) && newUpper.m_61143_(ScpAnimatedDoorBlock.FRAME) != 1) {
				newUpper = newUpper.m_61124_(ScpAnimatedDoorBlock.FRAME, 1);
			}
		}
		if (newUpper != upper) {
			level.m_7731_(upperPos, newUpper, 3);
		}
	}
}

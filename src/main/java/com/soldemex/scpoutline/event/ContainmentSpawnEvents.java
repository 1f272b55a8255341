/*
 * Spawns SCP-999 and SCP-131 near players, only in the dimension Level.f_46428_, on a cycle taken
 * from ScpBalanceConfig. On each cycle tick, every player gets its own roll for each type. A roll
 * that passes is then checked against a per-type cap on how many of that type are already near the
 * player. The entity is placed on the surface at a random column within the configured radius and
 * added only if its own spawn checks accept the spot.
 */
package com.soldemex.scpoutline.event;

import com.soldemex.scpoutline.config.ScpBalanceConfig;
import com.soldemex.scpoutline.entity.Scp131Entity;
import com.soldemex.scpoutline.entity.Scp999Entity;
import com.soldemex.scpoutline.registry.ModEntityTypes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scpoutline", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ContainmentSpawnEvents {
	private ContainmentSpawnEvents() {
	}

	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.END || event.level.m_5776_()) {
			return;
		}
		// Nothing happens in a dimension with no players.
		if (!(event.level instanceof ServerLevel level) || level.m_6907_().isEmpty()) {
			return;
		}
		if (level.m_46472_() != Level.f_46428_) {
			return;
		}
		// Spawning uses the absolute game time, so cycles fall on multiples of the configured
		// length, not on time since a player joined.
		if (level.m_46467_() % ScpBalanceConfig.spawnCycleTicks() != 0L) {
			return;
		}

		List<ServerPlayer> players = level.m_6907_();
		for (ServerPlayer player : players) {
			trySpawn999(level, player);
			trySpawn131(level, player);
		}
	}

	private static void trySpawn999(ServerLevel level, ServerPlayer player) {
		// A roll passes when the random double in [0, 1) is at most the chance. A chance of 0.25
		// passes about one call in four, and 1.0 always passes.
		if (level.f_46441_.m_188500_() > ScpBalanceConfig.spawnScp999Chance()) {
			return;
		}
		int maxNearby = ScpBalanceConfig.spawnScp999MaxNearby();
		// A cap of zero or less turns this type off entirely.
		if (maxNearby <= 0) {
			return;
		}
		int radius = ScpBalanceConfig.spawnScp999Radius();
		// Existing SCP-999 are counted in the player's box grown by the radius, the same radius
		// used for placement.
		if (level.m_45976_(Scp999Entity.class, player.m_20191_().m_82400_(radius)).size() >= maxNearby) {
			return;
		}

		BlockPos spawnPos = randomSurfaceNear(level, player.m_20183_(), radius);
		Scp999Entity scp999 = ModEntityTypes.SCP999.get().m_20615_(level);
		// Entity creation can return null, and then the attempt is dropped.
		if (scp999 == null) {
			return;
		}
		scp999.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
		// The entity is added only if both m_5545_ (with EVENT) and m_6914_ return true. A failed
		// check just discards it.
		if (scp999.m_5545_(level, MobSpawnType.EVENT) && scp999.m_6914_(level)) {
			level.m_7967_(scp999);
		}
	}

	private static void trySpawn131(ServerLevel level, ServerPlayer player) {
		if (level.f_46441_.m_188500_() > ScpBalanceConfig.spawnScp131Chance()) {
			return;
		}
		int maxNearby = ScpBalanceConfig.spawnScp131MaxNearby();
		if (maxNearby <= 0) {
			return;
		}
		int radius = ScpBalanceConfig.spawnScp131Radius();
		if (level.m_45976_(Scp131Entity.class, player.m_20191_().m_82400_(radius)).size() >= maxNearby) {
			return;
		}

		BlockPos spawnPos = randomSurfaceNear(level, player.m_20183_(), radius);
		Scp131Entity scp131 = ModEntityTypes.SCP131.get().m_20615_(level);
		if (scp131 == null) {
			return;
		}
		scp131.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
		if (scp131.m_5545_(level, MobSpawnType.EVENT) && scp131.m_6914_(level)) {
			level.m_7967_(scp131);
		}
	}

	private static BlockPos randomSurfaceNear(ServerLevel level, BlockPos center, int radius) {
		// The offset runs from -radius to +radius. With radius 16, nextInt(33) gives 0 to 32, so
		// the offset is -16 to +16.
		int x = center.m_123341_() + level.f_46441_.m_188503_((radius * 2) + 1) - radius;
		int z = center.m_123343_() + level.f_46441_.m_188503_((radius * 2) + 1) - radius;
		// The height comes from the MOTION_BLOCKING_NO_LEAVES heightmap, so entities land on the
		// top surface of that column, above ground or tree canopies.
		int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
		return new BlockPos(x, y, z);
	}
}

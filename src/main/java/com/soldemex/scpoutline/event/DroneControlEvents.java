/*
 * Keeps drone bookkeeping in DroneControlManager in step with ReconDroneEntity instances joining
 * and leaving levels, and at the end of each server player tick advances that player's drone
 * control, then runs a hold-to-use repair loop. Repair state lives in the player's persistent data
 * under two keys: a target drone UUID, which is read here but never set, and the active component,
 * which is fixed on the first repair tick of a hold. Logout passes the player to
 * DroneRemoteLink.restore, and server stop clears DroneRemoteLink.
 */
package com.soldemex.scpoutline.event;

import com.soldemex.scpoutline.entity.ReconDroneEntity;
import com.soldemex.scpoutline.item.DroneRepairToolItem;
import com.soldemex.scpoutline.util.DroneControlManager;
import com.soldemex.scpoutline.util.DroneRemoteLink;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * ドローン操縦の寿命・セッションのサーバーサイド管理。
 */
@Mod.EventBusSubscriber(modid = "scpoutline", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DroneControlEvents {
	private DroneControlEvents() {}

	@SubscribeEvent
	public static void onEntityJoin(EntityJoinLevelEvent event) {
		if (event.getLevel().m_5776_()) {
			return;
		}
		if (event.getEntity() instanceof ReconDroneEntity drone) {
			DroneControlManager.registerDrone(drone);
		}
	}

	@SubscribeEvent
	public static void onEntityLeave(EntityLeaveLevelEvent event) {
		if (event.getLevel().m_5776_()) {
			return;
		}
		if (event.getEntity() instanceof ReconDroneEntity drone) {
			UUID owner = drone.getOwnerUuid();
			// A drone whose owner UUID is null is never unregistered, because unregistering is
			// keyed by owner and drone UUID.
			if (owner != null) {
				DroneControlManager.unregisterDrone(owner, drone.m_20148_());
			}
		}
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Limits the work to one pass per tick by skipping every phase except END.
		if (event.phase != TickEvent.Phase.END) {
			return;
		}
		if (event.player.m_9236_().f_46443_ || !(event.player instanceof ServerPlayer player)) {
			return;
		}
		DroneControlManager.tickPlayer(player);
		tickRepair(player);
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			DroneRemoteLink.restore(player);
		}
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		DroneRemoteLink.clear();
	}

	/** 修理用途: 右クリック長押しで選択中コンポーネントを順次修理する。 */
	private static void tickRepair(ServerPlayer player) {
		// Stopping use, or using a different item, wipes both repair keys, so the next hold
		// re-reads the tool's selected component.
		if (!player.m_6117_()) {
			clearRepairState(player);
			return;
		}
		ItemStack using = player.m_21211_();
		if (!(using.m_41720_() instanceof DroneRepairToolItem)) {
			clearRepairState(player);
			return;
		}
		// With no target key the method returns without clearing anything.
		if (!player.getPersistentData().m_128403_("scpoutline_drone_repair_target")) {
			return;
		}
		UUID targetId = player.getPersistentData().m_128342_("scpoutline_drone_repair_target");
		Entity entity = ((ServerLevel) player.m_9236_()).m_8791_(targetId);
		// A failed lookup, a non-drone entity, a failed m_6084_ check, or an m_20280_ value above
		// 36.0 ends the repair, clears state and calls m_5810_.
		if (!(entity instanceof ReconDroneEntity drone) || !drone.m_6084_() || drone.m_20280_(player) > 36.0) {
			clearRepairState(player);
			player.m_5810_();
			return;
		}

		String component = player.getPersistentData().m_128461_("scpoutline_drone_repair_component_active");
		// The component is latched once per hold, so changing the tool's selection mid-hold has no
		// effect until state is cleared.
		if (component == null || component.isBlank()) {
			component = DroneRepairToolItem.getSelectedComponent(using);
			player.getPersistentData().m_128359_("scpoutline_drone_repair_component_active", component);
		}
		// Repair runs on every third tick; for example, tick 12 repairs and costs one durability
		// (12 % 12 == 0), while tick 30 repairs and may show the completion message (30 % 10 ==
		// 0).
		if ((player.f_19797_ % 3) != 0) {
			return;
		}

		float value = drone.repairComponent(component, 2.4F);
		// Repairing the hull also repairs the frame by a third of that amount.
		if ("hull".equals(component)) {
			drone.repairComponent("frame", 0.8F);
		}
		if (player.f_19797_ % 12 == 0) {
			using.m_41622_(1, player, p -> p.m_21190_(player.m_7655_()));
		}
		if (player.m_9236_() instanceof ServerLevel level) {
			level.m_8767_(ParticleTypes.f_123748_, drone.m_20185_(), drone.m_20186_() + 0.3, drone.m_20189_(), 2, 0.08, 0.06, 0.08, 0.0);
			if ((player.f_19797_ % 9) == 0) {
				level.m_5594_(null, drone.m_20183_(), SoundEvents.f_11669_, SoundSource.PLAYERS, 0.18F, 1.9F);
			}
		}
		// Since the repair step only runs on multiples of 3, this message appears at most every 30
		// ticks.
		if (value >= 100.0F && (player.f_19797_ % 10) == 0) {
			player.m_5661_(Component.m_237110_(
				"message.scpoutline.drone_repair_done_component",
				Component.m_237115_(DroneRepairToolItem.componentLabelKey(component))), true);
		}
	}

	private static void clearRepairState(Player player) {
		player.getPersistentData().m_128473_("scpoutline_drone_repair_target");
		player.getPersistentData().m_128473_("scpoutline_drone_repair_component_active");
	}
}

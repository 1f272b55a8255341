/*
 * Keeps a held camera display item in step with the player's selected mob-camera signal on the
 * server. isTerminalViewActive accepts a player only when the open menu is the SCP-079 terminal
 * and that terminal reports power, an enabled network, no refusal and a camera signal.
 * tickDisplayDevice makes sure the item has battery data and drains it once a second. It then
 * copies the selected signal from MobCameraManager into the item, writes a no-signal channel
 * status, or clears the target when the battery is empty or no cameras are linked. findHeld picks
 * which held stack to update.
 */
package com.soldemex.scpoutline.event;

import com.soldemex.scpoutline.menu.Scp079TerminalMenu;
import com.soldemex.scpoutline.util.MobCameraItemUtil;
import com.soldemex.scpoutline.util.MobCameraManager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scpoutline", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MobCameraEvents {
    private static final boolean CAMERA_SYSTEM_WIP = true;

    private MobCameraEvents() {
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
    }

    /**
     * All four terminal checks must pass. Any other open menu gives false.
     */
    private static boolean isTerminalViewActive(ServerPlayer player) {
        if (player.f_36096_ instanceof Scp079TerminalMenu menu) {
            return menu.isPowered()
                    && menu.isNetworkEnabled()
                    && !menu.isRefusing()
                    && menu.hasCameraSignal();
        }
        return false;
    }

    private static void tickDisplayDevice(ServerPlayer player, ItemStack displayTool) {
        MobCameraItemUtil.ensureBattery(displayTool);

        // The battery drain runs every 20 ticks of the player's own tick count, so one unit lasts
        // one second at 20 ticks per second. A failed consume counts as an empty battery: the
        // target is cleared, the translated message is sent, and the update stops for this tick.
        if (player.f_19797_ % 20 == 0
                && !MobCameraItemUtil.consumeBattery(displayTool, 1)) {
            MobCameraItemUtil.clearTarget(displayTool);
            player.m_5661_(Component.m_237115_("message.scpoutline.mob_camera_battery_empty"), true);
            return;
        }

        MobCameraManager.SignalSnapshot signal = MobCameraManager.getSelectedSignal(player);
        if (signal == null) {
            // With no selected signal and zero linked cameras the item is cleared. Otherwise it
            // shows the selected index out of the linked count, with no signal and zero quality,
            // remaining and distance.
            int linked = MobCameraManager.getLinkedCount(player);
            if (linked <= 0) {
                MobCameraItemUtil.clearTarget(displayTool);
                return;
            }
            MobCameraItemUtil.setChannelStatus(
                    displayTool,
                    MobCameraManager.getSelectedIndex(player),
                    linked,
                    false,
                    0,
                    0,
                    0
            );
            return;
        }

        // The mob's UUID, display name and numeric id are stored together with the channel
        // figures, so the item can find the mob by any of them.
        MobCameraItemUtil.setTarget(
                displayTool,
                signal.entity().m_20148_(),
                signal.entity().m_5446_().getString(),
                signal.entity().m_19879_(),
                signal.channelIndex(),
                signal.channelCount(),
                signal.hasSignal(),
                signal.qualityPercent(),
                signal.remainingPercent(),
                signal.distanceMeters()
        );
    }

    /**
     * The main hand wins when both hands hold the item. If neither does, the empty stack is
     * returned instead of null, so callers test for an empty stack.
     */
    private static ItemStack findHeld(ServerPlayer player, Item item) {
        ItemStack main = player.m_21205_();
        if (main.m_150930_(item)) {
            return main;
        }
        ItemStack off = player.m_21206_();
        if (off.m_150930_(item)) {
            return off;
        }
        return ItemStack.f_41583_;
    }
}

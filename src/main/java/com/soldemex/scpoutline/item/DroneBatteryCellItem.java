/*
 * Battery cell that needs a portable drone terminal in the off hand. It charges the terminal with
 * 320 and, on the server, the owner's nearest drone within 8 blocks with 260. The message reports
 * the amounts those calls return as gained, and one cell is used up outside creative mode.
 */
package com.soldemex.scpoutline.item;

import com.soldemex.scpoutline.entity.ReconDroneEntity;
import com.soldemex.scpoutline.util.DroneControlManager;
import com.soldemex.scpoutline.util.DroneTerminalUtil;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class DroneBatteryCellItem extends Item {
    public DroneBatteryCellItem() {
        super(new Item.Properties().m_41487_(16));
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack cell = player.m_21120_(hand);
        ItemStack off = player.m_21206_();
        // Only the off hand is checked; unlike the antenna adapter, there is no inventory search.
        if (!DroneTerminalUtil.isPortableTerminal(off)) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.scpoutline.drone_terminal_offhand_required"), true);
            }
            return InteractionResultHolder.m_19100_(cell);
        }

        DroneTerminalUtil.ensureData(off);
        // Unlike the drone charge below, the terminal is charged on both client and server.
        int gainedTerminal = DroneTerminalUtil.chargeBattery(off, 320);
        int gainedDrone = 0;

        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // With no owned drone in range, the drone gain stays 0 and the message still shows the
            // terminal gain.
            ReconDroneEntity drone = DroneControlManager.getNearestOwnedDrone(serverPlayer, 8.0D);
            if (drone != null) {
                gainedDrone = drone.addBattery(260);
            }
            player.m_5661_(Component.m_237110_("message.scpoutline.drone_battery_recharged",
                    gainedTerminal, gainedDrone),
                    true);
        }

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.45F, 1.2F);
        // Creative players keep the cell.
        if (!player.m_150110_().f_35937_) {
            cell.m_41774_(1);
        }

        return InteractionResultHolder.m_19092_(cell, level.m_5776_());
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.scpoutline.drone_battery_cell").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.scpoutline.drone_battery_cell_2").m_130940_(ChatFormatting.DARK_AQUA));
    }
}

/*
 * Handles a handheld drone terminal. On use, it either shows a hint when m_6144_ is true or
 * switches portable drone control through DroneControlManager. Its display methods read battery,
 * antenna, range and channel from the stack through DroneTerminalUtil. m_7203_ and m_7373_ call
 * DroneTerminalUtil.ensureData before reading the stack, while m_142158_ and m_142159_ read the
 * battery getters without that call.
 */
package com.soldemex.scpoutline.item;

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

public class PortableDroneTerminalItem extends Item {
    public PortableDroneTerminalItem() {
        super(new Properties().m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // ensureData runs on both sides before anything reads the stack, including the isActive
        // check below that picks the sound pitch.
        DroneTerminalUtil.ensureData(stack);
        // The hint and the toggle run only when f_46443_ is false and the player is a
        // ServerPlayer, because togglePortableControl takes the ServerPlayer.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            if (player.m_6144_()) {
                player.m_5661_(Component.m_237115_("message.scpoutline.drone_menu_hint"), true);
            } else {
                DroneControlManager.togglePortableControl(serverPlayer);
            }
        }

        // On the server this reads the state the toggle just left: 1.15 when active, 0.88
        // otherwise. The sound and the 6-tick m_41524_ call run on every use, whether it showed
        // the hint or toggled.
        float pitch = DroneTerminalUtil.isActive(stack) ? 1.15F : 0.88F;
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11762_, SoundSource.PLAYERS, 0.5F, pitch);
        player.m_36335_().m_41524_(this, 6);
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        return true;
    }

    @Override
    public int m_142158_(ItemStack stack) {
        // Battery is scaled against 2400 into 0–13 and clamped. For example, 1200 gives 6.5, which
        // Math.round makes 7; 3000 gives 16.25, which rounds to 16 and clamps to 13; a negative
        // battery clamps to 0.
        return Math.max(0, Math.min(13, Math.round((DroneTerminalUtil.getBattery(stack) / 2400f) * 13f)));
    }

    @Override
    public int m_142159_(ItemStack stack) {
        // The thresholds are inclusive: 12% or less returns red 0xCC2A2A, 13–35% returns amber
        // 0xD49B34, and anything above 35% returns green 0x4AC58E.
        int percent = DroneTerminalUtil.getBatteryPercent(stack);
        if (percent <= 12) {
            return 0xCC2A2A;
        }
        if (percent <= 35) {
            return 0xD49B34;
        }
        return 0x4AC58E;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        DroneTerminalUtil.ensureData(stack);
        tooltip.add(Component.m_237115_("tooltip.scpoutline.drone_terminal_portable").m_130940_(ChatFormatting.GRAY));
        int antennaLevel = DroneTerminalUtil.getAntennaLevel(stack);
        // Antenna levels up to 5 print as digits; any level above 5 prints the infinity sign
        // instead of its value.
        String antennaDisplay = antennaLevel <= 5 ? Integer.toString(antennaLevel) : "\u221E";
        tooltip.add(Component.m_237110_("tooltip.scpoutline.drone_terminal_antenna", antennaDisplay).m_130940_(ChatFormatting.BLUE));
        // The portable range is rounded to a whole number for display, so 47.5 shows as 48.
        tooltip.add(Component.m_237110_("tooltip.scpoutline.drone_terminal_portable_range", (int) Math.round(DroneTerminalUtil.getPortableRange(stack)))
                .m_130940_(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237110_("tooltip.scpoutline.drone_terminal_battery", DroneTerminalUtil.getBatteryPercent(stack))
                .m_130940_(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237110_("tooltip.scpoutline.drone_terminal_channel", DroneTerminalUtil.getChannel(stack))
                .m_130940_(ChatFormatting.BLUE));
    }
}

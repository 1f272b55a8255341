/*
 * Consumable that raises the antenna level stored on a portable drone terminal to the adapter's
 * own level. Use looks for the terminal in the opposite hand first, then in the inventory. It
 * refuses when none is found or when the terminal is already at or above this level. Otherwise it
 * writes the level, reports the new range, plays a sound and uses up one adapter outside creative
 * mode.
 */
package com.soldemex.scpoutline.item;

import com.soldemex.scpoutline.util.DroneTerminalUtil;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class DroneAntennaAdapterItem extends Item {
    /**
     * Clamped in the constructor, so 0 becomes 1 and 9 becomes 6; antennaLabel shows 6 as an
     * infinity sign.
     */
    private final int level;

    public DroneAntennaAdapterItem(int level) {
        super(new Item.Properties().m_41487_(16));
        this.level = Math.max(1, Math.min(6, level));
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level levelObj, Player player, InteractionHand hand) {
        ItemStack adapter = player.m_21120_(hand);
        ItemStack terminal = ItemStack.f_41583_;

        ItemStack main = player.m_21205_();
        ItemStack offhand = player.m_21206_();
        // Only the opposite hand is checked, because the used hand holds the adapter; if that
        // check fails the inventory search runs.
        if (hand == InteractionHand.MAIN_HAND && DroneTerminalUtil.isPortableTerminal(offhand)) {
            terminal = offhand;
        } else if (hand == InteractionHand.OFF_HAND && DroneTerminalUtil.isPortableTerminal(main)) {
            terminal = main;
        } else {
            terminal = DroneTerminalUtil.findPortableTerminalInInventory(player);
        }

        if (terminal.m_41619_()) {
            if (!levelObj.f_46443_) {
                player.m_5661_(Component.m_237115_("message.scpoutline.drone_terminal_required"), true);
            }
            return InteractionResultHolder.m_19100_(adapter);
        }

        // The client stops here with a success result, leaving the terminal change to the server.
        if (levelObj.f_46443_) {
            return InteractionResultHolder.m_19092_(adapter, true);
        }

        // Makes sure the terminal carries drone data before its antenna level is read.
        DroneTerminalUtil.ensureData(terminal);
        int before = DroneTerminalUtil.getAntennaLevel(terminal);
        // An equal level counts as already applied, so an adapter is never spent without raising
        // the level.
        if (before >= level) {
            if (!levelObj.f_46443_) {
                player.m_5661_(Component.m_237110_(
                        "message.scpoutline.drone_antenna_already",
                        antennaLabel(before)),
                        true);
            }
            return InteractionResultHolder.m_19100_(adapter);
        }

        DroneTerminalUtil.setAntennaLevel(terminal, level);
        // Read after the level is written, so the message shows the upgraded range rounded to
        // whole blocks.
        double range = DroneTerminalUtil.getPortableRange(terminal);
        if (!levelObj.f_46443_) {
            player.m_5661_(Component.m_237110_(
                    "message.scpoutline.drone_antenna_applied",
                    antennaLabel(level), (int)Math.round(range)),
                    true);
        }
        levelObj.m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.55F, 1.36F);

        // Creative players keep the adapter.
        if (!player.m_150110_().f_35937_) {
            adapter.m_41774_(1);
        }
        return InteractionResultHolder.m_19092_(adapter, levelObj.m_5776_());
    }

    public void m_7373_(ItemStack stack, @Nullable Level levelObj, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_("tooltip.scpoutline.drone_antenna_adapter", antennaLabel(this.level))
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.scpoutline.drone_antenna_adapter_2")
                .m_130940_(ChatFormatting.DARK_AQUA));
    }

    private static Component antennaLabel(int level) {
        return Component.m_237110_("message.scpoutline.drone_antenna_level",
                level <= 5 ? Integer.toString(level) : "\u221e");
    }
}

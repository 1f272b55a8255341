/*
 * Defines a consumable cell that recharges the battery of the HUD helmet in the player's head
 * slot. It checks the helmet through Scp5000SuitUtil, adds a fixed charge capped at 1000, uses up
 * one cell unless the player is in instant-build mode, and reports the new percentage.
 */
package com.soldemex.scpoutline.item;

import com.soldemex.scpoutline.util.Scp5000SuitUtil;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class HudBatteryCellItem extends Item {
    /**
     * Charge added per cell, out of a 1000 maximum.
     */
    private static final int CHARGE_AMOUNT = 300;

    public HudBatteryCellItem() {
        super(new Item.Properties().m_41487_(16));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack cell = player.m_21120_(hand);
        ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
        // The helmet check runs on both sides, so without a helmet the client also returns fail.
        if (!Scp5000SuitUtil.isHudHelmet(head)) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.scpoutline.hud_no_device"), true);
            }
            return InteractionResultHolder.m_19100_(cell);
        }

        if (level.f_46443_) {
            // The client reports success immediately, and only the server reads or changes the
            // battery.
            return InteractionResultHolder.m_19092_(cell, true);
        }

        // Makes sure the helmet has its battery data before the value is read.
        Scp5000SuitUtil.ensureHelmetData(head);
        int before = Scp5000SuitUtil.getBattery(head);
        // A full helmet keeps the cell and returns fail.
        if (before >= 1000) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.scpoutline.hud_battery_full"), true);
            }
            return InteractionResultHolder.m_19100_(cell);
        }

        // The top-up is capped, for example 850 + 300 gives 1000 rather than 1150, and the full
        // cell is still used.
        int after = Math.min(1000, before + CHARGE_AMOUNT);
        Scp5000SuitUtil.setBattery(head, after);

        if (!player.m_150110_().f_35937_) {
            cell.m_41774_(1);
        }

        if (!level.f_46443_) {
            player.m_5661_(Component.m_237110_(
                    "message.scpoutline.hud_battery_charged",
                    Scp5000SuitUtil.getBatteryPercent(head)
            ), true);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12376_, SoundSource.PLAYERS, 0.65F, 1.1F);
        }

        return InteractionResultHolder.m_19092_(cell, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.scpoutline.hud_battery_cell").m_130940_(ChatFormatting.GRAY));
    }
}

/*
 * Defines a display item whose item bar and tooltip show a battery level read through
 * MobCameraItemUtil. The bar width and colour both come from that stored value. Using the item
 * only sends a status message and fails.
 */
package com.soldemex.scpoutline.item;

import com.soldemex.scpoutline.util.MobCameraItemUtil;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class MobCameraDisplayItem extends Item {
    public MobCameraDisplayItem() {
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_) {
            // The server sends the mob_camera_removed message, and the use always fails, so the
            // item is never consumed or swung.
            player.m_5661_(Component.m_237115_("message.scpoutline.mob_camera_removed"), true);
        }
        return InteractionResultHolder.m_19100_(stack);
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        // The bar is always shown, even at full charge.
        return true;
    }

    @Override
    public int m_142158_(ItemStack stack) {
        // Battery is read as out of 1000 and scaled to the 13-pixel bar, for example 500 gives
        // 6.5, which rounds to 7, and the result is clamped to 0 through 13.
        return Math.max(0, Math.min(13, Math.round((MobCameraItemUtil.getBattery(stack) / 1000.0F) * 13.0f)));
    }

    @Override
    public int m_142159_(ItemStack stack) {
        int pct = MobCameraItemUtil.getBatteryPercent(stack);
        // Colour bands by percent: red up to 15, amber from 16 to 40, green above 40.
        if (pct <= 15) {
            return 0xCC3333;
        }
        if (pct <= 40) {
            return 0xD2A33A;
        }
        return 0x4AD18A;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Ensures the battery data exists before the tooltip reads the percentage.
        MobCameraItemUtil.ensureBattery(stack);
        tooltip.add(Component.m_237115_("tooltip.scpoutline.mob_camera_display").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.scpoutline.mob_camera_clear").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237110_(
                "tooltip.scpoutline.mob_camera_battery",
                MobCameraItemUtil.getBatteryPercent(stack)
        ).m_130940_(ChatFormatting.DARK_AQUA));
    }
}

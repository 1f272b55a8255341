/*
 * Defines a drone repair tool that works on recon drones. Sneak-using it on a drone moves the
 * tool's selected component along a fixed five-entry cycle, which is stored in the stack's tag. A
 * plain use on a drone, on the server, writes the drone's UUID and the current component into the
 * player's persistent data and then starts a long item use. Releasing the use removes both keys.
 * getSelectedComponent repairs a missing or unknown tag value, so cycleComponent and the tooltip
 * always read a valid component.
 */
package com.soldemex.scpoutline.item;

import com.soldemex.scpoutline.entity.ReconDroneEntity;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class DroneRepairToolItem extends Item {
    /**
     * Stack tag key under which the selected component name is saved.
     */
    public static final String COMPONENT_TAG = "scpoutline_drone_repair_component";
    /**
     * Cycle order for cycleComponent; the first entry is also the fallback for a missing or
     * unrecognised tag value.
     */
    private static final String[] COMPONENT_ORDER = {
            "rotor",
            "left_motor",
            "right_motor",
            "frame",
            "hull"
    };

    public DroneRepairToolItem() {
        super(new Item.Properties()
                .m_41503_(420));
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (!(target instanceof ReconDroneEntity drone)) {
            return InteractionResult.PASS;
        }

        // Sneaking switches the component rather than starting a repair, on both sides, so the
        // client's copy of the stack changes too; only the server sends the action-bar message.
        if (player.m_6144_()) {
            String next = cycleComponent(stack);
            if (!player.m_9236_().f_46443_) {
                player.m_5661_(Component.m_237110_(
                        "message.scpoutline.drone_repair_component",
                        Component.m_237115_(componentLabelKey(next))
                ), true);
            }
            return InteractionResult.m_19078_(player.m_9236_().f_46443_);
        }

        if (!player.m_9236_().f_46443_ && player instanceof ServerPlayer) {
            String component = getSelectedComponent(stack);
            // The target UUID and component go on the player rather than the stack, and they stay
            // there until releasing the use clears them.
            player.getPersistentData().m_128362_("scpoutline_drone_repair_target", drone.m_20148_());
            player.getPersistentData().m_128359_("scpoutline_drone_repair_component_active", component);
            player.m_6672_(hand);
            player.m_5661_(Component.m_237110_(
                    "message.scpoutline.drone_repair_start",
                    Component.m_237115_(componentLabelKey(component))
            ), true);
        }
        return InteractionResult.m_19078_(player.m_9236_().f_46443_);
    }

    @Override
    public int m_8105_(ItemStack pStack) {
        // Use duration of 72000 ticks, so the use is effectively held until the player lets go.
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack pStack) {
        return UseAnim.BRUSH;
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (entity instanceof Player player) {
            // Both keys written by the interaction are cleared whenever the use ends, on either
            // side.
            player.getPersistentData().m_128473_("scpoutline_drone_repair_target");
            player.getPersistentData().m_128473_("scpoutline_drone_repair_component_active");
        }
        super.m_5551_(stack, level, entity, timeLeft);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Reading the component may write the default into the tag, even from the tooltip.
        String key = getSelectedComponent(stack);
        tooltip.add(Component.m_237115_("tooltip.scpoutline.drone_repair_tool").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.scpoutline.drone_repair_tool_2").m_130940_(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237110_(
                "tooltip.scpoutline.drone_repair_tool_component",
                Component.m_237115_(componentLabelKey(key))
        ).m_130940_(ChatFormatting.BLUE));
    }

    public static String getSelectedComponent(ItemStack stack) {
        // A missing key reads as an empty string, which counts as blank and is reset to "rotor"
        // below.
        String key = stack.m_41784_().m_128461_(COMPONENT_TAG);
        if (key == null || key.isBlank()) {
            stack.m_41784_().m_128359_(COMPONENT_TAG, COMPONENT_ORDER[0]);
            return COMPONENT_ORDER[0];
        }
        for (String component : COMPONENT_ORDER) {
            if (component.equals(key)) {
                return key;
            }
        }
        // A stored name that is not in COMPONENT_ORDER is overwritten with "rotor" instead of
        // being kept.
        stack.m_41784_().m_128359_(COMPONENT_TAG, COMPONENT_ORDER[0]);
        return COMPONENT_ORDER[0];
    }

    public static String cycleComponent(ItemStack stack) {
        String current = getSelectedComponent(stack);
        int idx = 0;
        for (int i = 0; i < COMPONENT_ORDER.length; i++) {
            if (COMPONENT_ORDER[i].equals(current)) {
                idx = i;
                break;
            }
        }
        // Wraps at the end of the list: "hull" is index 4, (4 + 1) % 5 = 0, so the next component
        // is "rotor".
        String next = COMPONENT_ORDER[(idx + 1) % COMPONENT_ORDER.length];
        stack.m_41784_().m_128359_(COMPONENT_TAG, next);
        return next;
    }

    public static String componentLabelKey(String component) {
        // Builds a translation key by appending the raw name, for example "frame" gives
        // "message.scpoutline.drone_component_frame".
        return "message.scpoutline.drone_component_" + component;
    }
}

/*
 * Hides another player's model for the current frame by cancelling its pre-render event. It does
 * so only when a local player exists, the target is someone else, target.m_20145_() is true, the
 * head-slot item passes Scp5000SuitUtil.isHudHelmet and Scp5000SuitUtil.isWearingFullSuit accepts
 * the target; every other case lets rendering go ahead.
 */
package com.soldemex.scpoutline.client;

import com.soldemex.scpoutline.util.Scp5000SuitUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scpoutline", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class HudClientRenderEvents {

    private HudClientRenderEvents() {
    }

    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        Player target = event.getEntity();
        Player localPlayer = Minecraft.m_91087_().f_91074_;
        // The local player's own model is never hidden here, and nothing is cancelled before a
        // local player exists.
        if (localPlayer == null || target == localPlayer) {
            return;
        }

        if (!target.m_20145_()) {
            return;
        }

        ItemStack helmet = target.m_6844_(EquipmentSlot.HEAD);
        if (!Scp5000SuitUtil.isHudHelmet(helmet)) {
            return;
        }

        if (!Scp5000SuitUtil.isWearingFullSuit(target)) {
            return;
        }

        // Cancelling the Pre event skips drawing this player for this frame only, so the checks
        // run again on every frame.
        event.setCanceled(true);
    }
}

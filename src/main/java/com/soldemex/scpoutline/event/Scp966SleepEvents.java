/*
 * When a player with the SCP-966 insomnia effect tries to sleep in a bed, an action-bar message is
 * shown and the event result is set to a sleep problem, so the player does not sleep. Players
 * without the effect are left alone.
 */
package com.soldemex.scpoutline.event;

import com.soldemex.scpoutline.registry.ModMobEffects;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scpoutline", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Scp966SleepEvents {
    @SubscribeEvent
    public static void onPlayerSleepInBed(PlayerSleepInBedEvent event) {
        Player player = event.getEntity();
        if (player == null) {
            return;
        }
        if (!player.m_21023_(ModMobEffects.SCP966_INSOMNIA.get())) {
            return;
        }
        player.m_5661_(Component.m_237115_("message.scpoutline.scp966_no_sleep"), true);
        // The OTHER_PROBLEM result makes the bed attempt fail while leaving the message above as
        // the only explanation shown.
        event.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);
    }

    private Scp966SleepEvents() {
    }
}

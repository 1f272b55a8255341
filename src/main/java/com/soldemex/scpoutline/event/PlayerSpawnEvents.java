/*
 * Gives each player the SCP encyclopedia only once and removes a stored SCP-5000 deployment record
 * whose entity is gone. The once-only rule rests on a boolean in the PlayerPersisted compound of
 * the player's persistent data. Login checks that flag before granting, while clone and respawn
 * set it so a new body never gets a second book. clearStaleDeployedSuitTag runs on login and
 * respawn before the flag is touched.
 */
package com.soldemex.scpoutline.event;

import com.soldemex.scpoutline.registry.ModItems;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scpoutline", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PlayerSpawnEvents {
    private static final String BOOK_GRANTED = "scpoutline_encyclopedia_granted";

    private PlayerSpawnEvents() {
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Returns early for the client-side level, so only the server copy of the player sets the
        // flag.
        if (event.getEntity().m_9236_().f_46443_) {
            return;
        }
        markBookGranted(event.getEntity());
    }

    /**
     * m_128469_ returns the existing PlayerPersisted compound, or a new empty one when it is
     * missing. The compound is written back so that a new one stays attached.
     */
    private static void markBookGranted(Player player) {
        CompoundTag persistent = player.getPersistentData();
        CompoundTag playerPersisted = persistent.m_128469_("PlayerPersisted");
        playerPersisted.m_128379_(BOOK_GRANTED, true);
        persistent.m_128365_("PlayerPersisted", playerPersisted);
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            grantEncyclopediaIfMissing(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clearStaleDeployedSuitTag(player);
            markBookGranted(player);
        }
    }

    private static void grantEncyclopediaIfMissing(ServerPlayer player) {
        clearStaleDeployedSuitTag(player);
        CompoundTag persistent = player.getPersistentData();
        CompoundTag playerPersisted = persistent.m_128469_("PlayerPersisted");
        if (playerPersisted.m_128471_(BOOK_GRANTED)) {
            return;
        }

        // A player who already has an encyclopedia anywhere in the inventory gets only the flag,
        // not a second copy.
        if (player.m_150109_().m_216874_(stack -> stack.m_150930_(ModItems.SCP_ENCYCLOPEDIA.get()))) {
            markBookGranted(player);
            return;
        }

        ItemStack book = new ItemStack(ModItems.SCP_ENCYCLOPEDIA.get());
        // If the inventory cannot take the book, it is dropped at the player, so the grant still
        // hands out a book.
        if (!player.m_150109_().m_36054_(book)) {
            player.m_36176_(book, false);
        }
        // Pushes the container changes to the client so the new item shows at once.
        player.f_36096_.m_38946_();
        markBookGranted(player);
    }

    private static void clearStaleDeployedSuitTag(ServerPlayer player) {
        // Without a stored UUID there is nothing to check. The dimension tag is removed only
        // together with the UUID.
        if (!player.getPersistentData().m_128403_("scpoutline_scp5000_deployed_uuid")) {
            return;
        }
        UUID droneId = player.getPersistentData().m_128342_("scpoutline_scp5000_deployed_uuid");

        boolean found = false;
        // The UUID is looked up in every server level because the entity may be in another
        // dimension. An entity that is found but not alive counts as missing.
        for (ServerLevel level : player.m_20194_().m_129785_()) {
            Entity entity = level.m_8791_(droneId);
            if (entity != null && entity.m_6084_()) {
                found = true;
                break;
            }
        }

        // When no live entity has the UUID, both tags are removed and the player is told the
        // recall target is missing.
        if (!found) {
            player.getPersistentData().m_128473_("scpoutline_scp5000_deployed_uuid");
            player.getPersistentData().m_128473_("scpoutline_scp5000_deployed_dim");
            player.m_5661_(Component.m_237115_("message.scpoutline.scp5000_recall_missing"), true);
        }
    }
}

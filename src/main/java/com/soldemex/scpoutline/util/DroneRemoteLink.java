/*
 * Lets a player view a recon drone from a distance while holding an active, charged portable
 * terminal within range. tick runs per player with the drones in that player's dimension. It keeps
 * ticketed chunks around powered drones, picks one drone by the terminal's channel, and sends that
 * player the drone's spawn, position and data and the 3x3 chunks around it. Per-player progress
 * lives in the shared VIEWS map; when any condition fails, restore drops the entry and resends the
 * chunks around the player.
 */
package com.soldemex.scpoutline.util;

import com.soldemex.scpoutline.entity.ReconDroneEntity;
import com.soldemex.scpoutline.network.DroneEnsureEntityPacket;
import com.soldemex.scpoutline.network.ModNetwork;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.network.protocol.game.ClientboundSetChunkCacheCenterPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.network.PacketDistributor;

public final class DroneRemoteLink {
    private static final TicketType<UUID> TICKET = TicketType.m_9465_("scpoutline_drone_link", Comparator.naturalOrder(), 40);
    /**
     * Keyed by player UUID; an entry exists only from the first usable tick until restore or clear
     * removes it.
     */
    private static final Map<UUID, RemoteView> VIEWS = new HashMap<>();

    /**
     * Starts with a null drone and center and zero times, so the first usable tick sends the
     * pairing and the chunks.
     */
    private static final class RemoteView {
        UUID drone;
        ChunkPos center;
        long lastPairing;
        long lastChunks;
    }

    private DroneRemoteLink() {
    }

    public static void tick(ServerPlayer player, List<ReconDroneEntity> sameDimensionDrones) {
        ServerLevel level = player.m_284548_();
        // Runs before the usability check, so every powered drone that has not crashed gets a
        // ticket at its current chunk every 10 player ticks, watched or not.
        if (player.f_19797_ % 10 == 0) {
            for (ReconDroneEntity drone : sameDimensionDrones) {
                if (drone.isPoweredOn() && !drone.isCrashed()) {
                    level.m_7726_().addRegionTicket(TICKET, drone.m_146902_(), 3, drone.m_20148_(), true);
                }
            }
        }

        ItemStack terminal = DroneTerminalUtil.findPortableTerminal(player);
        boolean remoteUsable = !terminal.m_41619_()
                && DroneTerminalUtil.isActive(terminal)
                && DroneTerminalUtil.getBattery(terminal) > 0;
        // The channel picks a drone by list position, clamped to the list: channel 1 takes index
        // 0, and channel 9 with three drones takes index 2.
        ReconDroneEntity mirror = sameDimensionDrones.isEmpty()
                ? null
                : sameDimensionDrones.get(Math.min(sameDimensionDrones.size() - 1, Math.max(0, DroneTerminalUtil.getChannel(terminal) - 1)));
        double range = DroneTerminalUtil.getPortableRange(terminal);
        // Compared with range squared: the base range of 96 allows up to 9216.
        if (!remoteUsable || mirror == null || !mirror.isPoweredOn() || mirror.isCrashed() || mirror.isJammed()
                || mirror.m_20280_(player) > range * range) {
            restore(player);
            return;
        }

        RemoteView view = VIEWS.computeIfAbsent(player.m_20148_(), ignored -> new RemoteView());
        long time = level.m_46467_();
        boolean droneChanged = !mirror.m_20148_().equals(view.drone);
        // The add-entity packet is resent when the mirrored drone changes or every 10 game ticks.
        if (droneChanged || time - view.lastPairing >= 10L) {
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new DroneEnsureEntityPacket(new ClientboundAddEntityPacket(mirror)));
            view.lastPairing = time;
            view.drone = mirror.m_20148_();
        }
        // Position and data go out every second player tick; the data packet is skipped when the
        // data call returns null.
        if (player.f_19797_ % 2 == 0) {
            player.f_8906_.m_9829_(new ClientboundTeleportEntityPacket(mirror));
            List<SynchedEntityData.DataValue<?>> data = mirror.m_20088_().m_252804_();
            if (data != null) {
                player.f_8906_.m_9829_(new ClientboundSetEntityDataPacket(mirror.m_19879_(), data));
            }
        }

        // Stream the 3x3 chunks around the drone; only remember the center once all of them were sent.
        ChunkPos chunk = mirror.m_146902_();
        if (!chunk.equals(view.center) || time - view.lastChunks >= 40L) {
            player.f_8906_.m_9829_(new ClientboundSetChunkCacheCenterPacket(chunk.f_45578_, chunk.f_45579_));
            int sent = 0;
            for (int dz = -1; dz <= 1; dz++) {
                for (int dx = -1; dx <= 1; dx++) {
                    LevelChunk near = level.m_7726_().m_7131_(chunk.f_45578_ + dx, chunk.f_45579_ + dz);
                    if (near != null) {
                        player.f_8906_.m_9829_(new ClientboundLevelChunkWithLightPacket(near, level.m_5518_(), null, null));
                        sent++;
                    }
                }
            }
            // If any of the nine chunks was missing, center and time stay unchanged, so the whole
            // 3x3 is resent on the next tick rather than after 40.
            if (sent == 9) {
                view.center = chunk;
                view.lastChunks = time;
            }
        }
    }

    // Re-sends the chunks around the player after a remote view ends.
    public static void restore(ServerPlayer player) {
        // Without a stored view nothing is sent, so calling this on every unusable tick costs
        // little.
        if (VIEWS.remove(player.m_20148_()) == null) {
            return;
        }
        ChunkPos center = player.m_146902_();
        player.f_8906_.m_9829_(new ClientboundSetChunkCacheCenterPacket(center.f_45578_, center.f_45579_));
        // The radius follows the server view distance, so every chunk the client may have dropped is resent.
        int radius = player.f_8924_.m_6846_().m_11312_();
        for (int dz = -radius; dz <= radius; dz++) {
            for (int dx = -radius; dx <= radius; dx++) {
                LevelChunk near = player.m_284548_().m_7726_().m_7131_(center.f_45578_ + dx, center.f_45579_ + dz);
                if (near != null) {
                    player.f_8906_.m_9829_(new ClientboundLevelChunkWithLightPacket(
                            near, player.m_284548_().m_5518_(), null, null));
                }
            }
        }
    }

    /**
     * Drops every player's view at once without resending any chunks.
     */
    public static void clear() {
        VIEWS.clear();
    }
}

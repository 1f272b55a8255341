/*
 * Sends a block position from the client to the server, where it becomes the waypoint of the drone
 * the sender controls. The position is packed into a single long on the wire and applied on the
 * server thread only when a sending player is known.
 */
package com.soldemex.scpoutline.network;

import com.soldemex.scpoutline.util.DroneControlManager;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class DroneSetWaypointPacket {

    /**
     * Block the drone is sent toward; stored as given, with no range check in this class.
     */
    private final BlockPos target;

    public DroneSetWaypointPacket(BlockPos target) {
        this.target = target;
    }

    public static void encode(DroneSetWaypointPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.target);
    }

    public static DroneSetWaypointPacket decode(FriendlyByteBuf buffer) {
        return new DroneSetWaypointPacket(buffer.m_130135_());
    }

    public static void handle(DroneSetWaypointPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                DroneControlManager.setWaypointFromControl(player, packet.target);
            }
        });
        context.setPacketHandled(true);
    }
}

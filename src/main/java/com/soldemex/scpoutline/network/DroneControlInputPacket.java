/*
 * Carries four float axes from client to server. encode writes them, decode rebuilds the packet,
 * and handle passes them on the server thread to DroneControlManager for the player who sent it.
 * The packet holds nothing beyond its four final fields.
 */
package com.soldemex.scpoutline.network;

import com.soldemex.scpoutline.util.DroneControlManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-bound manual flight input for the sender's selected drone: forward, strafe, vertical and
 * yaw axes, passed on unchanged (the manager checks the terminal and clamps the values).
 */
public class DroneControlInputPacket {

    private final float forward;
    private final float strafe;
    private final float vertical;
    private final float yaw;

    public DroneControlInputPacket(float forward, float strafe, float vertical, float yaw) {
        this.forward = forward;
        this.strafe = strafe;
        this.vertical = vertical;
        this.yaw = yaw;
    }

    /**
     * The write order must match decode: forward, strafe, vertical, yaw.
     */
    public static void encode(DroneControlInputPacket packet, FriendlyByteBuf buffer) {
        buffer.writeFloat(packet.forward);
        buffer.writeFloat(packet.strafe);
        buffer.writeFloat(packet.vertical);
        buffer.writeFloat(packet.yaw);
    }

    public static DroneControlInputPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates the four reads left to right, so they fill forward, strafe, vertical and
        // yaw in the order encode wrote them.
        return new DroneControlInputPacket(buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat());
    }

    public static void handle(DroneControlInputPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Runs on the server thread. A packet with no sending player is ignored.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                // No range check happens here, so any float that arrives is handed over as it is.
                DroneControlManager.applyControlInput(player, packet.forward, packet.strafe, packet.vertical, packet.yaw);
            }
        });
        // Marked handled at once, before the queued work has run, so the network layer counts the
        // packet as consumed.
        context.setPacketHandled(true);
    }
}

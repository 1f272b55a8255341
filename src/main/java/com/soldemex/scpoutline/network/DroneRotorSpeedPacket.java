/*
 * Sends a rotor speed change from the client to the server, which applies it to the sender's drone
 * through adjustRotorSpeed.
 */
package com.soldemex.scpoutline.network;

import com.soldemex.scpoutline.util.DroneControlManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class DroneRotorSpeedPacket {

    private final float delta;

    public DroneRotorSpeedPacket(float delta) {
        // The constructor runs on both the sending and the receiving side, so the value is clamped
        // to plus or minus 0.25 again after crossing the wire: 0.4 becomes 0.25, -1 becomes -0.25,
        // and NaN or infinity becomes 0.
        this.delta = Float.isFinite(delta) ? Math.max(-0.25F, Math.min(0.25F, delta)) : 0.0F;
    }

    public static void encode(DroneRotorSpeedPacket packet, FriendlyByteBuf buffer) {
        buffer.writeFloat(packet.delta);
    }

    public static DroneRotorSpeedPacket decode(FriendlyByteBuf buffer) {
        return new DroneRotorSpeedPacket(buffer.readFloat());
    }

    public static void handle(DroneRotorSpeedPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                DroneControlManager.adjustRotorSpeed(player, packet.delta);
            }
        });
        context.setPacketHandled(true);
    }
}

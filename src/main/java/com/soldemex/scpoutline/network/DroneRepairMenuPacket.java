/*
 * Sends the name of a drone component from the client to the server, which repairs that component
 * on the sender's selected drone.
 */
package com.soldemex.scpoutline.network;

import com.soldemex.scpoutline.util.DroneControlManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class DroneRepairMenuPacket {

    private final String component;

    public DroneRepairMenuPacket(String component) {
        // A null name falls back to "hull" on either side, so encode never writes null.
        this.component = component == null ? "hull" : component;
    }

    public static void encode(DroneRepairMenuPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.component);
    }

    public static DroneRepairMenuPacket decode(FriendlyByteBuf buffer) {
        // Reads at most 32 characters; a longer string makes the read fail rather than be cut
        // short.
        return new DroneRepairMenuPacket(buffer.m_130136_(32));
    }

    public static void handle(DroneRepairMenuPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            DroneControlManager.repairSelectedDroneComponent(player, packet.component);
        });
        context.setPacketHandled(true);
    }
}

/*
 * Sends an empty server-bound request that toggles the sender's suit. encode writes nothing,
 * decode just makes a new instance, and handle queues Scp5000SuitActions.toggleDeploy for the
 * sending player on the server thread.
 */
package com.soldemex.scpoutline.network;

import com.soldemex.scpoutline.util.Scp5000SuitActions;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-bound request to deploy or recall the sender's SCP-5000 suit stand. It carries no data.
 */
public class ToggleScp5000SuitPacket {

    public ToggleScp5000SuitPacket() {
    }

    /**
     * Nothing is written, so on the wire the message is only its id.
     */
    public static void encode(ToggleScp5000SuitPacket packet, FriendlyByteBuf buffer) {
    }

    public static ToggleScp5000SuitPacket decode(FriendlyByteBuf buffer) {
        return new ToggleScp5000SuitPacket();
    }

    public static void handle(ToggleScp5000SuitPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Skipped when the context has no sending player.
            if (player != null) {
                Scp5000SuitActions.toggleDeploy(player);
            }
        });
        context.setPacketHandled(true);
    }
}

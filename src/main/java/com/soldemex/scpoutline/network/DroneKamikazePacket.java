/*
 * Sends a target entity id from the client to the server, where it becomes the kamikaze target of
 * the drone the sender controls. The id travels as a plain four-byte int and is applied on the
 * server thread only when the packet has a sending player.
 */
package com.soldemex.scpoutline.network;

import com.soldemex.scpoutline.util.DroneControlManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class DroneKamikazePacket {

    private final int targetEntityId;

    public DroneKamikazePacket(int targetEntityId) {
        this.targetEntityId = targetEntityId;
    }

    public static void encode(DroneKamikazePacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.targetEntityId);
    }

    public static DroneKamikazePacket decode(FriendlyByteBuf buffer) {
        return new DroneKamikazePacket(buffer.readInt());
    }

    public static void handle(DroneKamikazePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Work is queued rather than run inline because network handlers run off the main server
        // thread.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                DroneControlManager.setKamikazeTargetFromControl(player, packet.targetEntityId);
            }
        });
        context.setPacketHandled(true);
    }
}

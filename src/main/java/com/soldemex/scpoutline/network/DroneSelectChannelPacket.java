/*
 * Sends a drone channel choice from the client to the server, which stores it for the sender and
 * answers with an action bar message giving the selected channel and the channel count.
 */
package com.soldemex.scpoutline.network;

import com.soldemex.scpoutline.util.DroneControlManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class DroneSelectChannelPacket {

    private final int channel;

    public DroneSelectChannelPacket(int channel) {
        this.channel = channel;
    }

    public static void encode(DroneSelectChannelPacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.channel);
    }

    public static DroneSelectChannelPacket decode(FriendlyByteBuf buffer) {
        return new DroneSelectChannelPacket(buffer.readInt());
    }

    public static void handle(DroneSelectChannelPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            DroneControlManager.setSelectedChannel(player, packet.channel);
            // With no drones the count is shown as 1, so the message's total is never 0.
            int total = Math.max(1, DroneControlManager.getDroneCount(player));
            // The channel is read back after setting, so the message shows the value the manager
            // kept rather than the raw request.
            int selected = DroneControlManager.getSelectedChannel(player);
            player.m_5661_(Component.m_237110_("message.scpoutline.drone_channel_set", selected, total), true);
        });
        context.setPacketHandled(true);
    }
}

/*
 * Carries an entity spawn packet from the server to the client and replays it only when the client
 * world has no entity with that id yet. Encoding and decoding reuse the spawn packet's own wire
 * format, and the handler runs on the client's main thread through the work queue.
 */
package com.soldemex.scpoutline.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record DroneEnsureEntityPacket(ClientboundAddEntityPacket spawn) {

    public static void encode(DroneEnsureEntityPacket packet, FriendlyByteBuf buffer) {
        packet.spawn.m_5779_(buffer);
    }

    public static DroneEnsureEntityPacket decode(FriendlyByteBuf buffer) {
        return new DroneEnsureEntityPacket(new ClientboundAddEntityPacket(buffer));
    }

    public static void handle(DroneEnsureEntityPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Minecraft minecraft = Minecraft.m_91087_();
            if (minecraft.f_91073_ == null || minecraft.m_91403_() == null) {
                return;
            }
            // Skipping ids that already exist keeps a repeated send from adding the same entity
            // twice.
            if (minecraft.f_91073_.m_6815_(packet.spawn.m_131496_()) == null) {
                minecraft.m_91403_().m_6771_(packet.spawn);
            }
        }));
        context.setPacketHandled(true);
    }
}

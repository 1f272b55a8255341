/*
 * Sends a hand and a typed text from the client to the server, where Scp001JpNoteItem handles it
 * as a spawn request for the sending player.
 */
package com.soldemex.scpoutline.network;

import com.soldemex.scpoutline.item.Scp001JpNoteItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.network.NetworkEvent;

public class Scp001JpSpawnRequestPacket {

    private final InteractionHand hand;
    private final String rawInput;

    public Scp001JpSpawnRequestPacket(InteractionHand hand, String rawInput) {
        this.hand = hand;
        this.rawInput = rawInput;
    }

    public static void encode(Scp001JpSpawnRequestPacket packet, FriendlyByteBuf buffer) {
        // The hand is written as its enum ordinal and the text with a 128 character limit that the
        // decoder also applies, so input over 128 characters fails while encoding rather than on
        // the server.
        buffer.m_130068_(packet.hand);
        buffer.m_130072_(packet.rawInput, 128);
    }

    public static Scp001JpSpawnRequestPacket decode(FriendlyByteBuf buffer) {
        return new Scp001JpSpawnRequestPacket(
                buffer.m_130066_(InteractionHand.class),
                buffer.m_130136_(128)
        );
    }

    public static void handle(Scp001JpSpawnRequestPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                // The text is passed on unparsed.
                Scp001JpNoteItem.handleSpawnRequest(player, packet.hand, packet.rawInput);
            }
        });
        context.setPacketHandled(true);
    }
}

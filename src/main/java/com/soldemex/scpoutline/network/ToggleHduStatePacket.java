/*
 * Sends the client's request to turn the HDU on or off to the server, which turns it on only when
 * the sender wears a HUD helmet with charge left.
 */
package com.soldemex.scpoutline.network;

import com.soldemex.scpoutline.util.HduState;
import com.soldemex.scpoutline.util.Scp5000SuitUtil;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ToggleHduStatePacket {

    private final boolean enabled;

    public ToggleHduStatePacket(boolean enabled) {
        this.enabled = enabled;
    }

    public static void encode(ToggleHduStatePacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.enabled);
    }

    public static ToggleHduStatePacket decode(FriendlyByteBuf buffer) {
        return new ToggleHduStatePacket(buffer.readBoolean());
    }

    public static void handle(ToggleHduStatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                // Turning off always goes through, while turning on needs all three: the request,
                // a non-empty helmet and a battery above 0; with a battery of 0 the request is
                // stored as off.
                boolean poweredSuit = packet.enabled
                        && !Scp5000SuitUtil.getHudHelmet(player).m_41619_()
                        && Scp5000SuitUtil.getBattery(Scp5000SuitUtil.getHudHelmet(player)) > 0;
                HduState.setEnabled(player, poweredSuit);
            }
        });
        context.setPacketHandled(true);
    }
}

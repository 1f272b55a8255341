/*
 * Sends a text alert with a severity and a duration in ticks from the server to the client, where
 * HduClientOverlay shows it on the HUD. The chat component is written in serialized form, and the
 * two ints follow as four bytes each, read back in the same order.
 */
package com.soldemex.scpoutline.network;

import com.soldemex.scpoutline.client.HduClientOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class HudThreatAlertPacket {

    private final Component text;
    private final int severity;
    private final int durationTicks;

    public HudThreatAlertPacket(Component text, int severity, int durationTicks) {
        this.text = text;
        this.severity = severity;
        this.durationTicks = durationTicks;
    }

    public static void encode(HudThreatAlertPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130083_(packet.text);
        buffer.writeInt(packet.severity);
        buffer.writeInt(packet.durationTicks);
    }

    public static HudThreatAlertPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates arguments left to right, so these reads match the write order in encode.
        return new HudThreatAlertPacket(buffer.m_130238_(), buffer.readInt(), buffer.readInt());
    }

    public static void handle(HudThreatAlertPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
            () -> HduClientOverlay.pushThreatAlert(packet.text, packet.severity, packet.durationTicks)
        ));
        context.setPacketHandled(true);
    }
}

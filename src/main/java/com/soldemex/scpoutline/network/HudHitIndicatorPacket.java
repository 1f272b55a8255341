/*
 * Sends a hit direction and strength from the server to the client, where HduClientOverlay adds a
 * hit indicator to the HUD. Both values travel as raw floats in field order and are passed on
 * unchanged.
 */
package com.soldemex.scpoutline.network;

import com.soldemex.scpoutline.client.HduClientOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class HudHitIndicatorPacket {

    /**
     * Passed on as is; no wrapping into an angle range happens in this class.
     */
    private final float relativeAngleDeg;
    private final float strength;

    public HudHitIndicatorPacket(float relativeAngleDeg, float strength) {
        this.relativeAngleDeg = relativeAngleDeg;
        this.strength = strength;
    }

    public static void encode(HudHitIndicatorPacket packet, FriendlyByteBuf buffer) {
        buffer.writeFloat(packet.relativeAngleDeg);
        buffer.writeFloat(packet.strength);
    }

    public static HudHitIndicatorPacket decode(FriendlyByteBuf buffer) {
        return new HudHitIndicatorPacket(buffer.readFloat(), buffer.readFloat());
    }

    public static void handle(HudHitIndicatorPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The nested supplier keeps the client overlay class from loading unless this runs on the
        // physical client.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
            () -> HduClientOverlay.pushHitIndicator(packet.relativeAngleDeg, packet.strength)
        ));
        context.setPacketHandled(true);
    }
}

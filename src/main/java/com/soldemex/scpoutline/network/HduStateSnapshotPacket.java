/*
 * Moves five HUD flags from server to client. encode writes them as booleans, and decode reads
 * them back in the same order. handle queues a call that passes them to HduClientOverlay.
 * DistExecutor keeps that client-only call from running when the handler executes on a dedicated
 * server.
 */
package com.soldemex.scpoutline.network;

import com.soldemex.scpoutline.client.HduClientOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-bound copy of the server's HUD state, sent as five booleans in the same order as
 * UpdateHduConfigPacket.
 */
public class HduStateSnapshotPacket {

    /**
     * Each flag takes one byte on the wire, so the packet body is five bytes.
     */
    private final boolean enabled;
    private final boolean nightVision;
    private final boolean stealth;
    private final boolean mask;
    private final boolean autoRepair;

    public HduStateSnapshotPacket(boolean enabled, boolean nightVision, boolean stealth, boolean mask, boolean autoRepair) {
        this.enabled = enabled;
        this.nightVision = nightVision;
        this.stealth = stealth;
        this.mask = mask;
        this.autoRepair = autoRepair;
    }

    /**
     * The write order must match decode: enabled, night vision, stealth, mask, auto-repair.
     */
    public static void encode(HduStateSnapshotPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.enabled);
        buffer.writeBoolean(packet.nightVision);
        buffer.writeBoolean(packet.stealth);
        buffer.writeBoolean(packet.mask);
        buffer.writeBoolean(packet.autoRepair);
    }

    public static HduStateSnapshotPacket decode(FriendlyByteBuf buffer) {
        // The reads run left to right, matching both the constructor's parameter order and the
        // encode order. Swapping two arguments would silently swap two flags.
        return new HduStateSnapshotPacket(
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean()
        );
    }

    public static void handle(HduStateSnapshotPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Runs on the main thread and only on the client. The overlay takes the values unchanged.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
            () -> HduClientOverlay.applyServerState(packet.enabled, packet.nightVision, packet.stealth, packet.mask, packet.autoRepair)
        ));
        // Set right away, while the overlay update is still queued.
        context.setPacketHandled(true);
    }
}

/*
 * Sends the five HDU settings from the client to the server, which stores them for the sender only
 * while a HUD helmet is worn. The HDU itself needs charge, stealth and auto repair also need power
 * and a full suit, while night vision and mask are stored as sent.
 */
package com.soldemex.scpoutline.network;

import com.soldemex.scpoutline.util.HduState;
import com.soldemex.scpoutline.util.Scp5000SuitUtil;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class UpdateHduConfigPacket {

    private final boolean enabled;
    private final boolean nightVision;
    private final boolean stealth;
    private final boolean maskEnabled;
    private final boolean autoRepairEnabled;

    public UpdateHduConfigPacket(boolean enabled, boolean nightVision, boolean stealth, boolean maskEnabled, boolean autoRepairEnabled) {
        this.enabled = enabled;
        this.nightVision = nightVision;
        this.stealth = stealth;
        this.maskEnabled = maskEnabled;
        this.autoRepairEnabled = autoRepairEnabled;
    }

    /**
     * The five flags are written as one byte each, and decode reads them back in this order, so
     * both lists must change together.
     */
    public static void encode(UpdateHduConfigPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.enabled);
        buffer.writeBoolean(packet.nightVision);
        buffer.writeBoolean(packet.stealth);
        buffer.writeBoolean(packet.maskEnabled);
        buffer.writeBoolean(packet.autoRepairEnabled);
    }

    public static UpdateHduConfigPacket decode(FriendlyByteBuf buffer) {
        return new UpdateHduConfigPacket(
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean()
        );
    }

    public static void handle(UpdateHduConfigPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            // Without a helmet nothing is changed, so the earlier settings stay as they were.
            if (Scp5000SuitUtil.getHudHelmet(player).m_41619_()) {
                return;
            }

            boolean poweredSuit = packet.enabled && Scp5000SuitUtil.getBattery(Scp5000SuitUtil.getHudHelmet(player)) > 0;
            boolean fullSuitReady = Scp5000SuitUtil.isWearingFullSuit(player);

            HduState.setEnabled(player, poweredSuit);
            HduState.setNightVisionEnabled(player, packet.nightVision);
            // For example, with stealth requested but a battery of 0, poweredSuit is false and
            // stealth is stored as off.
            HduState.setStealthEnabled(player, packet.stealth && poweredSuit && fullSuitReady);
            HduState.setMaskEnabled(player, packet.maskEnabled);
            HduState.setAutoRepairEnabled(player, packet.autoRepairEnabled && poweredSuit && fullSuitReady);
        });
        context.setPacketHandled(true);
    }
}

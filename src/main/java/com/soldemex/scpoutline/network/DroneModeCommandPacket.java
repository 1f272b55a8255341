/*
 * Carries one drone command code from the client to the server, which maps it to a
 * DroneControlManager call for the sending player. The six public constants are the only codes the
 * handler acts on, and the code travels as a VarInt, so these small values take one byte.
 */
package com.soldemex.scpoutline.network;

import com.soldemex.scpoutline.util.DroneControlManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class DroneModeCommandPacket {

    public static final int TOGGLE_GPS_ASSIST = 0;
    public static final int TOGGLE_AI_ASSIST = 1;
    public static final int TOGGLE_LANDING_MODE = 2;
    public static final int TOGGLE_DRONE_POWER = 3;
    public static final int RETURN_TO_TAKEOFF = 4;
    public static final int RECALL_TO_OPERATOR = 5;

    /**
     * One of the six action constants above; the decoder accepts any int, so the range is enforced
     * only by the switch in handle.
     */
    private final int action;

    public DroneModeCommandPacket(int action) {
        this.action = action;
    }

    public static void encode(DroneModeCommandPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.action);
    }

    public static DroneModeCommandPacket decode(FriendlyByteBuf buffer) {
        return new DroneModeCommandPacket(buffer.m_130242_());
    }

    public static void handle(DroneModeCommandPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Without a sending player there is no drone to command.
            if (player == null) {
                return;
            }

            switch (packet.action) {
                case TOGGLE_GPS_ASSIST -> DroneControlManager.toggleGpsAssist(player);
                case TOGGLE_AI_ASSIST -> DroneControlManager.toggleAiAssist(player);
                case TOGGLE_LANDING_MODE -> DroneControlManager.toggleLandingMode(player);
                case TOGGLE_DRONE_POWER -> DroneControlManager.toggleDronePower(player);
                case RETURN_TO_TAKEOFF -> DroneControlManager.startReturnToTakeoff(player);
                case RECALL_TO_OPERATOR -> DroneControlManager.recallToOperator(player);
                // Unknown codes, such as 6 or a negative number, land here and are ignored without
                // any reply.
                default -> {
                }
            }
        });
        context.setPacketHandled(true);
    }
}

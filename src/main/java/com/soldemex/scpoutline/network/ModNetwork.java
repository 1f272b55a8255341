/*
 * Creates the mod's network channel and binds each packet class to an id, together with its
 * encode, decode and handle methods and a direction. register must run once before any packet is
 * sent, because CHANNEL stays null until then. Both sides run the same sequence, so their id
 * tables line up.
 */
package com.soldemex.scpoutline.network;

import com.soldemex.scpoutline.SCPOutlineMod;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's single play channel. Both sides must run the same PROTOCOL string, and message ids
 * follow registration order, so the order below is part of the wire protocol.
 */
public final class ModNetwork {
    /**
     * Only equality is checked. Any change to the packets below, to their order or to their wire
     * format therefore calls for a new value here, or mismatched sides will still connect.
     */
    private static final String PROTOCOL = "1";

    /**
     * Public and non-final, and null until register runs, so sending anything before that fails
     * with a NullPointerException.
     */
    public static SimpleChannel CHANNEL;

    private ModNetwork() {
    }

    public static void register() {
        // The supplier gives the local version. The two predicates are the checks applied to the
        // remote version, and each accepts only an exact match.
        CHANNEL = NetworkRegistry.newSimpleChannel(
                new ResourceLocation(SCPOutlineMod.MODID, "main"),
                () -> PROTOCOL,
                PROTOCOL::equals,
                PROTOCOL::equals
        );

        // Ids start at 0 and rise by one per call. ToggleHduStatePacket is 0,
        // DroneControlInputPacket 3, Scp001JpSpawnRequestPacket 10, HduStateSnapshotPacket 11 and
        // DroneEnsureEntityPacket 14, which makes fifteen messages in all.
        int id = 0;
        // Server-bound requests from the HUD, the drone terminal and the note screen.
        CHANNEL.registerMessage(id++, ToggleHduStatePacket.class, ToggleHduStatePacket::encode, ToggleHduStatePacket::decode,
                ToggleHduStatePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Each server-bound entry names PLAY_TO_SERVER, so it is handled only when received on the
        // server. The client-bound entries below are limited the opposite way.
        CHANNEL.registerMessage(id++, UpdateHduConfigPacket.class, UpdateHduConfigPacket::encode, UpdateHduConfigPacket::decode,
                UpdateHduConfigPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, ToggleScp5000SuitPacket.class, ToggleScp5000SuitPacket::encode, ToggleScp5000SuitPacket::decode,
                ToggleScp5000SuitPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, DroneControlInputPacket.class, DroneControlInputPacket::encode, DroneControlInputPacket::decode,
                DroneControlInputPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, DroneModeCommandPacket.class, DroneModeCommandPacket::encode, DroneModeCommandPacket::decode,
                DroneModeCommandPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, DroneRotorSpeedPacket.class, DroneRotorSpeedPacket::encode, DroneRotorSpeedPacket::decode,
                DroneRotorSpeedPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, DroneKamikazePacket.class, DroneKamikazePacket::encode, DroneKamikazePacket::decode,
                DroneKamikazePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, DroneSetWaypointPacket.class, DroneSetWaypointPacket::encode, DroneSetWaypointPacket::decode,
                DroneSetWaypointPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, DroneRepairMenuPacket.class, DroneRepairMenuPacket::encode, DroneRepairMenuPacket::decode,
                DroneRepairMenuPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, DroneSelectChannelPacket.class, DroneSelectChannelPacket::encode, DroneSelectChannelPacket::decode,
                DroneSelectChannelPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, Scp001JpSpawnRequestPacket.class, Scp001JpSpawnRequestPacket::encode, Scp001JpSpawnRequestPacket::decode,
                Scp001JpSpawnRequestPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));

        // Client-bound updates for the HUD overlay and the drone remote view.
        CHANNEL.registerMessage(id++, HduStateSnapshotPacket.class, HduStateSnapshotPacket::encode, HduStateSnapshotPacket::decode,
                HduStateSnapshotPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, HudHitIndicatorPacket.class, HudHitIndicatorPacket::encode, HudHitIndicatorPacket::decode,
                HudHitIndicatorPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, HudThreatAlertPacket.class, HudThreatAlertPacket::encode, HudThreatAlertPacket::decode,
                HudThreatAlertPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Adding a new message after this last one leaves every existing id unchanged. Inserting
        // one earlier shifts all the ids after it.
        CHANNEL.registerMessage(id++, DroneEnsureEntityPacket.class, DroneEnsureEntityPacket::encode, DroneEnsureEntityPacket::decode,
                DroneEnsureEntityPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
}

// Stand-in for the game's ServerGamePacketListenerImpl class: a player's server-side connection; packets sent to the player are kept (and handed to the Connection).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final Connection f_9742_; // connection
    public ServerPlayer f_9743_; // player
    private final MinecraftServer server;
    private final List<Packet<?>> sentPackets = new ArrayList<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.server = server;
        this.f_9742_ = connection;
        this.f_9743_ = player;
        player.f_8906_ = this;
    }

    public void m_9829_(Packet<?> packet) { // send
        // Every packet is also kept in a list, which the game's listener does not do; with a null
        // connection the packet goes nowhere else.
        sentPackets.add(packet);
        if (f_9742_ != null) {
            f_9742_.m_129512_(packet);
        }
    }

    /** Packets sent to this player, oldest first. */
    public List<Packet<?>> getSentPackets() {
        return Collections.unmodifiableList(sentPackets);
    }

    public ServerPlayer m_142253_() { // getPlayer
        return f_9743_;
    }

    public Connection m_6198_() { // getConnection
        return f_9742_;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void m_9942_(Component reason) { // disconnect
        if (f_9742_ != null) {
            f_9742_.m_129507_(reason);
        }
    }

    public void m_9774_(double x, double y, double z, float yRot, float xRot) { // teleport
        // Only moves the player; the game's teleport also sends the client a position packet and
        // waits for it to confirm.
        f_9743_.m_7678_(x, y, z, yRot, xRot);
    }
}

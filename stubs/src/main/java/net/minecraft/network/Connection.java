// Stand-in for the game's Connection class: a netty channel handler for one side of a connection; keeps the packets sent through it and those received from its channel (no real network).
package net.minecraft.network;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

public class Connection extends SimpleChannelInboundHandler<Packet<?>> {
    private final PacketFlow receiving;
    private Channel channel;
    private final List<Packet<?>> sent = new ArrayList<>();
    private final List<Packet<?>> received = new ArrayList<>();
    private Component disconnectedReason;

    public Connection(PacketFlow receiving) {
        this.receiving = receiving;
    }

    public PacketFlow m_178313_() { // getReceiving
        return receiving;
    }

    public PacketFlow m_178314_() { // getSending
        return receiving.m_178539_();
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        this.channel = ctx.channel();
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
        if (channel == null) {
            this.channel = ctx.channel();
        }
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Packet<?> packet) {
        // Only stored; the game passes it to the packet listener.
        received.add(packet);
    }

    public void m_129512_(Packet<?> packet) { // send
        // Only recorded, never written to the channel as the game does.
        sent.add(packet);
    }

    /** Packets sent through this connection, oldest first. */
    public List<Packet<?>> getSentPackets() {
        return Collections.unmodifiableList(sent);
    }

    /** Packets that arrived from the channel, oldest first. */
    public List<Packet<?>> getReceivedPackets() {
        return Collections.unmodifiableList(received);
    }

    public Channel channel() {
        return channel;
    }

    public boolean m_129536_() { // isConnected
        // Also false once a reason is set; the game checks only the channel.
        return channel != null && channel.isOpen() && disconnectedReason == null;
    }

    public boolean m_129537_() { // isConnecting
        return channel == null;
    }

    public SocketAddress m_129523_() { // getRemoteAddress
        return channel == null ? null : channel.remoteAddress();
    }

    public void m_129507_(Component reason) { // disconnect
        // Set even with no open channel, unlike the game.
        this.disconnectedReason = reason;
        if (channel != null && channel.isOpen()) {
            channel.close();
        }
    }

    public Component m_129548_() { // getDisconnectedReason
        return disconnectedReason;
    }
}

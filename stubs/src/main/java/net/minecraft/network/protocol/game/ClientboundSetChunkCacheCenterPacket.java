// Stand-in for the game's ClientboundSetChunkCacheCenterPacket class: the chunk the client's view is centred on.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;

public class ClientboundSetChunkCacheCenterPacket implements net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> {
    private final int x;
    private final int z;

    public ClientboundSetChunkCacheCenterPacket(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public ClientboundSetChunkCacheCenterPacket(FriendlyByteBuf buf) {
        this(buf.m_130242_(), buf.m_130242_());
    }

    @Override public void m_5779_(FriendlyByteBuf buf) {
        buf.m_130130_(x);
        buf.m_130130_(z);
    }

    @Override public void m_5797_(ClientGamePacketListener listener) { listener.m_7330_(this); }

    public int m_132144_() { return x; }   // getX
    public int m_132145_() { return z; }   // getZ
}

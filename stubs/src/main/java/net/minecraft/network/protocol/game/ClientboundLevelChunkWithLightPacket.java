// Stand-in for the game's ClientboundLevelChunkWithLightPacket class: names a chunk to send (block data and light are not serialized here; the chunk is kept for in-process delivery).
package net.minecraft.network.protocol.game;

import java.util.BitSet;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class ClientboundLevelChunkWithLightPacket implements net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> {
    private final int x;
    private final int z;
    private final LevelChunk chunk;

    /**
     * Ignores the light engine and both bit sets and writes only the chunk coordinates; the game's
     * packet also carries block and light data.
     */
    public ClientboundLevelChunkWithLightPacket(LevelChunk chunk, LevelLightEngine light, BitSet skyChanged, BitSet blockChanged) {
        this.chunk = chunk;
        this.x = chunk.m_7697_().f_45578_;
        this.z = chunk.m_7697_().f_45579_;
    }

    public ClientboundLevelChunkWithLightPacket(FriendlyByteBuf buf) {
        this.x = buf.readInt();
        this.z = buf.readInt();
        this.chunk = null;
    }

    @Override public void m_5779_(FriendlyByteBuf buf) {
        buf.writeInt(x);
        buf.writeInt(z);
    }

    @Override public void m_5797_(ClientGamePacketListener listener) { listener.m_183388_(this); }

    public int m_195717_() { return x; }        // getX
    public int m_195718_() { return z; }        // getZ
    public LevelChunk chunk() { return chunk; }
}

// Stand-in for the game's ClientboundSetEntityDataPacket record: an entity id and its changed synced values.
package net.minecraft.network.protocol.game;

import java.util.List;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.syncher.SynchedEntityData;

public record ClientboundSetEntityDataPacket(int f_133143_, List<SynchedEntityData.DataValue<?>> f_252423_) implements net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> {
    public ClientboundSetEntityDataPacket(FriendlyByteBuf buf) {
        this(buf.m_130242_(), SynchedEntityData.unpack(buf));
    }

    @Override public void m_5779_(FriendlyByteBuf buf) {
        buf.m_130130_(f_133143_);
        SynchedEntityData.pack(f_252423_, buf);
    }

    @Override public void m_5797_(ClientGamePacketListener listener) { listener.m_6455_(this); }
}

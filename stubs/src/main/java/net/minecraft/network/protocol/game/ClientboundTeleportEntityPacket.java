// Stand-in for the game's ClientboundTeleportEntityPacket class: an entity's new position, rotation and ground flag.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;

public class ClientboundTeleportEntityPacket implements net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> {
    private final int id;
    private final double x, y, z;
    private final byte yRot, xRot;
    private final boolean onGround;

    public ClientboundTeleportEntityPacket(Entity e) {
        this.id = e.m_19879_();
        this.x = e.m_20185_();
        this.y = e.m_20186_();
        this.z = e.m_20189_();
        this.yRot = (byte) (int) (e.m_146908_() * 256.0F / 360.0F);
        this.xRot = (byte) (int) (e.m_146909_() * 256.0F / 360.0F);
        this.onGround = e.m_20096_();
    }

    public ClientboundTeleportEntityPacket(FriendlyByteBuf buf) {
        this.id = buf.m_130242_();
        this.x = buf.readDouble();
        this.y = buf.readDouble();
        this.z = buf.readDouble();
        this.yRot = buf.readByte();
        this.xRot = buf.readByte();
        this.onGround = buf.readBoolean();
    }

    @Override public void m_5779_(FriendlyByteBuf buf) {
        buf.m_130130_(id);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeByte(yRot);
        buf.writeByte(xRot);
        buf.writeBoolean(onGround);
    }

    @Override public void m_5797_(ClientGamePacketListener listener) { listener.m_6829_(this); }

    public int m_133545_() { return id; }                        // getId
    public double m_133546_() { return x; }                      // getX
    public double m_133547_() { return y; }                      // getY
    public double m_133548_() { return z; }                      // getZ
    public byte m_133549_() { return yRot; }                     // getyRot
    public byte m_133550_() { return xRot; }                     // getxRot
    public boolean m_133551_() { return onGround; }              // isOnGround
}

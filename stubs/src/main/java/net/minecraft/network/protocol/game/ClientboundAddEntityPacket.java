// Stand-in for the game's ClientboundAddEntityPacket class: spawn data of one entity (id, uuid, type, position, rotation, motion), in the game's wire layout.
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class ClientboundAddEntityPacket implements net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> {
    private static final double MAGICAL_QUANTIZATION = 8000.0;
    private static final double LIMIT = 3.9;
    private final int id;
    private final UUID uuid;
    private final EntityType<?> type;
    private final double x, y, z;
    private final int xa, ya, za;
    private final byte xRot, yRot, yHeadRot;
    private final int data;

    public ClientboundAddEntityPacket(Entity e) { this(e, 0); }

    public ClientboundAddEntityPacket(Entity e, int data) {
        this(e.m_19879_(), e.m_20148_(), e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146909_(), e.m_146908_(), e.m_6095_(), data, e.m_20184_(), e.m_6080_());
    }

    public ClientboundAddEntityPacket(int id, UUID uuid, double x, double y, double z, float xRot, float yRot, EntityType<?> type, int data, Vec3 motion, double yHeadRot) {
        this.id = id;
        this.uuid = uuid;
        this.x = x;
        this.y = y;
        this.z = z;
        this.xRot = (byte) Mth.m_14143_(xRot * 256.0F / 360.0F);
        this.yRot = (byte) Mth.m_14143_(yRot * 256.0F / 360.0F);
        this.yHeadRot = (byte) Mth.m_14107_(yHeadRot * 256.0 / 360.0);
        this.type = type;
        this.data = data;
        this.xa = (int) (Mth.m_14008_(motion.f_82479_, -LIMIT, LIMIT) * MAGICAL_QUANTIZATION);
        this.ya = (int) (Mth.m_14008_(motion.f_82480_, -LIMIT, LIMIT) * MAGICAL_QUANTIZATION);
        this.za = (int) (Mth.m_14008_(motion.f_82481_, -LIMIT, LIMIT) * MAGICAL_QUANTIZATION);
    }

    public ClientboundAddEntityPacket(FriendlyByteBuf buf) {
        this.id = buf.m_130242_();
        this.uuid = buf.m_130259_();
        this.type = BuiltInRegistries.f_256780_.m_7942_(buf.m_130242_());
        this.x = buf.readDouble();
        this.y = buf.readDouble();
        this.z = buf.readDouble();
        this.xRot = buf.readByte();
        this.yRot = buf.readByte();
        this.yHeadRot = buf.readByte();
        this.data = buf.m_130242_();
        this.xa = buf.readShort();
        this.ya = buf.readShort();
        this.za = buf.readShort();
    }

    @Override public void m_5779_(FriendlyByteBuf buf) {
        buf.m_130130_(id);
        buf.m_130077_(uuid);
        buf.m_130130_(BuiltInRegistries.f_256780_.m_7447_(type));
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeByte(xRot);
        buf.writeByte(yRot);
        buf.writeByte(yHeadRot);
        buf.m_130130_(data);
        buf.writeShort(xa);
        buf.writeShort(ya);
        buf.writeShort(za);
    }

    @Override public void m_5797_(ClientGamePacketListener listener) { listener.m_6771_(this); }

    public int m_131496_() { return id; }                      // getId
    public UUID m_131497_() { return uuid; }                   // getUUID
    public EntityType<?> m_131508_() { return type; }          // getType
    public double m_131499_() { return x; }                    // getX
    public double m_131500_() { return y; }                    // getY
    public double m_131501_() { return z; }                    // getZ
    public double m_131502_() { return xa / MAGICAL_QUANTIZATION; }   // getXa
    public double m_131503_() { return ya / MAGICAL_QUANTIZATION; }   // getYa
    public double m_131504_() { return za / MAGICAL_QUANTIZATION; }   // getZa
    public float m_131505_() { return xRot * 360 / 256.0F; }   // getXRot
    public float m_131506_() { return yRot * 360 / 256.0F; }   // getYRot
    public float m_237999_() { return yHeadRot * 360 / 256.0F; }   // getYHeadRot
    public int m_131509_() { return data; }                    // getData
}

// Stand-in for the game's ByteTag class: one byte NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte data;

    public ByteTag(byte data) { this.data = data; }

    public static final ByteTag f_128256_ = new ByteTag((byte) 0);   // ZERO
    public static final ByteTag f_128257_ = new ByteTag((byte) 1);   // ONE
    /**
     * This stub always allocates a new tag, while the game hands out shared cached instances, so
     * identity comparisons between equal bytes differ.
     */
    public static ByteTag m_128266_(byte value) { return new ByteTag(value); }   // valueOf
    public static ByteTag m_128273_(boolean value) { return value ? f_128257_ : f_128256_; }   // valueOf(boolean)

    @Override public byte m_7060_() { return TAG_BYTE; }
    @Override public ByteTag m_6426_() { return this; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeByte(data); }
    @Override public long m_7046_() { return (long) data; }
    @Override public int m_7047_() { return (int) data; }
    @Override public short m_7053_() { return (short) ((int) data & 0xFFFF); }
    @Override public byte m_7063_() { return (byte) ((int) data & 0xFF); }
    @Override public double m_7061_() { return data; }
    @Override public float m_7057_() { return (float) data; }
    @Override public Number m_8103_() { return data; }
    @Override public String toString() { return data + "b"; }
}

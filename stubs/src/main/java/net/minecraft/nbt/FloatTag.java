// Stand-in for the game's FloatTag class: one float NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float data;

    public FloatTag(float data) { this.data = data; }

    /**
     * This stub always makes a new tag, whereas the game returns a shared zero instance for 0.0F.
     */
    public static FloatTag m_128566_(float value) { return new FloatTag(value); }   // valueOf

    @Override public byte m_7060_() { return TAG_FLOAT; }
    @Override public FloatTag m_6426_() { return this; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeFloat(data); }
    @Override public long m_7046_() { return (long) data; }
    @Override public int m_7047_() { return floorInt(data); }
    @Override public short m_7053_() { return (short) (floorInt(data) & 0xFFFF); }
    @Override public byte m_7063_() { return (byte) (floorInt(data) & 0xFF); }
    @Override public double m_7061_() { return data; }
    @Override public float m_7057_() { return (float) data; }
    @Override public Number m_8103_() { return data; }
    private static int floorInt(double v) { int i = (int) v; return v < i ? i - 1 : i; }
    @Override public String toString() { return data + "f"; }
}

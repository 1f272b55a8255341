// Stand-in for the game's DoubleTag class: one double NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double data;

    public DoubleTag(double data) { this.data = data; }

    public static DoubleTag m_128500_(double value) { return new DoubleTag(value); }   // valueOf

    @Override public byte m_7060_() { return TAG_DOUBLE; }
    @Override public DoubleTag m_6426_() { return this; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeDouble(data); }
    /**
     * This stub truncates toward zero, so -1.5 gives -1, while the game floors it to -2, as the
     * int getter below also does.
     */
    @Override public long m_7046_() { return (long) data; }
    @Override public int m_7047_() { return floorInt(data); }
    @Override public short m_7053_() { return (short) (floorInt(data) & 0xFFFF); }
    @Override public byte m_7063_() { return (byte) (floorInt(data) & 0xFF); }
    @Override public double m_7061_() { return data; }
    @Override public float m_7057_() { return (float) data; }
    @Override public Number m_8103_() { return data; }
    private static int floorInt(double v) { int i = (int) v; return v < i ? i - 1 : i; }
    @Override public String toString() { return data + "d"; }
}

// Stand-in for the game's LongTag class: one long NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long data;

    public LongTag(long data) { this.data = data; }

    /**
     * This stub always allocates a new tag, unlike the game, which returns shared cached instances
     * for small values.
     */
    public static LongTag m_128882_(long value) { return new LongTag(value); }   // valueOf

    @Override public byte m_7060_() { return TAG_LONG; }
    @Override public LongTag m_6426_() { return this; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeLong(data); }
    @Override public long m_7046_() { return (long) data; }
    @Override public int m_7047_() { return (int) data; }
    @Override public short m_7053_() { return (short) ((int) data & 0xFFFF); }
    @Override public byte m_7063_() { return (byte) ((int) data & 0xFF); }
    @Override public double m_7061_() { return data; }
    @Override public float m_7057_() { return (float) data; }
    @Override public Number m_8103_() { return data; }
    @Override public String toString() { return data + "L"; }
}

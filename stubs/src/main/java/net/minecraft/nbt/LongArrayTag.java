// Stand-in for the game's LongArrayTag class: a long array NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class LongArrayTag implements Tag {
    private long[] data;

    public LongArrayTag(long[] data) { this.data = data; }
    public LongArrayTag(java.util.List<? extends Number> list) {
        this.data = new long[list.size()];
        for (int i = 0; i < data.length; i++) data[i] = list.get(i).longValue();
    }

    public long[] m_128851_() { return data; }   // getAsXxxArray
    public int size() { return data.length; }

    @Override public byte m_7060_() { return TAG_LONG_ARRAY; }
    @Override public LongArrayTag m_6426_() { return new LongArrayTag(Arrays.copyOf(data, data.length)); }
    @Override public String m_7916_() { return toString(); }
    @Override public void m_6434_(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (long v : data) out.writeLong(v);
    }
    @Override public boolean equals(Object o) { return this == o || (o instanceof LongArrayTag t && Arrays.equals(data, t.data)); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    /**
     * Text from this stub is Arrays.toString form, unlike the game's SNBT array form, which marks
     * the element type right after the opening bracket.
     */
    @Override public String toString() { return Arrays.toString(data); }
}

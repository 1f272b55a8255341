// Stand-in for the game's IntArrayTag class: a int array NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class IntArrayTag implements Tag {
    private int[] data;

    public IntArrayTag(int[] data) { this.data = data; }
    public IntArrayTag(java.util.List<? extends Number> list) {
        this.data = new int[list.size()];
        for (int i = 0; i < data.length; i++) data[i] = list.get(i).intValue();
    }

    public int[] m_128648_() { return data; }   // getAsXxxArray
    public int size() { return data.length; }

    @Override public byte m_7060_() { return TAG_INT_ARRAY; }
    @Override public IntArrayTag m_6426_() { return new IntArrayTag(Arrays.copyOf(data, data.length)); }
    @Override public String m_7916_() { return toString(); }
    @Override public void m_6434_(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int v : data) out.writeInt(v);
    }
    @Override public boolean equals(Object o) { return this == o || (o instanceof IntArrayTag t && Arrays.equals(data, t.data)); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    /**
     * Text from this stub is Arrays.toString form, unlike the game's SNBT array form, which marks
     * the element type right after the opening bracket.
     */
    @Override public String toString() { return Arrays.toString(data); }
}

// Stand-in for the game's ByteArrayTag class: a byte array NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Text from this stub is Arrays.toString form such as [1, 2], unlike the game's SNBT array form,
 * which marks the element type right after the opening bracket.
 */
public class ByteArrayTag implements Tag {
    private byte[] data;

    public ByteArrayTag(byte[] data) { this.data = data; }
    public ByteArrayTag(java.util.List<? extends Number> list) {
        this.data = new byte[list.size()];
        for (int i = 0; i < data.length; i++) data[i] = list.get(i).byteValue();
    }

    public byte[] m_128227_() { return data; }   // getAsXxxArray
    public int size() { return data.length; }

    @Override public byte m_7060_() { return TAG_BYTE_ARRAY; }
    @Override public ByteArrayTag m_6426_() { return new ByteArrayTag(Arrays.copyOf(data, data.length)); }
    @Override public String m_7916_() { return toString(); }
    @Override public void m_6434_(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (byte v : data) out.writeByte(v);
    }
    @Override public boolean equals(Object o) { return this == o || (o instanceof ByteArrayTag t && Arrays.equals(data, t.data)); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    @Override public String toString() { return Arrays.toString(data); }
}

// Stand-in for the game's CompoundTag class: a real string -> Tag map with the game's typed getters and putters.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements net.minecraft.nbt.Tag {
    private final Map<String, Tag> tags;

    /**
     * Keys keep insertion order here, so iteration, toString and the binary output all follow put
     * order; the game backs the compound with a HashMap, whose order is not insertion order.
     */
    public CompoundTag() { this(new LinkedHashMap<>()); }
    protected CompoundTag(Map<String, Tag> tags) { this.tags = tags; }

    public Set<String> m_128431_() { return tags.keySet(); }   // getAllKeys
    public int m_128440_() { return tags.size(); }             // size
    public boolean m_128456_() { return tags.isEmpty(); }      // isEmpty
    public Tag m_128423_(String key) { return tags.get(key); } // get
    public byte m_128435_(String key) { Tag t = tags.get(key); return t == null ? TAG_END : t.m_7060_(); }   // getTagType
    public boolean m_128441_(String key) { return tags.containsKey(key); }   // contains
    public boolean m_128425_(String key, int type) {                          // contains(key, type); 99 = any number
        byte t = m_128435_(key);
        if (t == type) return true;
        return type == TAG_ANY_NUMERIC && t >= TAG_BYTE && t <= TAG_DOUBLE;
    }
    public Tag m_128365_(String key, Tag value) {                              // put
        if (value == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }
    public void m_128473_(String key) { tags.remove(key); }                  // remove

    public void m_128344_(String key, byte v) { tags.put(key, ByteTag.m_128266_(v)); }      // putByte
    public void m_128376_(String key, short v) { tags.put(key, ShortTag.m_129258_(v)); }    // putShort
    public void m_128405_(String key, int v) { tags.put(key, IntTag.m_128679_(v)); }        // putInt
    public void m_128356_(String key, long v) { tags.put(key, LongTag.m_128882_(v)); }      // putLong
    public void m_128350_(String key, float v) { tags.put(key, FloatTag.m_128566_(v)); }    // putFloat
    public void m_128347_(String key, double v) { tags.put(key, DoubleTag.m_128500_(v)); }  // putDouble
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }  // putString
    public void m_128379_(String key, boolean v) { tags.put(key, ByteTag.m_128273_(v)); }   // putBoolean
    public void m_128382_(String key, byte[] v) { tags.put(key, new ByteArrayTag(v)); }     // putByteArray
    public void m_128385_(String key, int[] v) { tags.put(key, new IntArrayTag(v)); }       // putIntArray
    public void m_128408_(String key, java.util.List<Integer> v) { tags.put(key, new IntArrayTag(v)); }   // putIntArray(List)
    public void m_128388_(String key, long[] v) { tags.put(key, new LongArrayTag(v)); }     // putLongArray
    public void m_177853_(String key, java.util.List<Long> v) { tags.put(key, new LongArrayTag(v)); }     // putLongArray(List)
    public void m_128362_(String key, UUID v) { tags.put(key, NbtUtils.m_129226_(v)); }     // putUUID

    private NumericTag num(String key) { return tags.get(key) instanceof NumericTag n ? n : null; }

    public byte m_128445_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7063_(); }       // getByte
    public short m_128448_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7053_(); }      // getShort
    public int m_128451_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7047_(); }        // getInt
    public long m_128454_(String key) { NumericTag n = num(key); return n == null ? 0L : n.m_7046_(); }      // getLong
    public float m_128457_(String key) { NumericTag n = num(key); return n == null ? 0.0F : n.m_7057_(); }   // getFloat
    public double m_128459_(String key) { NumericTag n = num(key); return n == null ? 0.0 : n.m_7061_(); }   // getDouble
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }                                    // getBoolean
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; }  // getString
    public byte[] m_128463_(String key) { return tags.get(key) instanceof ByteArrayTag t ? t.m_128227_() : new byte[0]; }   // getByteArray
    public int[] m_128465_(String key) { return tags.get(key) instanceof IntArrayTag t ? t.m_128648_() : new int[0]; }     // getIntArray
    public long[] m_128467_(String key) { return tags.get(key) instanceof LongArrayTag t ? t.m_128851_() : new long[0]; }   // getLongArray
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }     // getCompound
    public ListTag m_128437_(String key, int elementType) {                                                                  // getList
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == elementType)) return l;
        return new ListTag();
    }
    public boolean m_128403_(String key) {                                                                                  // hasUUID
        return tags.get(key) instanceof IntArrayTag t && t.m_128648_().length == 4;
    }
    public UUID m_128342_(String key) { return NbtUtils.m_129233_(tags.get(key)); }                                         // getUUID

    // merge: other's entries copied over this one, compounds merged deeply
    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            Tag v = e.getValue();
            if (v instanceof CompoundTag oc && tags.get(e.getKey()) instanceof CompoundTag mine) mine.m_128391_(oc);
            else tags.put(e.getKey(), v.m_6426_());
        }
        return this;
    }

    @Override public byte m_7060_() { return TAG_COMPOUND; }
    @Override public CompoundTag m_6426_() {
        Map<String, Tag> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Tag> e : tags.entrySet()) copy.put(e.getKey(), e.getValue().m_6426_());
        return new CompoundTag(copy);
    }
    @Override public String m_7916_() { return toString(); }
    @Override public void m_6434_(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            Tag t = e.getValue();
            out.writeByte(t.m_7060_());
            if (t.m_7060_() != TAG_END) {
                out.writeUTF(e.getKey());
                t.m_6434_(out);
            }
        }
        out.writeByte(TAG_END);
    }
    @Override public boolean equals(Object o) { return this == o || (o instanceof CompoundTag c && tags.equals(c.tags)); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (!first) b.append(',');
            first = false;
            String k = e.getKey();
            b.append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.m_129303_(k)).append(':').append(e.getValue());
        }
        return b.append('}').toString();
    }
}

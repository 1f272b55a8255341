// Stand-in for the game's ListTag class: a list of NBT values of one type (a java.util.List<Tag>, as in the game).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends java.util.AbstractList<Tag> implements net.minecraft.nbt.Tag {
    private final List<Tag> list;
    private byte type;

    public ListTag() { this(new ArrayList<>(), TAG_END); }

    ListTag(List<Tag> list, byte type) {
        this.list = list;
        this.type = type;
    }

    private boolean accepts(Tag tag) {
        if (tag.m_7060_() == TAG_END) return false;
        if (type == TAG_END) { type = tag.m_7060_(); return true; }
        return type == tag.m_7060_();
    }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag tag) {
        Tag old = list.get(i);
        if (!m_7615_(i, tag)) throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
        return old;
    }
    @Override public void add(int i, Tag tag) {
        if (!m_7614_(i, tag)) throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
    }
    @Override public Tag remove(int i) {
        Tag old = list.remove(i);
        if (list.isEmpty()) type = TAG_END;
        return old;
    }
    @Override public void clear() { list.clear(); type = TAG_END; }

    // setTag(index, tag): false when the type does not fit
    public boolean m_7615_(int i, Tag tag) {
        if (!accepts(tag)) return false;
        list.set(i, tag);
        return true;
    }
    // addTag(index, tag): false when the type does not fit
    public boolean m_7614_(int i, Tag tag) {
        if (!accepts(tag)) return false;
        list.add(i, tag);
        return true;
    }

    public byte m_7264_() { return type; }   // getElementType

    public CompoundTag m_128728_(int i) {    // getCompound
        if (i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c) return c;
        return new CompoundTag();
    }
    public ListTag m_128744_(int i) {        // getList
        if (i >= 0 && i < list.size() && list.get(i) instanceof ListTag l) return l;
        return new ListTag();
    }
    public short m_128757_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof ShortTag t ? t.m_7053_() : 0; }   // getShort
    public int m_128763_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof IntTag t ? t.m_7047_() : 0; }       // getInt
    public int[] m_128767_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof IntArrayTag t ? t.m_128648_() : new int[0]; }   // getIntArray
    public long[] m_177991_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof LongArrayTag t ? t.m_128851_() : new long[0]; }   // getLongArray
    public double m_128772_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof DoubleTag t ? t.m_7061_() : 0.0; }   // getDouble
    public float m_128775_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof FloatTag t ? t.m_7057_() : 0.0F; }   // getFloat
    public String m_128778_(int i) {         // getString
        if (i < 0 || i >= list.size()) return "";
        Tag t = list.get(i);
        return t instanceof StringTag ? t.m_7916_() : t.toString();
    }

    @Override public byte m_7060_() { return TAG_LIST; }
    @Override public ListTag m_6426_() {
        List<Tag> copy = new ArrayList<>(list.size());
        for (Tag t : list) copy.add(t.m_6426_());
        return new ListTag(copy, type);
    }
    @Override public String m_7916_() { return toString(); }
    @Override public void m_6434_(DataOutput out) throws IOException {
        // The first element's type is written, but the stub leaves the type field as it was, while
        // the game stores the written type back into that field.
        byte t = list.isEmpty() ? TAG_END : list.get(0).m_7060_();
        out.writeByte(t);
        out.writeInt(list.size());
        for (Tag tag : list) tag.m_6434_(out);
    }
    @Override public boolean equals(Object o) { return this == o || (o instanceof ListTag l && list.equals(l.list)); }
    @Override public int hashCode() { return list.hashCode(); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) { if (i > 0) b.append(','); b.append(list.get(i)); }
        return b.append(']').toString();
    }
}

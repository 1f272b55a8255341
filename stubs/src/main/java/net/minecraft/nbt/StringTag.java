// Stand-in for the game's StringTag class: one string NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements net.minecraft.nbt.Tag {
    private static final StringTag EMPTY = new StringTag("");
    private final String data;

    private StringTag(String data) { this.data = java.util.Objects.requireNonNull(data, "Null string not allowed"); }

    public static StringTag m_129297_(String value) { return value.isEmpty() ? EMPTY : new StringTag(value); }   // valueOf

    @Override public byte m_7060_() { return TAG_STRING; }
    @Override public StringTag m_6426_() { return this; }
    @Override public String m_7916_() { return data; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeUTF(data); }
    @Override public boolean equals(Object o) { return this == o || (o instanceof StringTag s && data.equals(s.data)); }
    @Override public int hashCode() { return data.hashCode(); }
    @Override public String toString() { return m_129303_(data); }

    // quoteAndEscape
    public static String m_129303_(String s) {
        // The stub always quotes with double quotes and escapes every double quote and backslash,
        // so he said "hi" becomes "he said \"hi\"", where the game gives 'he said "hi"'.
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '\\' || c == '"') b.append('\\');
            b.append(c);
        }
        return b.append('"').toString();
    }
}

// Stand-in for the game's EndTag class: the NBT end marker.
package net.minecraft.nbt;

import java.io.DataOutput;

public class EndTag implements Tag {
    public static final EndTag f_128534_ = new EndTag();   // INSTANCE
    private EndTag() {}
    @Override public byte m_7060_() { return TAG_END; }
    @Override public EndTag m_6426_() { return this; }
    /**
     * This stub gives an empty string, while the game's string form of the end tag is END, the
     * same as toString here.
     */
    @Override public String m_7916_() { return ""; }
    @Override public void m_6434_(DataOutput out) {}
    @Override public String toString() { return "END"; }
}

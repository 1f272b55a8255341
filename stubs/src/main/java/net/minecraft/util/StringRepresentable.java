// Stand-in for the game's StringRepresentable interface: a value with a lower-case serialized name.
package net.minecraft.util;

public interface StringRepresentable {
    String m_7912_();   // getSerializedName
}

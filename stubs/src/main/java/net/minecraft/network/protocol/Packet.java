// Stand-in for the game's Packet interface: something that writes itself to a buffer and is handled by a listener.
package net.minecraft.network.protocol;

public interface Packet<T> {
    void m_5779_(net.minecraft.network.FriendlyByteBuf buf);   // write
    void m_5797_(T listener);                                  // handle
    default boolean m_6588_() { return false; }                // isSkippable
}

// Stand-in for the game's Packet interface: only what the mod calls, with plain real state.
package net.minecraft.network.protocol;

public interface Packet<T> {
}

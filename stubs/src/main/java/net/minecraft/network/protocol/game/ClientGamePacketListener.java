// Stand-in for the game's ClientGamePacketListener interface: only what the mod calls, with plain real state.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}

// Stand-in for the game's ServerGamePacketListenerImpl class: only what the mod calls, with plain real state.
package net.minecraft.server.network;

public class ServerGamePacketListenerImpl {
}

// Stand-in for the game's ClientboundSetChunkCacheCenterPacket class: only what the mod calls, with plain real state.
package net.minecraft.network.protocol.game;

public class ClientboundSetChunkCacheCenterPacket implements net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> {
}

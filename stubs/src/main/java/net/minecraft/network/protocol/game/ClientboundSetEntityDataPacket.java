// Stand-in for the game's ClientboundSetEntityDataPacket class: only what the mod calls, with plain real state.
package net.minecraft.network.protocol.game;

public class ClientboundSetEntityDataPacket implements net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> {
}

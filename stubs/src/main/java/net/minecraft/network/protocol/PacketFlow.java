// Stand-in for the game's PacketFlow enum: only what the mod calls, with plain real state.
package net.minecraft.network.protocol;

public enum PacketFlow {
    ;
}

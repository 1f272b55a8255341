// Stand-in for the game's FriendlyByteBuf class: only what the mod calls, with plain real state.
package net.minecraft.network;

public class FriendlyByteBuf {
}

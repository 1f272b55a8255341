// Stand-in for the game's LocalPlayer class: only what the mod calls, with plain real state.
package net.minecraft.client.player;

public class LocalPlayer extends net.minecraft.client.player.AbstractClientPlayer {
}

// Stand-in for the game's AbstractClientPlayer class: only what the mod calls, with plain real state.
package net.minecraft.client.player;

public class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
}

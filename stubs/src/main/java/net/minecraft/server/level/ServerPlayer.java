// Stand-in for the game's ServerPlayer class: only what the mod calls, with plain real state.
package net.minecraft.server.level;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
}

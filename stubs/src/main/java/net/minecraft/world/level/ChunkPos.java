// Stand-in for the game's ChunkPos class: only what the mod calls, with plain real state.
package net.minecraft.world.level;

public class ChunkPos {
}

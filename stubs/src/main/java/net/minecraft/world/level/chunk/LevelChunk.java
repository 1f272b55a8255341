// Stand-in for the game's LevelChunk class: only what the mod calls, with plain real state.
package net.minecraft.world.level.chunk;

public class LevelChunk {
}

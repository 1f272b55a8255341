// Stand-in for the game's WorldGenLevel interface: only what the mod calls, with plain real state.
package net.minecraft.world.level;

public interface WorldGenLevel extends net.minecraft.world.level.LevelAccessor {
}

// Stand-in for the game's LevelAccessor interface: only what the mod calls, with plain real state.
package net.minecraft.world.level;

public interface LevelAccessor extends net.minecraft.world.level.LevelReader {
}

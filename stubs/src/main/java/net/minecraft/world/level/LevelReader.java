// Stand-in for the game's LevelReader interface: only what the mod calls, with plain real state.
package net.minecraft.world.level;

public interface LevelReader extends net.minecraft.world.level.BlockGetter {
}

// Stand-in for the game's RandomSource interface: only what the mod calls, with plain real state.
package net.minecraft.util;

public interface RandomSource {
}

// Stand-in for the game's Registry interface: only what the mod calls, with plain real state.
package net.minecraft.core;

public interface Registry<T> {
}

// Stand-in for the game's EntityDataSerializer interface: only what the mod calls, with plain real state.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}

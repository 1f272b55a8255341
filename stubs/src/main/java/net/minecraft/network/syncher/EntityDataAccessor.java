// Stand-in for the game's EntityDataAccessor class: only what the mod calls, with plain real state.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
}

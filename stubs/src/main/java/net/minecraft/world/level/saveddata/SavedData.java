// Stand-in for the game's SavedData class: only what the mod calls, with plain real state.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
}

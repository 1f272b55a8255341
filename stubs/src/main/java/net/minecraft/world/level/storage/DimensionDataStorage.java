// Stand-in for the game's DimensionDataStorage class: only what the mod calls, with plain real state.
package net.minecraft.world.level.storage;

public class DimensionDataStorage {
}

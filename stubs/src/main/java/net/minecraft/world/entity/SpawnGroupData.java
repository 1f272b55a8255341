// Stand-in for the game's SpawnGroupData interface: only what the mod calls, with plain real state.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}

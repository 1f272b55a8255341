// Stand-in for the game's SpawnGroupData interface: marker for data shared by a spawned group.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}

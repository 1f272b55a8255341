// Stand-in for the game's ContainerData interface: only what the mod calls, with plain real state.
package net.minecraft.world.inventory;

public interface ContainerData {
}

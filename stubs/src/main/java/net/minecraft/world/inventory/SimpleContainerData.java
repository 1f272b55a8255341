// Stand-in for the game's SimpleContainerData class: only what the mod calls, with plain real state.
package net.minecraft.world.inventory;

public class SimpleContainerData implements net.minecraft.world.inventory.ContainerData {
}

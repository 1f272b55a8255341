// Stand-in for the game's AbstractContainerMenu class: only what the mod calls, with plain real state.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
}

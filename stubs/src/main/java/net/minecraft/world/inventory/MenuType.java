// Stand-in for the game's MenuType class: only what the mod calls, with plain real state.
package net.minecraft.world.inventory;

public class MenuType<T extends net.minecraft.world.inventory.AbstractContainerMenu> {
}

// Stand-in for the game's ItemStack class: only what the mod calls, with plain real state.
package net.minecraft.world.item;

public class ItemStack {
}

// Stand-in for the game's DoubleHighBlockItem class: only what the mod calls, with plain real state.
package net.minecraft.world.item;

public class DoubleHighBlockItem extends net.minecraft.world.item.BlockItem {
}

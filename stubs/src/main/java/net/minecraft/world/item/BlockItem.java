// Stand-in for the game's BlockItem class: only what the mod calls, with plain real state.
package net.minecraft.world.item;

public class BlockItem extends net.minecraft.world.item.Item {
}

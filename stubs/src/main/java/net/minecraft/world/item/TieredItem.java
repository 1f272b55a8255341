// Stand-in for the game's TieredItem class: only what the mod calls, with plain real state.
package net.minecraft.world.item;

public class TieredItem extends net.minecraft.world.item.Item {
}

// Stand-in for the game's DiggerItem class: only what the mod calls, with plain real state.
package net.minecraft.world.item;

public class DiggerItem extends net.minecraft.world.item.TieredItem {
}

// Stand-in for the game's PickaxeItem class: only what the mod calls, with plain real state.
package net.minecraft.world.item;

public class PickaxeItem extends net.minecraft.world.item.DiggerItem {
}

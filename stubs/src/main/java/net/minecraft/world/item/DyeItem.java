// Stand-in for the game's DyeItem class: only what the mod calls, with plain real state.
package net.minecraft.world.item;

public class DyeItem extends net.minecraft.world.item.Item {
}

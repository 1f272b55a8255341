// Stand-in for the game's WrittenBookItem class: only what the mod calls, with plain real state.
package net.minecraft.world.item;

public class WrittenBookItem extends net.minecraft.world.item.Item {
}

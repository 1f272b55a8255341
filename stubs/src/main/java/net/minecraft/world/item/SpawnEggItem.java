// Stand-in for the game's SpawnEggItem class: only what the mod calls, with plain real state.
package net.minecraft.world.item;

public class SpawnEggItem extends net.minecraft.world.item.Item {
}

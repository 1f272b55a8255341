// Stand-in for the game's ItemEntity class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.item;

public class ItemEntity extends net.minecraft.world.entity.Entity {
}

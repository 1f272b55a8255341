// Stand-in for the game's Inventory class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.player;

public class Inventory {
}

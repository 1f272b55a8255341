// Stand-in for the game's Items class: only what the mod calls, with plain real state.
package net.minecraft.world.item;

public class Items {
}

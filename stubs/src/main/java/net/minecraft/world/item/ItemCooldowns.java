// Stand-in for the game's ItemCooldowns class: only what the mod calls, with plain real state.
package net.minecraft.world.item;

public class ItemCooldowns {
}

// Stand-in for the game's Item class: only what the mod calls, with plain real state.
package net.minecraft.world.item;

public class Item implements net.minecraft.world.level.ItemLike {
    public static class Properties {
    }
}

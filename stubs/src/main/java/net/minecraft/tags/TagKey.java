// Stand-in for the game's TagKey class: only what the mod calls, with plain real state.
package net.minecraft.tags;

public class TagKey<T> {
}

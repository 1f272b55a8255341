// Stand-in for the game's ResourceKey class: only what the mod calls, with plain real state.
package net.minecraft.resources;

public class ResourceKey<T> {
}

// Stand-in for the game's InteractionResultHolder class: only what the mod calls, with plain real state.
package net.minecraft.world;

public class InteractionResultHolder<T> {
}

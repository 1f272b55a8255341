// Stand-in for the game's BlockPlaceContext class: only what the mod calls, with plain real state.
package net.minecraft.world.item.context;

public class BlockPlaceContext extends net.minecraft.world.item.context.UseOnContext {
}

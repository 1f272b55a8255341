// Stand-in for the game's UseOnContext class: only what the mod calls, with plain real state.
package net.minecraft.world.item.context;

public class UseOnContext {
}

// Stand-in for the game's ItemLike interface: only what the mod calls, with plain real state.
package net.minecraft.world.level;

public interface ItemLike {
}

// Stand-in for the game's BlockGetter interface: only what the mod calls, with plain real state.
package net.minecraft.world.level;

public interface BlockGetter {
}

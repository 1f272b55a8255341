// Stand-in for the game's EntityBlock interface: only what the mod calls, with plain real state.
package net.minecraft.world.level.block;

public interface EntityBlock {
}

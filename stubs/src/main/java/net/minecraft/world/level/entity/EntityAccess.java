// Stand-in for the game's EntityAccess interface: only what the mod calls, with plain real state.
package net.minecraft.world.level.entity;

public interface EntityAccess {
}

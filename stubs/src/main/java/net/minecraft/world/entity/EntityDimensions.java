// Stand-in for the game's EntityDimensions class: only what the mod calls, with plain real state.
package net.minecraft.world.entity;

public class EntityDimensions {
}

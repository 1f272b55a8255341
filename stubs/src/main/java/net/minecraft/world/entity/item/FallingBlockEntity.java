// Stand-in for the game's FallingBlockEntity class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.item;

public class FallingBlockEntity extends net.minecraft.world.entity.Entity {
}

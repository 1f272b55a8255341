// Stand-in for the game's BlockEntity class: only what the mod calls, with plain real state.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}

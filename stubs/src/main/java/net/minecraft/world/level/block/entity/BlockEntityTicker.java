// Stand-in for the game's BlockEntityTicker interface: only what the mod calls, with plain real state.
package net.minecraft.world.level.block.entity;

public interface BlockEntityTicker<T extends net.minecraft.world.level.block.entity.BlockEntity> {
}

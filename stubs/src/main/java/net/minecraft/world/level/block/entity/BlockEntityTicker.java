// Stand-in for the game's BlockEntityTicker interface: the per-tick callback of a block entity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

@FunctionalInterface
public interface BlockEntityTicker<T extends net.minecraft.world.level.block.entity.BlockEntity> {
    // tick
    void m_155252_(Level level, BlockPos pos, BlockState state, T blockEntity);
}

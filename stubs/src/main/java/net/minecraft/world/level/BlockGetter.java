// Stand-in for the game's BlockGetter interface: reads block states, fluids and block entities; build height; clip.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * clip has no default grid walk here, unlike the game's BlockGetter, so each implementer must
 * supply one.
 */
public interface BlockGetter {
    // getBlockState
    BlockState m_8055_(BlockPos pos);

    // getFluidState
    FluidState m_6425_(BlockPos pos);

    // getBlockEntity
    @Nullable
    BlockEntity m_7702_(BlockPos pos);

    // getMinBuildHeight
    int m_141937_();

    // getHeight
    int m_141928_();

    // getMaxBuildHeight
    default int m_151558_() {
        return m_141937_() + m_141928_();
    }

    // isOutsideBuildHeight(BlockPos)
    default boolean m_151570_(BlockPos pos) {
        return m_151562_(pos.m_123342_());
    }

    // isOutsideBuildHeight(int)
    default boolean m_151562_(int y) {
        return y < m_141937_() || y >= m_151558_();
    }

    // getLightEmission
    default int m_7146_(BlockPos pos) {
        return m_8055_(pos).m_60791_();
    }

    // clip: walks the block grid from the start to the end and returns the first shape hit (MISS if none)
    BlockHitResult m_45547_(ClipContext context);
}

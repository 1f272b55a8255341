// Stand-in for the game's IronBarsBlock class: a thin pane-like block (bars, glass panes) centred in its cell.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class IronBarsBlock extends net.minecraft.world.level.block.Block {
    private static final VoxelShape POST = Block.m_49796_(7.0, 0.0, 7.0, 9.0, 16.0, 9.0);

    public IronBarsBlock(Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return POST;
    }
}

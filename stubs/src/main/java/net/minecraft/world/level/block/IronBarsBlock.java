// Stand-in for the game's IronBarsBlock class: a thin pane-like block (bars, glass panes) centred in its cell, joined to the bars and full blocks beside it.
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

    /** The post, with an arm toward each side whose neighbour is bars/pane or a full block (the game's connections). */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape shape = POST;
        for (net.minecraft.core.Direction side : net.minecraft.core.Direction.Plane.HORIZONTAL) {
            BlockPos next = pos.m_121945_(side);
            BlockState neighbour = level.m_8055_(next);
            // Neighbours are read on every call, while the game keeps the connections as block
            // state properties and also joins to walls and sturdy faces.
            if (neighbour.m_60734_() instanceof IronBarsBlock || Block.m_49918_(neighbour.m_60812_(level, next))) {
                int sx = side.m_122429_(), sz = side.m_122431_();
                shape = net.minecraft.world.phys.shapes.Shapes.m_83110_(shape, Block.m_49796_(sx < 0 ? 0 : 7, 0, sz < 0 ? 0 : 7, sx > 0 ? 16 : 9, 16, sz > 0 ? 16 : 9));
            }
        }
        return shape;
    }
}

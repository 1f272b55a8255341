// Stand-in for the game's RedstoneWallTorchBlock class: a redstone torch on a wall (FACING away from its support).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * Inherits the standing torch's upright box, while the game's wall torch has a tilted box for each
 * facing.
 */
public class RedstoneWallTorchBlock extends RedstoneTorchBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public RedstoneWallTorchBlock(Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(LIT, true));
    }

    @Override
    protected Direction supportDirection(BlockState state) {
        return state.m_61143_(FACING).m_122424_();
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, LIT);
    }
}

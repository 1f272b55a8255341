// Stand-in for the game's RedstoneTorchBlock class: a LIT torch powering every side but its support (strong power upward).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class RedstoneTorchBlock extends Block {
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

    public RedstoneTorchBlock(Properties properties) {
        super(properties);
        // Nothing here ever clears LIT, whereas the game turns the torch off when its support is
        // powered and burns it out after rapid toggling.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(LIT, true));
    }

    /** The direction (from the torch) of the block it stands on. */
    protected Direction supportDirection(BlockState state) {
        return Direction.DOWN;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Block.m_49796_(6.0, 0.0, 6.0, 10.0, 10.0, 10.0);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public boolean m_7899_(BlockState state) {
        return true;
    }

    @Override
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // direction points from the asking block to the torch; the support asks with the opposite of supportDirection
        return state.m_61143_(LIT) && direction != supportDirection(state).m_122424_() ? 15 : 0;
    }

    @Override
    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return direction == Direction.DOWN ? m_6378_(state, level, pos, direction) : 0;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(LIT);
    }
}

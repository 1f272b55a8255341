/*
 * Thin ceiling fixture that can only hang from the underside of a block with a sturdy bottom face,
 * and turns to air when that support goes away. Placement is accepted only when the player clicks
 * a block's bottom face and canSurvive agrees, and updates from above run the same support check
 * again. Light output follows LIT, which defaults to on; nothing in this class switches it.
 */
package com.soldemex.scpoutline.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CeilingLightBlock extends Block {
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;
    /**
     * Union of a full 16 by 16 plate two pixels thick at the top and an 8-pixel-wide strip hanging
     * two more pixels below it along the z axis.
     */
    private static final VoxelShape SHAPE = Shapes.m_83110_(
        Block.m_49796_(0.0, 14.0, 0.0, 16.0, 16.0, 16.0),
        Block.m_49796_(4.0, 12.0, 0.0, 12.0, 14.0, 16.0)
    );

    public CeilingLightBlock() {
        super(BlockBehaviour.Properties.m_284310_()
            .m_60978_(0.8F)
            .m_60918_(SoundType.f_56744_)
            .m_60955_()
            .m_60953_(state -> state.m_61143_(LIT) ? 15 : 0));
        m_49959_(f_49792_.m_61090_().m_61124_(LIT, true));
    }

    @Override
    @SuppressWarnings("deprecation")
    public BlockState m_5573_(BlockPlaceContext context) {
        // Only a click on the underside of a block is accepted; returning null cancels the
        // placement entirely.
        if (context.m_43719_() != Direction.DOWN) {
            return null;
        }
        BlockState state = m_49966_();
        return state.m_60710_(context.m_43725_(), context.m_8083_()) ? state : null;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos above = pos.m_7494_();
        // Support means the block directly above has a sturdy face pointing down at this light.
        return level.m_8055_(above).m_60783_(level, above, Direction.DOWN);
    }

    @Override
    @SuppressWarnings("deprecation")
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        // Only a change from above can remove the support, so updates from other directions skip
        // the check; an unsupported light is replaced by air.
        if (direction == Direction.UP && !state.m_60710_(level, currentPos)) {
            return Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, direction, neighborState, level, currentPos, neighborPos);
    }

    @Override
    @SuppressWarnings("deprecation")
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    @SuppressWarnings("deprecation")
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(LIT);
    }
}

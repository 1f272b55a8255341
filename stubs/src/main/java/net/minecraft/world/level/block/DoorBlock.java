// Stand-in for the game's DoorBlock class: two-half door with open/hinge/powered state, placing its upper half, opening by hand or redstone.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DoorBlock extends net.minecraft.world.level.block.Block {
    public static final DirectionProperty f_52726_ = HorizontalDirectionalBlock.f_54117_;        // FACING
    public static final BooleanProperty f_52727_ = BlockStateProperties.f_61446_;                // OPEN
    public static final EnumProperty<DoorHingeSide> f_52728_ = BlockStateProperties.f_61394_;    // HINGE
    public static final BooleanProperty f_52729_ = BlockStateProperties.f_61448_;                // POWERED
    public static final EnumProperty<DoubleBlockHalf> f_52730_ = BlockStateProperties.f_61401_;  // HALF
    protected static final VoxelShape f_52731_ = Block.m_49796_(0.0, 0.0, 0.0, 16.0, 16.0, 3.0);   // SOUTH_AABB
    protected static final VoxelShape f_52732_ = Block.m_49796_(0.0, 0.0, 13.0, 16.0, 16.0, 16.0); // NORTH_AABB
    protected static final VoxelShape f_52733_ = Block.m_49796_(13.0, 0.0, 0.0, 16.0, 16.0, 16.0); // WEST_AABB
    protected static final VoxelShape f_52734_ = Block.m_49796_(0.0, 0.0, 0.0, 3.0, 16.0, 16.0);   // EAST_AABB

    private final BlockSetType type;

    public DoorBlock(Properties properties, BlockSetType type) {
        super(properties);
        this.type = type;
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_52726_, Direction.NORTH)
                .m_61124_(f_52727_, Boolean.FALSE)
                .m_61124_(f_52728_, DoorHingeSide.LEFT)
                .m_61124_(f_52729_, Boolean.FALSE)
                .m_61124_(f_52730_, DoubleBlockHalf.LOWER));
    }

    // type
    public BlockSetType m_278692_() {
        return type;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        boolean closed = !state.m_61143_(f_52727_);
        boolean right = state.m_61143_(f_52728_) == DoorHingeSide.RIGHT;
        return switch (state.m_61143_(f_52726_)) {
            case SOUTH -> closed ? f_52731_ : (right ? f_52734_ : f_52733_);
            case WEST -> closed ? f_52733_ : (right ? f_52731_ : f_52732_);
            case NORTH -> closed ? f_52732_ : (right ? f_52733_ : f_52734_);
            default -> closed ? f_52734_ : (right ? f_52732_ : f_52731_);
        };
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        DoubleBlockHalf half = state.m_61143_(f_52730_);
        boolean vertical = direction == Direction.UP || direction == Direction.DOWN;
        if (vertical && (half == DoubleBlockHalf.LOWER) == (direction == Direction.UP)) {
            if (neighborState.m_60713_(this) && neighborState.m_61143_(f_52730_) != half) {
                return state.m_61124_(f_52726_, neighborState.m_61143_(f_52726_))
                        .m_61124_(f_52727_, neighborState.m_61143_(f_52727_))
                        .m_61124_(f_52728_, neighborState.m_61143_(f_52728_))
                        .m_61124_(f_52729_, neighborState.m_61143_(f_52729_));
            }
            return Blocks.f_50016_.m_49966_();
        }
        if (half == DoubleBlockHalf.LOWER && direction == Direction.DOWN && !state.m_60710_(level, pos)) {
            return Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockPos pos = context.m_8083_();
        Level level = context.m_43725_();
        if (pos.m_123342_() < level.m_151558_() - 1 && level.m_8055_(pos.m_7494_()).m_60629_(context)) {
            boolean powered = level.m_276867_(pos) || level.m_276867_(pos.m_7494_());
            // Always uses the LEFT hinge, whereas the game picks the hinge from the neighbouring
            // doors and blocks and from where the player clicked.
            return this.m_49966_()
                    .m_61124_(f_52726_, context.m_8125_())
                    .m_61124_(f_52728_, DoorHingeSide.LEFT)
                    .m_61124_(f_52729_, powered)
                    .m_61124_(f_52727_, powered)
                    .m_61124_(f_52730_, DoubleBlockHalf.LOWER);
        }
        return null;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        level.m_7731_(pos.m_7494_(), state.m_61124_(f_52730_, DoubleBlockHalf.UPPER), 3);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!type.canOpenByHand()) {
            return InteractionResult.PASS;
        }
        state = state.m_61122_(f_52727_);
        // Plays no sound and emits no game event, unlike the game's door, which does both when
        // opened or closed by hand.
        level.m_7731_(pos, state, 10);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    // isOpen
    public boolean m_52815_(BlockState state) {
        return state.m_61143_(f_52727_);
    }

    // setOpen
    public void m_153165_(@Nullable Entity entity, Level level, BlockState state, BlockPos pos, boolean open) {
        if (state.m_60713_(this) && state.m_61143_(f_52727_) != open) {
            // No sound or game event here either, while the game's setOpen plays the door sound
            // and emits a game event when it changes the state.
            level.m_7731_(pos, state.m_61124_(f_52727_, open), 10);
        }
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block fromBlock, BlockPos fromPos, boolean isMoving) {
        BlockPos other = state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
        boolean powered = level.m_276867_(pos) || level.m_276867_(other);
        if (!this.m_49966_().m_60713_(fromBlock) && powered != state.m_61143_(f_52729_)) {
            // Stays silent, whereas the game plays the open or close sound and emits a game event
            // when OPEN changes.
            level.m_7731_(pos, state.m_61124_(f_52729_, powered).m_61124_(f_52727_, powered), 2);
        }
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        BlockState belowState = level.m_8055_(below);
        return state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? belowState.m_60783_(level, below, Direction.UP) : belowState.m_60713_(this);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_52726_, rotation.m_55954_(state.m_61143_(f_52726_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return mirror == Mirror.NONE ? state : state.m_60717_(mirror.m_54846_(state.m_61143_(f_52726_))).m_61122_(f_52728_);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52730_, f_52726_, f_52727_, f_52728_, f_52729_);
    }
}

/*
 * Wall-mounted button that gives a full-strength redstone signal for one second after a click,
 * unless a containment lockdown is running. On the server a click first asks
 * ScpContainmentLockdown; during a lockdown the player gets a red action-bar message with the
 * seconds left, and the state is not touched. Otherwise press sets POWERED, wakes the surrounding
 * blocks and schedules a tick PRESS_TICKS later. That tick clears POWERED and wakes them again.
 * The signal methods read only POWERED, so the scheduled tick is what ends the pulse.
 */
package com.soldemex.scpoutline.block;

import com.soldemex.scpoutline.util.ScpContainmentLockdown;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CardKeyScannerButtonBlock extends HorizontalDirectionalBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;
    /**
     * Length of the pulse in game ticks; at the normal 20 ticks per second this gives one second
     * of power.
     */
    private static final int PRESS_TICKS = 20;
    /**
     * Shapes are in sixteenths of a block: each is a plate 10 wide, 14 high and 4 deep, pushed
     * against the side opposite FACING, so facing north puts it at z 12 to 16.
     */
    private static final VoxelShape NORTH_SHAPE = Block.m_49796_(3.0, 0.0, 12.0, 13.0, 14.0, 16.0);
    private static final VoxelShape SOUTH_SHAPE = Block.m_49796_(3.0, 0.0, 0.0, 13.0, 14.0, 4.0);
    private static final VoxelShape WEST_SHAPE = Block.m_49796_(12.0, 0.0, 3.0, 16.0, 14.0, 13.0);
    private static final VoxelShape EAST_SHAPE = Block.m_49796_(0.0, 0.0, 3.0, 4.0, 14.0, 13.0);

    public CardKeyScannerButtonBlock() {
        super(BlockBehaviour.Properties.m_284310_()
            .m_60978_(1.5F)
            .m_60918_(SoundType.f_56743_)
            .m_60955_()
            .m_60999_());
        // Default state faces north and is unpowered; placement replaces the facing.
        m_49959_(f_49792_.m_61090_()
            .m_61124_(FACING, Direction.NORTH)
            .m_61124_(POWERED, false));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Faces back toward the placer, the opposite of the player's horizontal look direction, so
        // a player looking north places a scanner facing south.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    @SuppressWarnings("deprecation")
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the server consults the lockdown; on the client this check is skipped and the press
        // path below runs.
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel && ScpContainmentLockdown.isLockdownActive(serverLevel)) {
            int seconds = ScpContainmentLockdown.getLockdownSecondsLeft(serverLevel);
            level.m_5594_(null, pos, SoundEvents.f_12209_.m_203334_(), SoundSource.BLOCKS, 0.5F, 0.52F);
            player.m_5661_(
                Component.m_237110_("message.scpoutline.containment_lockdown_active", seconds)
                    .m_130940_(ChatFormatting.RED),
                true
            );
            // The blocked click is reported as handled but leaves POWERED unchanged, so no signal
            // is produced.
            return InteractionResult.m_19078_(false);
        }

        // While already powered the click is swallowed, so repeated clicks cannot restart or
        // lengthen the 20-tick pulse.
        if (state.m_61143_(POWERED)) {
            return InteractionResult.CONSUME;
        }
        press(state, level, pos);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    private void press(BlockState state, Level level, BlockPos pos) {
        // Flag 3 updates neighbours and syncs clients; notifyNeighbors then reaches blocks one
        // step further out.
        level.m_7731_(pos, state.m_61124_(POWERED, true), 3);
        notifyNeighbors(level, pos);
        level.m_5594_(null, pos, SoundEvents.f_12444_, SoundSource.BLOCKS, 0.45F, 0.95F);
        // This scheduled tick is the only path in this class back to the unpowered state.
        level.m_186460_(pos, this, PRESS_TICKS);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // A tick that finds the block already unpowered does nothing, so the release sound and
        // updates are not repeated.
        if (!state.m_61143_(POWERED)) {
            return;
        }
        level.m_7731_(pos, state.m_61124_(POWERED, false), 3);
        notifyNeighbors(level, pos);
        level.m_5594_(null, pos, SoundEvents.f_12443_, SoundSource.BLOCKS, 0.4F, 0.8F);
    }

    /**
     * Updates this block's own neighbours and then the neighbours of each of the six adjacent
     * blocks, because the direct signal is also 15 and a strongly powered adjacent block can power
     * components beyond it.
     */
    private void notifyNeighbors(Level level, BlockPos pos) {
        level.m_46672_(pos, this);
        for (Direction direction : Direction.values()) {
            level.m_46672_(pos.m_121945_(direction), this);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.m_61143_(FACING)) {
            case SOUTH -> SOUTH_SHAPE;
            case EAST -> EAST_SHAPE;
            case WEST -> WEST_SHAPE;
            default -> NORTH_SHAPE;
        };
    }

    @Override
    @SuppressWarnings("deprecation")
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision uses the same thin plate as the outline, so the scanner is only solid where it
        // is drawn.
        return m_5940_(state, level, pos, context);
    }

    @Override
    public boolean m_7899_(BlockState state) {
        return true;
    }

    @Override
    @SuppressWarnings("deprecation")
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // The same strength goes out on every side: 15 while POWERED, otherwise 0.
        return state.m_61143_(POWERED) ? 15 : 0;
    }

    @Override
    @SuppressWarnings("deprecation")
    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // The strong signal equals the weak one, so adjacent blocks become strongly powered and
        // pass the signal on.
        return m_6378_(state, level, pos, direction);
    }

    @Override
    @SuppressWarnings("deprecation")
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    @SuppressWarnings("deprecation")
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring is turned into the rotation that maps the current facing, so FACING stays
        // consistent with the shape table.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, POWERED);
    }
}

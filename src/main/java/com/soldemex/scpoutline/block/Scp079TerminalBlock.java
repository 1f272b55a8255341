/*
 * Defines a terminal block that faces a horizontal direction, owns a Scp079TerminalBlockEntity and
 * opens that entity's screen when used. Placement sets FACING from the context, rotation and
 * mirroring transform it, and the shape methods pick a half-depth box placed by FACING. On use,
 * the block first checks m_276867_ at its position: if it fails, the player only gets a status
 * message; if it passes, the server opens the screen through NetworkHooks. Ticking is handed to
 * the block entity's static serverTick, wired up in m_142354_.
 */
package com.soldemex.scpoutline.block;

import com.soldemex.scpoutline.blockentity.Scp079TerminalBlockEntity;
import com.soldemex.scpoutline.registry.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

public class Scp079TerminalBlock extends BaseEntityBlock implements EntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * DISPLAY ranges 0..3 and defaults to 0 here; nothing in this class changes it.
     */
    public static final IntegerProperty DISPLAY = IntegerProperty.m_61631_("display", 0, 3);
    /**
     * Each box is 12 wide, 8 tall and 8 deep: north spans z 8..16, south z 0..8, west x 8..16 and
     * east x 0..8.
     */
    private static final VoxelShape NORTH_SHAPE = Block.m_49796_(2.0D, 0.0D, 8.0D, 14.0D, 8.0D, 16.0D);
    private static final VoxelShape SOUTH_SHAPE = Block.m_49796_(2.0D, 0.0D, 0.0D, 14.0D, 8.0D, 8.0D);
    private static final VoxelShape WEST_SHAPE = Block.m_49796_(8.0D, 0.0D, 2.0D, 16.0D, 8.0D, 14.0D);
    private static final VoxelShape EAST_SHAPE = Block.m_49796_(0.0D, 0.0D, 2.0D, 8.0D, 8.0D, 14.0D);

    public Scp079TerminalBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60978_(2.5F)
                .m_60918_(SoundType.f_56743_)
                .m_60955_()
                .m_60999_());
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(DISPLAY, 0));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // FACING becomes m_122424_ of the context's m_8125_ value.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    @SuppressWarnings("deprecation")
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The check runs on both sides, so client and server take the same branch.
        boolean powered = level.m_276867_(pos);
        if (!powered) {
            if (!level.f_46443_) {
                // Sent only from the server, with true passed as the second argument of m_5661_.
                player.m_5661_(Component.m_237115_("message.scpoutline.scp079_power_off"), true);
            }
            // m_19078_ gets the client flag, so each side reports its own result for the same
            // branch.
            return InteractionResult.m_19078_(level.f_46443_);
        }

        if (!level.f_46443_) {
            // The screen opens only if the block entity has the expected type and the player is a
            // ServerPlayer; otherwise nothing happens, but the same result is still returned.
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof Scp079TerminalBlockEntity terminal
                    && player instanceof ServerPlayer serverPlayer) {
                // Passing pos writes the position into the opening packet, so the client side can
                // find this terminal.
                NetworkHooks.openScreen(serverPlayer, terminal, pos);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.m_61143_(FACING)) {
            case SOUTH -> SOUTH_SHAPE;
            case WEST -> WEST_SHAPE;
            case EAST -> EAST_SHAPE;
            // FACING holds only horizontal values, so this default covers NORTH.
            default -> NORTH_SHAPE;
        };
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision reuses the outline, so the solid body matches the selection box.
        return this.m_5940_(state, level, pos, context);
    }

    @Override
    @SuppressWarnings("deprecation")
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    @SuppressWarnings("deprecation")
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring turns the current facing into a rotation with m_54846_ and applies it through
        // m_60717_.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here for the constructor's default state to set them.
        builder.m_61104_(FACING, DISPLAY);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Returns MODEL instead of BaseEntityBlock's default, so the block's model is drawn.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new Scp079TerminalBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                   BlockEntityType<T> type) {
        // m_152132_ returns a ticker only when type matches the registered SCP079_TERMINAL type;
        // the cast in the lambda depends on that match, and each tick goes to serverTick.
        return BaseEntityBlock.m_152132_(type, ModBlockEntities.SCP079_TERMINAL.get(),
                (tickLevel, pos, tickState, blockEntity) ->
                        Scp079TerminalBlockEntity.serverTick(tickLevel, pos, tickState,
                                (Scp079TerminalBlockEntity) blockEntity));
    }
}

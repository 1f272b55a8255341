/*
 * Implements a thin, facing-dependent card reader block that gives a short redstone pulse when a
 * player holds a key card of at least the level stored in its state. A right-click goes through
 * checks in order: a server-side containment lockdown blocks all use, the access configurator
 * cycles the required level, a press already running is ignored, and a card that is too low is
 * refused with a sound and message. A successful press sets POWERED, notifies the block and its
 * six neighbours, and schedules a tick PRESS_TICKS later that clears POWERED and notifies again.
 * The output signal is 15 on every side while POWERED and 0 otherwise.
 */
package com.soldemex.scpoutline.block;

import com.soldemex.scpoutline.registry.ModItems;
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
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CardKeyScannerBlock extends HorizontalDirectionalBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;
    /**
     * REQUIRED_LEVEL only takes values 1 to 4, matching the four key card items that getKeyLevel
     * recognises.
     */
    public static final IntegerProperty REQUIRED_LEVEL = IntegerProperty.m_61631_("required_level", 1, 4);

    /**
     * This is the pulse length in game ticks; at the standard 20 ticks per second the signal stays
     * on for about one second.
     */
    private static final int PRESS_TICKS = 20;
    /**
     * Coordinates are in sixteenths of a block. Each shape is a plate 10 wide, 14 tall and 3 deep
     * along one edge; for example, NORTH_SHAPE spans z 13 to 16.
     */
    private static final VoxelShape NORTH_SHAPE = Block.m_49796_(3.0D, 0.0D, 13.0D, 13.0D, 14.0D, 16.0D);
    private static final VoxelShape SOUTH_SHAPE = Block.m_49796_(3.0D, 0.0D, 0.0D, 13.0D, 14.0D, 3.0D);
    private static final VoxelShape WEST_SHAPE = Block.m_49796_(13.0D, 0.0D, 3.0D, 16.0D, 14.0D, 13.0D);
    private static final VoxelShape EAST_SHAPE = Block.m_49796_(0.0D, 0.0D, 3.0D, 3.0D, 14.0D, 13.0D);

    public CardKeyScannerBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60978_(1.5F)
                .m_60918_(SoundType.f_56743_)
                .m_60955_()
                .m_60999_());
        // Placement only changes FACING, so a newly placed scanner starts unpowered at level 1 and
        // accepts any key card until it is configured.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(POWERED, false)
                .m_61124_(REQUIRED_LEVEL, 1));
    }

    /**
     * Only FACING comes from the placement context; POWERED and REQUIRED_LEVEL keep the default
     * values set in the constructor.
     */
    public BlockState m_5573_(BlockPlaceContext context) {
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    /**
     * In the configurator and denial paths, state changes, sounds and messages happen only when
     * f_46443_ is false. The value returned is still computed from that flag on both sides.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Lockdown is checked before everything else, so during a lockdown even the access
        // configurator cannot change the required level. The check needs a ServerLevel and is
        // skipped otherwise.
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel
                && ScpContainmentLockdown.isLockdownActive(serverLevel)) {
            int seconds = ScpContainmentLockdown.getLockdownSecondsLeft(serverLevel);
            level.m_5594_(null, pos, SoundEvents.f_12209_.m_203334_(), SoundSource.BLOCKS, 0.50F, 0.52F);
            player.m_5661_(Component.m_237110_(
                    "message.scpoutline.containment_lockdown_active", seconds).m_130940_(ChatFormatting.RED), true);
            return InteractionResult.m_19078_(false);
        }
        ItemStack held = player.m_21120_(hand);
        if (held.m_150930_(ModItems.ACCESS_LEVEL_CONFIGURATOR.get())) {
            if (!level.f_46443_) {
                // Cycles the required level 1 -> 4, then back to 1
                int currentLevel = state.m_61143_(REQUIRED_LEVEL);
                int nextLevel = currentLevel == 4 ? 1 : currentLevel + 1;
                level.m_7731_(pos, state.m_61124_(REQUIRED_LEVEL, nextLevel), 3);
                // The pitch rises with the new level, so each setting sounds different: level 1
                // gives 0.85 + 0.12 = 0.97, and level 4 gives 0.85 + 0.48 = 1.33.
                level.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 0.55F, 0.85F + nextLevel * 0.12F);
                player.m_5661_(Component.m_237110_("message.scpoutline.required_level_set", nextLevel), true);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // While POWERED, further uses are consumed with no effect, so a pulse cannot be restarted
        // or lengthened until the scheduled tick clears it.
        if (state.m_61143_(POWERED)) {
            return InteractionResult.CONSUME;
        }

        int requiredLevel = state.m_61143_(REQUIRED_LEVEL);
        int heldKeyLevel = this.getHeldKeyLevel(player);
        // A player without a card gets level 0, below the minimum of 1, so they are always
        // refused. For example, with required level 3, a level 2 card is refused and a level 4
        // card passes.
        if (heldKeyLevel < requiredLevel) {
            if (!level.f_46443_) {
                level.m_5594_(null, pos, SoundEvents.f_12209_.m_203334_(), SoundSource.BLOCKS, 0.45F, 0.75F);
                player.m_5661_(Component.m_237110_("message.scpoutline.card_key_level_required", requiredLevel), true);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // Unlike the configurator and denial branches, press is not guarded by f_46443_, so it
        // runs on both sides.
        this.press(state, level, pos);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * POWERED is set before neighbours are notified so they read a signal of 15. The tick
     * scheduled here ends the pulse: a press at tick 100 is cleared at tick 120.
     */
    private void press(BlockState state, Level level, BlockPos pos) {
        level.m_7731_(pos, state.m_61124_(POWERED, true), 3);
        this.notifyNeighbors(level, pos);
        level.m_5594_(null, pos, SoundEvents.f_12444_, SoundSource.BLOCKS, 0.45F, 0.95F);
        level.m_186460_(pos, this, PRESS_TICKS);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!state.m_61143_(POWERED)) {
            return;
        }
        level.m_7731_(pos, state.m_61124_(POWERED, false), 3);
        this.notifyNeighbors(level, pos);
        level.m_5594_(null, pos, SoundEvents.f_12443_, SoundSource.BLOCKS, 0.40F, 0.80F);
    }

    private int getHeldKeyLevel(Player player) {
        // The higher level of the two stacks from m_21205_ and m_21206_ wins, so a card in either
        // counts; for example, level 1 and level 3 give 3.
        return Math.max(this.getKeyLevel(player.m_21205_()), this.getKeyLevel(player.m_21206_()));
    }

    private int getKeyLevel(ItemStack stack) {
        // Checks run from highest to lowest, and any item that is not one of the four key cards,
        // including an empty stack, yields 0.
        if (stack.m_150930_(ModItems.CARD_KEY_LEVEL_4.get())) {
            return 4;
        }
        if (stack.m_150930_(ModItems.CARD_KEY_LEVEL_3.get())) {
            return 3;
        }
        if (stack.m_150930_(ModItems.CARD_KEY_LEVEL_2.get())) {
            return 2;
        }
        if (stack.m_150930_(ModItems.CARD_KEY_LEVEL_1.get())) {
            return 1;
        }
        return 0;
    }

    /**
     * Updates go to the scanner's own position and all six adjacent positions, so redstone
     * components on any face react to both the start and the end of the pulse.
     */
    private void notifyNeighbors(Level level, BlockPos pos) {
        level.m_46672_(pos, this);
        for (Direction direction : Direction.values()) {
            level.m_46672_(pos.m_121945_(direction), this);
        }
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // FACING is horizontal, so the default branch only ever handles north.
        return switch (state.m_61143_(FACING)) {
            case SOUTH -> SOUTH_SHAPE;
            case WEST -> WEST_SHAPE;
            case EAST -> EAST_SHAPE;
            default -> NORTH_SHAPE;
        };
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The collision box returns the same plate as the outline shape.
        return this.m_5940_(state, level, pos, context);
    }

    @Override
    public boolean m_7899_(BlockState state) {
        return true;
    }

    @Override
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // The signal does not depend on direction, and m_6376_ below returns this same value.
        return state.m_61143_(POWERED) ? 15 : 0;
    }

    @Override
    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return this.m_6378_(state, level, pos, direction);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // All three properties must be declared here, otherwise the constructor's default state
        // and the later updates of POWERED and REQUIRED_LEVEL would refer to properties the block
        // does not have.
        builder.m_61104_(FACING, POWERED, REQUIRED_LEVEL);
    }
}

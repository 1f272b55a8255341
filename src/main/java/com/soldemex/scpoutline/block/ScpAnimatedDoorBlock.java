/*
 * Implements a sliding double door. The two halves always carry the same state, written together
 * through the lower half. FRAME runs from 1 (closed) to 17 (open) and sets the shape: two panels
 * retract toward opposite edges. Opening is started by a redstone signal or by triggerBySystem,
 * which a player holding the key reaches through use. Each start also tries a same-facing
 * neighbour door. Once started, ticks every STEP_TICKS advance the frame to 17, hold for
 * HOLD_TICKS, then run it back to 1. forceOpenByScp096 instead pins the door fully open with
 * LOCKED_OPEN, which halts all animation and empties the shape.
 */
package com.soldemex.scpoutline.block;

import com.soldemex.scpoutline.registry.ModItems;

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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ScpAnimatedDoorBlock extends DoorBlock {
    public static final IntegerProperty FRAME = IntegerProperty.m_61631_("frame", 1, 17);
    /**
     * Set to true only by forceOpenByScp096. Nothing in this class clears it on an existing door.
     */
    public static final BooleanProperty LOCKED_OPEN = BooleanProperty.m_61465_("locked_open");

    private static final int STEP_TICKS = 2;
    private static final int HOLD_TICKS = 40;

    public ScpAnimatedDoorBlock() {
        super(
                BlockBehaviour.Properties.m_60926_(Blocks.f_50166_)
                        .m_60978_(5.0F)
                        .m_60918_(SoundType.f_56743_)
                        .m_60999_()
                        .m_60955_(),
                BlockSetType.f_271132_
        );
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_52726_, Direction.NORTH)
                .m_61124_(f_52727_, Boolean.FALSE)
                .m_61124_(f_52728_, DoorHingeSide.LEFT)
                .m_61124_(f_52729_, Boolean.FALSE)
                .m_61124_(f_52730_, DoubleBlockHalf.LOWER)
                .m_61124_(LOCKED_OPEN, Boolean.FALSE)
                .m_61124_(FRAME, 1));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // super may yield null, and that is passed through. Otherwise the door is always placed
        // closed, unpowered and at frame 1; onPlace then checks redstone.
        BlockState state = super.m_5573_(context);
        if (state == null) {
            return null;
        }
        return state.m_61124_(f_52727_, Boolean.FALSE)
                .m_61124_(f_52729_, Boolean.FALSE)
                .m_61124_(LOCKED_OPEN, Boolean.FALSE)
                .m_61124_(FRAME, 1);
    }

    @Override
    public InteractionResult m_6227_(
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            InteractionHand hand,
            BlockHitResult hit
    ) {
        // The key works from either hand.
        if (hasScp0042Key(player)) {
            if (!level.f_46443_) {
                triggerBySystem(level, pos);
                // The message is sent even when triggerBySystem does nothing because the door is
                // mid-animation.
                player.m_5661_(Component.m_237115_("message.scpoutline.scp004_pending_dimension_transfer"), true);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        if (!level.f_46443_) {
            player.m_5661_(Component.m_237115_("message.scpoutline.scp004_2_required"), true);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Ticks may arrive for either half; all animation state is read from and written to the
        // lower half.
        BlockPos lowerPos = state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? pos : pos.m_7495_();
        BlockState lowerState = level.m_8055_(lowerPos);
        if (lowerState.m_60734_() != this || lowerState.m_61143_(f_52730_) != DoubleBlockHalf.LOWER) {
            return;
        }
        if (lowerState.m_61143_(LOCKED_OPEN)) {
            return;
        }

        // Open and powered together form a four-phase state machine: open and unpowered means
        // opening, open and powered means the hold has ended, closed and powered means closing,
        // and closed and unpowered means idle.
        int frame = lowerState.m_61143_(FRAME);
        boolean openFlag = lowerState.m_61143_(f_52727_);
        boolean poweredFlag = lowerState.m_61143_(f_52729_);

        if (openFlag && !poweredFlag) {
            // Each step adds one frame, so 1→17 takes 16 steps (32 ticks). The tick that finds
            // frame 17 marks the door powered and waits HOLD_TICKS.
            if (frame < 17) {
                setDoorState(level, lowerPos, lowerState, true, false, frame + 1);
                level.m_186460_(lowerPos, this, STEP_TICKS);
            } else {
                setDoorState(level, lowerPos, lowerState, true, true, 17);
                level.m_186460_(lowerPos, this, HOLD_TICKS);
            }
            return;
        }

        // The hold is over: open is cleared while powered stays set, and closing starts from the
        // current frame.
        if (openFlag) {
            playSlidingCloseSound(level, lowerPos);
            setDoorState(level, lowerPos, lowerState, false, true, frame);
            level.m_186460_(lowerPos, this, STEP_TICKS);
            return;
        }

        if (poweredFlag) {
            // Frames count down from 17 to 1 in STEP_TICKS steps.
            if (frame > 1) {
                setDoorState(level, lowerPos, lowerState, false, true, frame - 1);
                level.m_186460_(lowerPos, this, STEP_TICKS);
            } else {
                // At frame 1 the door returns to idle and no tick is scheduled, so the cycle ends.
                setDoorState(level, lowerPos, lowerState, false, false, 1);
                level.m_5594_(null, lowerPos, SoundEvents.f_12011_, SoundSource.BLOCKS, 0.85F, 0.75F);
            }
        }
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        if (level.f_46443_) {
            return;
        }
        // A signal can only start an opening; losing the signal never closes the door early,
        // because closing runs on the timer.
        tryStartAnimationByRedstone(level, pos, state);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.m_6807_(state, level, pos, oldState, movedByPiston);
        if (!level.f_46443_) {
            tryStartAnimationByRedstone(level, pos, state);
        }
    }

    /**
     * Only a fully idle door can start, so triggers arriving mid-cycle are ignored.
     */
    private boolean isIdleClosed(BlockState state) {
        return !state.m_61143_(f_52727_)
                && !state.m_61143_(f_52729_)
                && state.m_61143_(FRAME) == 1;
    }

    private void tryStartAnimationByRedstone(Level level, BlockPos pos, BlockState state) {
        BlockPos lowerPos = state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? pos : pos.m_7495_();
        BlockState lowerState = level.m_8055_(lowerPos);
        if (lowerState.m_60734_() != this) {
            return;
        }
        if (lowerState.m_61143_(LOCKED_OPEN)) {
            return;
        }

        // A signal at either half counts.
        boolean hasSignal = level.m_276867_(lowerPos) || level.m_276867_(lowerPos.m_7494_());
        if (hasSignal && isIdleClosed(lowerState)) {
            startOpenAnimation(level, lowerPos, lowerState, true);
        }
    }

    /**
     * Public entry point for other code. It accepts either half and starts the door only when it
     * is idle.
     */
    public void triggerBySystem(Level level, BlockPos pos) {
        if (level.f_46443_) {
            return;
        }
        BlockState state = level.m_8055_(pos);
        if (state.m_60734_() != this) {
            return;
        }
        BlockPos lowerPos = state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? pos : pos.m_7495_();
        BlockState lowerState = level.m_8055_(lowerPos);
        if (lowerState.m_60734_() != this || !isIdleClosed(lowerState)) {
            return;
        }

        startOpenAnimation(level, lowerPos, lowerState, true);
    }

    /**
     * The upper state is the lower state with only the half changed, so both halves always share
     * frame, open, powered and LOCKED_OPEN. The upper half is written only if it is already this
     * block; a missing upper half is never recreated.
     */
    private void setDoorState(Level level, BlockPos lowerPos, BlockState currentLower, boolean open, boolean powered, int frame) {
        BlockState newLower = currentLower
                .m_61124_(f_52730_, DoubleBlockHalf.LOWER)
                .m_61124_(f_52727_, open)
                .m_61124_(f_52729_, powered)
                .m_61124_(LOCKED_OPEN, currentLower.m_61143_(LOCKED_OPEN))
                .m_61124_(FRAME, frame);
        BlockState newUpper = newLower.m_61124_(f_52730_, DoubleBlockHalf.UPPER);

        level.m_7731_(lowerPos, newLower, 3);
        BlockPos upperPos = lowerPos.m_7494_();
        if (level.m_8055_(upperPos).m_60734_() == this) {
            level.m_7731_(upperPos, newUpper, 3);
        }
    }

    private void playSlidingOpenSound(Level level, BlockPos pos) {
        level.m_5594_(null, pos, SoundEvents.f_12312_, SoundSource.BLOCKS, 0.60F, 0.72F);
        level.m_5594_(null, pos, SoundEvents.f_11745_, SoundSource.BLOCKS, 0.28F, 0.68F);
    }

    private void playSlidingCloseSound(Level level, BlockPos pos) {
        level.m_5594_(null, pos, SoundEvents.f_12311_, SoundSource.BLOCKS, 0.60F, 0.70F);
        level.m_5594_(null, pos, SoundEvents.f_11794_, SoundSource.BLOCKS, 0.22F, 0.62F);
    }

    /**
     * Plays the open sound, marks the door opening at frame 1 and schedules the first step.
     */
    private void startOpenAnimation(Level level, BlockPos lowerPos, BlockState lowerState, boolean cascadePair) {
        if (!isIdleClosed(lowerState) || lowerState.m_61143_(LOCKED_OPEN)) {
            return;
        }

        playSlidingOpenSound(level, lowerPos);
        setDoorState(level, lowerPos, lowerState, true, false, 1);
        level.m_186460_(lowerPos, this, STEP_TICKS);

        if (cascadePair) {
            // The partner is started with cascadePair false, so the cascade stops after one
            // neighbour.
            triggerPairedDoor(level, lowerPos, lowerState);
        }
    }

    private void triggerPairedDoor(Level level, BlockPos lowerPos, BlockState lowerState) {
        BlockPos pairPos = findPairedLowerDoor(level, lowerPos, lowerState.m_61143_(f_52726_));
        if (pairPos == null) {
            return;
        }

        BlockState pairState = level.m_8055_(pairPos);
        if (pairState.m_60734_() != this || pairState.m_61143_(f_52730_) != DoubleBlockHalf.LOWER) {
            return;
        }
        if (!isIdleClosed(pairState) || pairState.m_61143_(LOCKED_OPEN)) {
            return;
        }

        startOpenAnimation(level, pairPos, pairState, false);
    }

    /**
     * Checks the neighbour toward facing.m_122427_() first, then toward m_122428_(). A match must
     * be this block's lower half with the same facing, and if both sides match the first one wins.
     */
    private BlockPos findPairedLowerDoor(Level level, BlockPos lowerPos, Direction facing) {
        BlockPos right = lowerPos.m_121945_(facing.m_122427_());
        BlockState rightState = level.m_8055_(right);
        if (rightState.m_60734_() == this
                && rightState.m_61143_(f_52730_) == DoubleBlockHalf.LOWER
                && rightState.m_61143_(f_52726_) == facing) {
            return right;
        }

        BlockPos left = lowerPos.m_121945_(facing.m_122428_());
        BlockState leftState = level.m_8055_(left);
        if (leftState.m_60734_() == this
                && leftState.m_61143_(f_52730_) == DoubleBlockHalf.LOWER
                && leftState.m_61143_(f_52726_) == facing) {
            return left;
        }

        return null;
    }

    private boolean hasScp0042Key(Player player) {
        return player.m_21205_().m_150930_(ModItems.SCP004_2_KEY.get())
                || player.m_21206_().m_150930_(ModItems.SCP004_2_KEY.get());
    }

    /**
     * Ignores the idle check and pins both halves open at frame 17 with no sound and no tick. Any
     * tick already pending returns early because of LOCKED_OPEN.
     */
    public void forceOpenByScp096(Level level, BlockPos pos) {
        if (level.f_46443_) {
            return;
        }
        BlockState state = level.m_8055_(pos);
        if (state.m_60734_() != this) {
            return;
        }

        BlockPos lowerPos = state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? pos : pos.m_7495_();
        BlockState lower = level.m_8055_(lowerPos);
        if (lower.m_60734_() != this) {
            return;
        }

        BlockState lockedLower = lower
                .m_61124_(f_52730_, DoubleBlockHalf.LOWER)
                .m_61124_(f_52727_, Boolean.TRUE)
                .m_61124_(f_52729_, Boolean.FALSE)
                .m_61124_(LOCKED_OPEN, Boolean.TRUE)
                .m_61124_(FRAME, 17);
        BlockState lockedUpper = lockedLower.m_61124_(f_52730_, DoubleBlockHalf.UPPER);

        level.m_7731_(lowerPos, lockedLower, 3);
        BlockPos upperPos = lowerPos.m_7494_();
        if (level.m_8055_(upperPos).m_60734_() == this) {
            level.m_7731_(upperPos, lockedUpper, 3);
        }
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The upper half reads the frame from the block below. If that block is not this door,
        // frame 1 is used and the fully closed shape is returned.
        BlockState lowerState = state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? state : level.m_8055_(pos.m_7495_());
        int frame = 1;

        if (lowerState.m_60734_() == this) {
            if (lowerState.m_61143_(LOCKED_OPEN)) {
                return Shapes.m_83040_();
            }
            frame = lowerState.m_61143_(FRAME);
        }

        return getDynamicDoorShape(state.m_61143_(f_52726_), frame);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision equals the outline, so mid-animation panels block movement exactly as they are
        // drawn.
        return m_5940_(state, level, pos, context);
    }

    private VoxelShape getDynamicDoorShape(Direction facing, int frame) {
        // Panel width is 8 × (1 − (frame−1)/16): frame 1 gives 8 px, frame 9 gives 4 px, and frame
        // 17 gives 0, which becomes an empty shape.
        double progress = (frame - 1) / 16.0;
        double panelWidth = 8.0 * (1.0 - progress);
        if (panelWidth <= 0.05) {
            return Shapes.m_83040_();
        }

        // Panels are 3 px thick around the block centre (6.5–9.5). East/west doors lay them along
        // z, other facings along x.
        if (facing == Direction.EAST || facing == Direction.WEST) {
            VoxelShape left = Block.m_49796_(6.5, 0.0, 0.0, 9.5, 16.0, panelWidth);
            VoxelShape right = Block.m_49796_(6.5, 0.0, 16.0 - panelWidth, 9.5, 16.0, 16.0);
            return Shapes.m_83110_(left, right);
        }

        VoxelShape left = Block.m_49796_(0.0, 0.0, 6.5, panelWidth, 16.0, 9.5);
        VoxelShape right = Block.m_49796_(16.0 - panelWidth, 0.0, 6.5, 16.0, 16.0, 9.5);
        return Shapes.m_83110_(left, right);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        // Adds the two new properties on top of DoorBlock's own.
        builder.m_61104_(FRAME, LOCKED_OPEN);
    }
}

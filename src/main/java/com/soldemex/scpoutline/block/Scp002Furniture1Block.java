/*
 * Defines a horizontally facing furniture block that hurts living entities touching it and lets
 * players sit on it through an armor stand. Contact damage is limited per entity by game-time
 * ticks stored in that entity's persistent data. Use either reuses or spawns a seat stand tagged
 * with a marker and the block's packed position, then mounts the player. Replacing the block with
 * a different one discards stands carrying those same tags. findSeat and the removal hook must
 * therefore agree on the tag names and on the 0.7 inflated search box.
 */
package com.soldemex.scpoutline.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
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
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Scp002Furniture1Block extends HorizontalDirectionalBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * The shape is in sixteenths: 2 to 14 across and 0 to 23 up, so it reaches about 1.44 blocks
     * high, above the block's own cell. It serves as both of the shapes returned below.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(2.0, 0.0, 2.0, 14.0, 23.0, 14.0);
    /**
     * The first two keys time contact hits on an entity; the last two mark an armor stand as a
     * seat and tie it to one block position.
     */
    private static final String SCP002_LAST_DAMAGE_TICK_TAG = "scpoutline_scp002_last_damage_tick";
    private static final String SCP002_RECENT_HIT_TICK_TAG = "scpoutline_scp002_recent_hit_tick";
    private static final String SCP002_CHAIR_SEAT_TAG = "scpoutline_scp002_chair_seat";
    private static final String SCP002_CHAIR_POS_TAG = "scpoutline_scp002_chair_pos";
    /**
     * This is the minimum gap, in game ticks, between two contact hits on the same entity.
     */
    private static final int DAMAGE_INTERVAL_TICKS = 20;

    public Scp002Furniture1Block() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60978_(2.0F)
                .m_60918_(SoundType.f_56736_)
                .m_60955_());
        // FACING must also be registered in the state builder at the bottom, or this default state
        // cannot be set.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        super.m_7892_(state, level, pos, entity);
        if (level.f_46443_) {
            return;
        }
        // Only living entities on a ServerLevel are hurt, since the cooldown needs that level's
        // game time.
        if (!(level instanceof ServerLevel serverLevel) || !(entity instanceof LivingEntity living)) {
            return;
        }
        // Players for whom m_7500_() or m_5833_() is true are never damaged.
        if (living instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return;
        }

        CompoundTag data = living.getPersistentData();
        long now = serverLevel.m_46467_();
        long last = data.m_128454_(SCP002_LAST_DAMAGE_TICK_TAG);
        // Example: with the last hit stored at tick 1000, a touch at 1015 gives 15 < 20 and is
        // skipped, while a touch at 1020 hits again.
        if (now - last < DAMAGE_INTERVAL_TICKS) {
            return;
        }

        boolean damaged = living.m_6469_(serverLevel.m_269111_().m_269425_(), 1.0F);
        // Ticks are stored only when the damage call returns true, so a rejected hit does not
        // start the cooldown and the next touch tries again.
        if (damaged) {
            data.m_128356_(SCP002_LAST_DAMAGE_TICK_TAG, now);
            data.m_128356_(SCP002_RECENT_HIT_TICK_TAG, now);
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // PASS leaves the interaction to other handlers when the player is sneaking-style flagged
        // (m_6144_) or already riding per m_20159_().
        if (player.m_6144_() || player.m_20159_()) {
            return InteractionResult.PASS;
        }
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // Reusing a tagged stand for this position keeps repeated use from piling up new stands.
        ArmorStand seat = findSeat(level, pos);
        if (seat == null) {
            seat = EntityType.f_20529_.m_20615_(level);
            // Entity creation can yield null; the use then passes and no one is seated.
            if (seat == null) {
                return InteractionResult.PASS;
            }
            // The stand sits at the block's horizontal centre, 0.32 above its base, with its yaw
            // taken from the block's FACING.
            seat.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.32D, pos.m_123343_() + 0.5D,
                    state.m_61143_(FACING).m_122435_(), 0.0F);
            seat.m_6842_(true);
            seat.m_20242_(true);
            seat.m_20331_(true);
            seat.m_20225_(true);
            // findSeat and the removal hook match stands by these two tags. The packed long from
            // m_121878_ ties a stand to exactly this block and no neighbour.
            seat.getPersistentData().m_128379_(SCP002_CHAIR_SEAT_TAG, true);
            seat.getPersistentData().m_128356_(SCP002_CHAIR_POS_TAG, pos.m_121878_());
            level.m_7967_(seat);
        }

        player.m_7998_(seat, false);
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // This runs only when the block type actually changes, not on a state change such as a new
        // FACING, and only while level.f_46443_ is false. Every matching seat is discarded before
        // the super call completes the removal.
        if (!state.m_60734_().equals(newState.m_60734_()) && !level.f_46443_) {
            AABB box = new AABB(pos).m_82400_(0.7D);
            List<ArmorStand> seats = level.m_6443_(ArmorStand.class, box,
                    stand -> stand.getPersistentData().m_128471_(SCP002_CHAIR_SEAT_TAG)
                            && stand.getPersistentData().m_128454_(SCP002_CHAIR_POS_TAG) == pos.m_121878_());
            for (ArmorStand seat : seats) {
                seat.m_146870_();
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    /**
     * Returns null when no tagged stand exists for this position. Otherwise it returns the first
     * stand for which m_20160_() is false, and falls back to the first stand when all are
     * occupied, so a player can be mounted onto an already occupied stand.
     */
    private ArmorStand findSeat(Level level, BlockPos pos) {
        AABB box = new AABB(pos).m_82400_(0.7D);
        List<ArmorStand> seats = level.m_6443_(ArmorStand.class, box,
                stand -> stand.getPersistentData().m_128471_(SCP002_CHAIR_SEAT_TAG)
                        && stand.getPersistentData().m_128454_(SCP002_CHAIR_POS_TAG) == pos.m_121878_());
        if (seats.isEmpty()) {
            return null;
        }
        for (ArmorStand seat : seats) {
            if (!seat.m_20160_()) {
                return seat;
            }
        }
        return seats.get(0);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Rotation and mirroring only remap FACING, so the seat's yaw follows whatever facing the
        // state ends up with.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(new Property[]{FACING});
    }

}

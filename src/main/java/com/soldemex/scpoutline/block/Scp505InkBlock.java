/*
 * Implements an ink block that spreads by itself. A placed block starts as a density-3 source. On
 * each server tick the block samples nearby positions, keeps only those it can see along a clear
 * line that are also replaceable and supported, and writes an infected copy there at the same
 * density or one lower. Every pass schedules the next one. Sources slowly grow denser, which means
 * fewer attempts and longer delays. Living entities inside the block get exposure scaled by
 * density through Scp505ContaminationUtil.
 */
package com.soldemex.scpoutline.block;

import com.soldemex.scpoutline.util.Scp505ContaminationUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Scp505InkBlock extends Block {
    public static final BooleanProperty SOURCE = BooleanProperty.m_61465_("source");
    /**
     * Density runs from 1 to 8 and sets spread attempts, spread radius, tick delay, exposure and
     * outline height.
     */
    public static final IntegerProperty DENSITY = IntegerProperty.m_61631_("density", 1, 8);

    private static final Direction[] ADJACENT_DIRECTIONS = Direction.values();
    private static final int BASE_TICK = 8;
    /**
     * Caps the random offsets tried in one spread attempt; if none of the 42 samples is valid,
     * that attempt places nothing.
     */
    private static final int MAX_SAMPLE = 42;

    public Scp505InkBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60978_(0.15F)
                .m_60918_(SoundType.f_222473_)
                .m_60955_()
                .m_60977_());
        // The default state matches sourceState, so a default instance is a density-3 source.
        m_49959_(this.f_49792_.m_61090_().m_61124_(SOURCE, Boolean.TRUE).m_61124_(DENSITY, 3));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return sourceState(this);
    }

    public static BlockState sourceState(Scp505InkBlock block) {
        return block.m_49966_()
                .m_61124_(SOURCE, Boolean.TRUE)
                .m_61124_(DENSITY, 3);
    }

    /**
     * Clamps density into the property's 1..8 range so the value is always one the property
     * accepts, e.g. 0 becomes 1 and 11 becomes 8.
     */
    public static BlockState infectedState(Scp505InkBlock block, int density) {
        return block.m_49966_()
                .m_61124_(SOURCE, Boolean.FALSE)
                .m_61124_(DENSITY, Math.max(1, Math.min(8, density)));
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, pos, oldState, isMoving);
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            // The first pass comes 8 to 12 ticks after placement: BASE_TICK plus a random 0..4.
            serverLevel.m_186460_(pos, this, BASE_TICK + serverLevel.f_46441_.m_188503_(5));
        }
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Scheduled ticks always run a spread pass.
        advanceSpread(state, level, pos, random, true);
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Random ticks go through the same logic, but the scheduled flag lets them be thinned out.
        advanceSpread(state, level, pos, random, false);
    }

    private void advanceSpread(BlockState state, ServerLevel level, BlockPos pos, RandomSource random, boolean scheduled) {
        int density = state.m_61143_(DENSITY);
        // Only random ticks are gated, and they go ahead one time in three.
        if (!scheduled && random.m_188503_(3) != 0) {
            return;
        }

        // Denser ink makes fewer attempts: density 1 gives 1+4=5 and density 8 gives 1+0=1.
        // Example: a density-3 source next to fluid makes 1+3+2+1 = 7 attempts.
        int attempts = 1 + ((9 - density) / 2);
        if (touchesFluid(level, pos)) {
            attempts += 2;
        }
        if (state.m_61143_(SOURCE)) {
            attempts += 1;
        }

        for (int i = 0; i < attempts; i++) {
            trySpreadOnce(level, pos, density, random);
        }

        // A source has a one-in-three chance per pass to gain a density level, up to 8.
        if (state.m_61143_(SOURCE) && random.m_188503_(3) == 0 && density < 8) {
            level.m_7731_(pos, state.m_61124_(DENSITY, density + 1), 2);
        }
        // Delay grows with density: density 1 waits 9..15 ticks and density 8 waits 16..22.
        level.m_186460_(pos, this, BASE_TICK + density + random.m_188503_(7));
    }

    private void trySpreadOnce(ServerLevel level, BlockPos sourcePos, int density, RandomSource random) {
        // Thin ink (density 1 or 2) reaches 3 blocks sideways; denser ink reaches only 2.
        int radius = density <= 2 ? 3 : 2;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (int i = 0; i < MAX_SAMPLE; i++) {
            int dx = random.m_188503_(radius * 2 + 1) - radius;
            // dy is only -1 or 0, so the ink spreads level or downward and never climbs.
            int dy = random.m_188503_(2) - 1;
            int dz = random.m_188503_(radius * 2 + 1) - radius;
            // Skips the block's own position.
            if (dx == 0 && dy == 0 && dz == 0) {
                continue;
            }

            cursor.m_122178_(sourcePos.m_123341_() + dx, sourcePos.m_123342_() + dy, sourcePos.m_123343_() + dz);
            if (!hasSpreadPath(level, sourcePos, cursor)) {
                continue;
            }
            if (!canContaminate(level, cursor) || !m_7898_(m_49966_(), level, cursor)) {
                continue;
            }

            // The child's density is the same or one lower with equal odds, never below 1, e.g. 3
            // gives 2 or 3.
            int nextDensity = Math.max(1, density - (random.m_188499_() ? 1 : 0));
            level.m_7731_(cursor, infectedState(this, nextDensity), 3);
            // Stops at the first success, so each attempt places at most one block.
            return;
        }
    }

    private boolean hasSpreadPath(ServerLevel level, BlockPos from, BlockPos to) {
        Vec3 start = Vec3.m_82512_(from);
        Vec3 end = Vec3.m_82512_(to);
        BlockHitResult hit = level.m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                null));

        // The ray runs from block centre to block centre and ignores fluids. It counts as clear if
        // nothing is hit or if the first hit is the target block itself.
        return hit.m_6662_() == HitResult.Type.MISS || hit.m_82425_().equals(to);
    }

    private boolean canContaminate(ServerLevel level, BlockPos pos) {
        BlockState current = level.m_8055_(pos);
        // Never overwrites existing ink, or any state for which m_155947_ holds.
        if (current.m_60713_(this) || current.m_155947_()) {
            return false;
        }
        // A position holding fluid can always be contaminated.
        if (!current.m_60819_().m_76178_()) {
            return true;
        }
        if (current.m_247087_()) {
            return true;
        }
        // Otherwise the target qualifies only if the shape from m_60812_ is empty.
        return current.m_60812_(level, pos).m_83281_();
    }

    private boolean touchesFluid(ServerLevel level, BlockPos pos) {
        // Checks all six neighbours.
        for (Direction direction : ADJACENT_DIRECTIONS) {
            if (!level.m_8055_(pos.m_121945_(direction)).m_60819_().m_76178_()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        super.m_7892_(state, level, pos, entity);
        // Runs server-side only and for living entities only. Players matching m_7500_ or m_5833_
        // are exempt.
        if (level.f_46443_ || !(entity instanceof LivingEntity living)) {
            return;
        }
        if (living instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return;
        }

        int density = state.m_61143_(DENSITY);
        // Exposure is 10 + 6 × density, e.g. 16 at density 1 and 58 at density 8.
        Scp505ContaminationUtil.applyExposure(living, 10 + density * 6);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        int density = state.m_61143_(DENSITY);
        // Height in pixels is 2 + density, from 3/16 at density 1 to 10/16 at density 8, capped at
        // a full block.
        double height = 2.0 + density;
        return Block.m_49796_(0.0, 0.0, 0.0, 16.0, Math.min(16.0, height), 16.0);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        BlockState support = level.m_8055_(below);
        // The block survives if the block below is not m_60795_ or carries fluid. The same check
        // filters spread targets in trySpreadOnce.
        return !support.m_60795_() || !support.m_60819_().m_76178_();
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(SOURCE, DENSITY);
    }
}

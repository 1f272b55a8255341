/*
 * Spreading corrosion: source states repeatedly turn nearby solid blocks into non-source infected
 * corrosion, and living entities inside it take damage. A finite source runs on scheduled ticks
 * every 8 to 12 game ticks, and also on one random tick in three. Each run raises SPREAD_STEP by
 * one up to 20, which widens the search radius and adds attempts. A target must be breakable, not
 * air, free of fluid, without a block entity, and touching a corrosion block, so growth stays
 * connected. Infinite sources register with InfiniteCorrosionSpread instead of spreading here.
 */
package com.soldemex.scpoutline.block;

import com.soldemex.scpoutline.util.InfiniteCorrosionSpread;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CorrosionBlock extends Block {
    /**
     * Only states with SOURCE true spread; the infected states written by spreading have it false
     * and do not spread themselves.
     */
    public static final BooleanProperty SOURCE = BooleanProperty.m_61465_("source");
    public static final BooleanProperty INFINITE = BooleanProperty.m_61465_("infinite");
    /**
     * Growth counter for a finite source; reaching 20 ends its spreading.
     */
    public static final IntegerProperty SPREAD_STEP = IntegerProperty.m_61631_("spread_step", 0, 20);
    /**
     * All six directions, used for the face-adjacency check.
     */
    private static final Direction[] ADJACENT_DIRECTIONS = Direction.values();
    private static final int FINITE_SPREAD_INTERVAL_TICKS = 8;
    private static final int INFINITE_SPREAD_INTERVAL_TICKS = 1;
    /**
     * Random samples per trySpread call for infinite sources; finite sources derive a smaller
     * count from the radius.
     */
    private static final int MAX_SPREAD_SAMPLE_ATTEMPTS = 96;

    public CorrosionBlock() {
        super(BlockBehaviour.Properties.m_284310_()
            .m_60978_(0.7F)
            .m_60918_(SoundType.f_222473_)
            .m_60955_()
            .m_60977_());
        m_49959_(f_49792_.m_61090_()
            .m_61124_(SOURCE, true)
            .m_61124_(INFINITE, false)
            .m_61124_(SPREAD_STEP, 0));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_()
            .m_61124_(SOURCE, true)
            .m_61124_(INFINITE, false)
            .m_61124_(SPREAD_STEP, 0);
    }

    /**
     * Fresh finite source with step 0, the same state that player placement produces.
     */
    public static BlockState sourceState(CorrosionBlock block) {
        return block.m_49966_()
            .m_61124_(SOURCE, true)
            .m_61124_(INFINITE, false)
            .m_61124_(SPREAD_STEP, 0);
    }

    /**
     * State written at each newly corroded position by finite spreading.
     */
    public static BlockState infectedState(CorrosionBlock block) {
        return block.m_49966_()
            .m_61124_(SOURCE, false)
            .m_61124_(INFINITE, false)
            .m_61124_(SPREAD_STEP, 0);
    }

    public static BlockState infiniteSourceState(CorrosionBlock block) {
        return block.m_49966_()
            .m_61124_(SOURCE, true)
            .m_61124_(INFINITE, true)
            .m_61124_(SPREAD_STEP, 0);
    }

    public static BlockState infiniteInfectedState(CorrosionBlock block) {
        return block.m_49966_()
            .m_61124_(SOURCE, false)
            .m_61124_(INFINITE, true)
            .m_61124_(SPREAD_STEP, 0);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, pos, oldState, isMoving);

        // Only sources schedule a tick; a finite source's first tick comes 8 to 11 ticks after
        // placement, since nextInt(4) adds 0 to 3.
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel && state.m_61143_(SOURCE)) {
            int delay = state.m_61143_(INFINITE)
                ? INFINITE_SPREAD_INTERVAL_TICKS
                : FINITE_SPREAD_INTERVAL_TICKS + serverLevel.f_46441_.m_188503_(4);
            serverLevel.m_186460_(pos, this, delay);
        }
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Scheduled ticks always advance; random ticks pass false so that advanceSpread lets only
        // some of them through.
        advanceSpread(state, level, pos, random, true);
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        advanceSpread(state, level, pos, random, false);
    }

    private void advanceSpread(BlockState state, ServerLevel level, BlockPos pos, RandomSource random, boolean scheduledTick) {
        if (!state.m_61143_(SOURCE)) {
            return;
        }

        boolean infinite = state.m_61143_(INFINITE);

        // An infinite source is registered with InfiniteCorrosionSpread and returns before the
        // finite logic, so nothing below reschedules it.
        if (infinite) {
            InfiniteCorrosionSpread.get(level).register(level, pos, this);
            return;
        }

        // A random tick continues only when nextInt(3) returns 0, about one time in three.
        if (!scheduledTick && !infinite && random.m_188503_(3) != 0) {
            return;
        }

        int step = state.m_61143_(SPREAD_STEP);
        // A finite source at step 20 returns without scheduling another tick, which ends its
        // scheduled chain.
        if (!infinite && step >= 20) {
            return;
        }

        int nextStep = Math.min(20, step + (infinite ? 4 : 1));
        if (state.m_61143_(SPREAD_STEP) != nextStep) {
            state = state.m_61124_(SPREAD_STEP, nextStep);
            // Flag 2 sends the new step to clients without updating neighbours.
            level.m_7731_(pos, state, 2);
        }

        int radius = infinite ? 20 : nextStep;
        // Example: step 7 becomes 8, giving radius 8 and 1 + 8/4 = 3 random attempts; at step 20
        // this becomes radius 20 and 6 attempts.
        int attempts = infinite ? 12 + (nextStep / 2) : 1 + (nextStep / 4);

        boolean spreadAny = false;
        // Each attempt converts at most one block, so a single run converts at most attempts
        // blocks through sampling.
        for (int i = 0; i < attempts; i++) {
            spreadAny |= trySpread(level, pos, radius, random, infinite);
        }

        // If every random sample missed, an ordered scan within a smaller capped radius still
        // finds a valid target when one exists there.
        if (!spreadAny) {
            spreadAny = trySpreadDeterministic(level, pos, radius, infinite);
        }

        // A finite source reschedules itself 8 to 12 ticks later, since nextInt(5) adds 0 to 4.
        int nextDelay = infinite
            ? INFINITE_SPREAD_INTERVAL_TICKS + random.m_188503_(2)
            : FINITE_SPREAD_INTERVAL_TICKS + random.m_188503_(5);
        level.m_186460_(pos, this, nextDelay);
    }

    private boolean trySpread(ServerLevel level, BlockPos sourcePos, int radius, RandomSource random, boolean infinite) {
        // For radius 8 this gives yRange 8/4 = 2 and 12 + 16 = 28 samples; radius 1 gives yRange 1
        // and the 16-sample minimum; radius 20 gives yRange 4 and 52 samples.
        int yRange = infinite ? 6 : Math.max(1, Math.min(4, radius / 4));
        int sampleAttempts = infinite ? MAX_SPREAD_SAMPLE_ATTEMPTS : Math.max(16, Math.min(64, 12 + radius * 2));

        for (int i = 0; i < sampleAttempts; i++) {
            // Offsets are drawn from a box, then the centre and anything beyond the radius in
            // Manhattan distance are rejected, so some samples are wasted.
            int dx = random.m_188503_(radius * 2 + 1) - radius;
            int dy = random.m_188503_(yRange * 2 + 1) - yRange;
            int dz = random.m_188503_(radius * 2 + 1) - radius;

            int manhattan = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
            if (manhattan == 0 || manhattan > radius) {
                continue;
            }

            BlockPos targetPos = sourcePos.m_7918_(dx, dy, dz);
            if (!canCorrode(level, targetPos)) {
                continue;
            }
            // Requiring a face-adjacent corrosion block keeps growth attached to existing
            // corrosion instead of jumping across gaps.
            if (!hasAdjacentCorrosion(level, targetPos)) {
                continue;
            }

            BlockState spread = infinite
                ? infiniteInfectedState(this)
                : infectedState(this);
            // Flag 3 calls onPlace for the new block, but infected states are not sources, so they
            // schedule nothing.
            level.m_7731_(targetPos, spread, 3);
            return true;
        }
        return false;
    }

    private boolean trySpreadDeterministic(ServerLevel level, BlockPos sourcePos, int radius, boolean infinite) {
        // A finite scan is capped at radius 8 with one block of vertical range, so this fallback
        // can miss targets that the random sampler could reach.
        int cappedRadius = Math.max(1, Math.min(radius, infinite ? 12 : 8));
        int yRange = infinite ? 2 : 1;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        // Shells grow outward, so the nearest valid block wins; within a shell the first match in
        // dx, dy, dz order is taken. Inner cells are checked again in each shell but cannot have
        // changed in between.
        for (int r = 1; r <= cappedRadius; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -yRange; dy <= yRange; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        int manhattan = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
                        if (manhattan == 0 || manhattan > r) {
                            continue;
                        }
                        // One mutable cursor is reused across the loops, and it reaches setBlock
                        // only once, right before returning.
                        cursor.m_122178_(sourcePos.m_123341_() + dx, sourcePos.m_123342_() + dy, sourcePos.m_123343_() + dz);
                        if (!canCorrode(level, cursor)) {
                            continue;
                        }
                        if (!hasAdjacentCorrosion(level, cursor)) {
                            continue;
                        }
                        BlockState spread = infinite
                            ? infiniteInfectedState(this)
                            : infectedState(this);
                        level.m_7731_(cursor, spread, 3);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean canCorrode(ServerLevel level, BlockPos pos) {
        // Unloaded positions and positions outside the build height are rejected before their
        // block state is read.
        if (!level.m_46805_(pos) || level.m_151570_(pos)) {
            return false;
        }

        BlockState current = level.m_8055_(pos);
        if (current.m_60713_(this)) {
            return false;
        }
        // Air and any position holding fluid, including waterlogged blocks, are left alone.
        if (current.m_60795_() || !current.m_60819_().m_76178_()) {
            return false;
        }
        // Blocks with a block entity are never replaced.
        if (current.m_155947_()) {
            return false;
        }

        // Negative hardness means unbreakable (e.g. bedrock)
        float hardness = current.m_60800_(level, pos);
        return hardness >= 0.0F;
    }

    private boolean hasAdjacentCorrosion(ServerLevel level, BlockPos pos) {
        for (Direction direction : ADJACENT_DIRECTIONS) {
            if (level.m_8055_(pos.m_121945_(direction)).m_60713_(this)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        super.m_7892_(state, level, pos, entity);

        if (!level.f_46443_ && level instanceof ServerLevel serverLevel && entity instanceof LivingEntity living) {
            // Creative and spectator players take no damage.
            if (living instanceof Player player && (player.m_7500_() || player.m_5833_())) {
                return;
            }

            // Damage lands only when the entity's tick count is a multiple of 10, about twice a
            // second while inside, at 2 points each time.
            if (entity.f_19797_ % 10 == 0) {
                living.m_6469_(serverLevel.m_269111_().m_269425_(), 2.0F);
            }
        }
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(SOURCE, INFINITE, SPREAD_STEP);
    }
}

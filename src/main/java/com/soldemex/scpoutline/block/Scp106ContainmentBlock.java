/*
 * Runs a redstone-driven containment block whose nearby copies join into clusters that switch
 * their shared ACTIVE state together, and which zaps living entities next to active blocks.
 * Placement, neighbour changes and removal schedule ticks or refresh adjacent clusters. Each tick
 * runs refreshCluster, which flood-fills the linked blocks, decides whether any is powered,
 * bootstrap-forced or near a qualifying control block, and writes that one ACTIVE value to every
 * member; pulseBarrierAttack then hits entities around the ticking block. Two static per-dimension
 * HashMaps hold the last refresh tick per chunk and bootstrap deadlines keyed by packed positions,
 * shared by all instances.
 */
package com.soldemex.scpoutline.block;

import com.soldemex.scpoutline.entity.Scp106Entity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Scp106ContainmentBlock extends Block {
    /**
     * True while the block's cluster is on; the constructor also ties light emission to it (8 when
     * on, 0 when off).
     */
    public static final BooleanProperty ACTIVE = BlockStateProperties.f_61443_;
    /**
     * Ranges 0 to 5; setBreakStage clamps into this range, and higher stages make the extra client
     * particle more frequent.
     */
    public static final IntegerProperty BREAK_STAGE = IntegerProperty.m_61631_("break_stage", 0, 5);
    /**
     * Key in an entity's persistent data holding the game time of its last barrier hit.
     */
    private static final String BARRIER_HIT_TAG = "scpoutline_106_barrier_hit_tick";
    /**
     * Caps how many positions one flood fill visits; blocks past the cap keep their old ACTIVE
     * value.
     */
    private static final int MAX_CLUSTER_SCAN = 4096;
    /**
     * Base delay of the self-rescheduling tick; with the random 0 to 7 added, the next tick comes
     * 20 to 27 ticks later.
     */
    private static final int PASSIVE_REFRESH_TICKS = 20;
    private static final int BARRIER_HIT_COOLDOWN_TICKS = 8;
    private static final int BARRIER_SUPPRESS_TICKS = 60;
    private static final int CONTROL_SCAN_MARGIN_XZ = 12;
    private static final int CONTROL_SCAN_MARGIN_Y = 8;
    private static final List<BlockPos> CHAIN_OFFSETS = createChainOffsets();
    private static final int REFRESH_DEBOUNCE_TICKS = 2;
    /**
     * Per dimension, maps a packed chunk key to the game time of the last refresh that chunk was
     * allowed to run.
     */
    private static final Map<ResourceKey<Level>, Map<Long, Long>> CHUNK_REFRESH_TICK = new HashMap<>();
    /**
     * Per dimension, maps packed block positions to the last game time at which that block counts
     * as powered regardless of redstone.
     */
    private static final Map<ResourceKey<Level>, Map<Long, Long>> BOOTSTRAP_ACTIVE_UNTIL = new HashMap<>();

    public Scp106ContainmentBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60913_(8.0F, 1200.0F)
                .m_60918_(SoundType.f_56743_)
                .m_60953_(state -> state.m_61143_(ACTIVE) ? 8 : 0));
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(ACTIVE, false)
                .m_61124_(BREAK_STAGE, 0));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Only the block's own power is checked here; the rest of the cluster is brought into
        // agreement by the ticks scheduled in the next method.
        boolean powered = this.isDirectlyPowered(context.m_43725_(), context.m_8083_());
        return this.m_49966_().m_61124_(ACTIVE, powered).m_61124_(BREAK_STAGE, 0);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.m_6807_(state, level, pos, oldState, movedByPiston);
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            // Three ticks are queued. Under the two-tick chunk debounce, placing at time t runs
            // the tick at t+1, the one at t+2 is debounced and reschedules, and the one at t+8
            // refreshes again.
            serverLevel.m_186460_(pos, this, 1);
            serverLevel.m_186460_(pos, this, 2);
            serverLevel.m_186460_(pos, this, 8);
        }
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block sourceBlock, BlockPos sourcePos, boolean movedByPiston) {
        super.m_6861_(state, level, pos, sourceBlock, sourcePos, movedByPiston);
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            // Schedule short follow-up refresh passes.
            serverLevel.m_186460_(pos, this, 1);
            serverLevel.m_186460_(pos, this, 2);
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        super.m_6810_(state, level, pos, newState, movedByPiston);
        // Runs only when the block kind changes, so ACTIVE or BREAK_STAGE updates do not trigger
        // it. Only the six face neighbours are refreshed at once; members linked from farther away
        // catch up on their own periodic tick.
        if (!level.f_46443_ && state.m_60734_() != newState.m_60734_()) {
            for (Direction direction : Direction.values()) {
                BlockPos neighborPos = pos.m_121945_(direction);
                BlockState neighbor = level.m_8055_(neighborPos);
                if (neighbor.m_60713_(this)) {
                    this.refreshCluster((ServerLevel) level, neighborPos);
                }
            }
        }
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        super.m_214162_(state, level, pos, random);
        // Client-side effects only while active, on one call in three.
        if (state.m_61143_(ACTIVE) && random.m_188503_(3) == 0) {
            int stage = state.m_61143_(BREAK_STAGE);
            double x = pos.m_123341_() + 0.15D + random.m_188500_() * 0.7D;
            double y = pos.m_123342_() + 0.06D + random.m_188500_() * 0.9D;
            double z = pos.m_123343_() + 0.15D + random.m_188500_() * 0.7D;
            level.m_7106_(ParticleTypes.f_175830_, x, y, z, 0.0D, 0.01D, 0.0D);
            // The bound is max(2, 6 - stage): stage 0 gives a 1 in 6 chance, stage 4 or 5 a 1 in 2
            // chance.
            if (random.m_188503_(Math.max(2, 6 - stage)) == 0) {
                level.m_7106_(ParticleTypes.f_123810_, x, y + 0.12D, z, 0.0D, 0.005D, 0.0D);
            }
        }
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // A debounced tick still reschedules itself so the periodic loop never stops.
        if (isDebounced(level, pos)) {
            level.m_186460_(pos, this, PASSIVE_REFRESH_TICKS + random.m_188503_(8));
            return;
        }
        this.refreshCluster(level, pos);
        pulseBarrierAttack(level, pos);
        level.m_186460_(pos, this, PASSIVE_REFRESH_TICKS + random.m_188503_(8));
    }

    /**
     * Breadth-first search over CHAIN_OFFSETS, then one shared ACTIVE value for the whole set.
     * Both the cap and the membership set count every polled position.
     */
    private void refreshCluster(ServerLevel level, BlockPos origin) {
        BlockState start = level.m_8055_(origin);
        if (!start.m_60713_(this)) {
            return;
        }

        Set<BlockPos> cluster = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(origin);

        boolean poweredPresent = false;
        while (!queue.isEmpty() && cluster.size() < MAX_CLUSTER_SCAN) {
            BlockPos current = queue.poll();
            // The same position can be queued twice before it is polled, because membership is
            // checked when enqueuing; this add discards the repeat.
            if (!cluster.add(current)) {
                continue;
            }

            BlockState currentState = level.m_8055_(current);
            if (!currentState.m_60713_(this)) {
                continue;
            }

            if (this.isDirectlyPowered(level, current) || isBootstrapForced(level, current)) {
                poweredPresent = true;
            }

            // Link containment blocks up to two blocks apart horizontally and one vertically.
            for (BlockPos offset : CHAIN_OFFSETS) {
                BlockPos next = current.m_121955_(offset);
                if (!cluster.contains(next) && level.m_8055_(next).m_60713_(this)) {
                    queue.add(next);
                }
            }
        }

        // The area scan is the costly step, so it runs only when no member is powered or forced.
        if (!poweredPresent && this.hasPoweredControlAroundCluster(level, cluster)) {
            poweredPresent = true;
        }

        for (BlockPos blockPos : cluster) {
            BlockState current = level.m_8055_(blockPos);
            // Blocks already holding the target value are skipped, so a stable cluster causes no
            // state writes.
            if (!current.m_60713_(this) || current.m_61143_(ACTIVE) == poweredPresent) {
                continue;
            }
            level.m_7731_(blockPos, current.m_61124_(ACTIVE, poweredPresent), 3);
            // Each block that switches on has a one in three chance of playing the activation
            // effect.
            if (poweredPresent && level.f_46441_.m_188503_(3) == 0) {
                playActivationFx(level, blockPos);
            }
        }
    }

    /**
     * Either of two power queries at the block or the positions directly above or below it counts.
     * Readers that are not a Level always report unpowered.
     */
    private boolean isDirectlyPowered(LevelReader level, BlockPos pos) {
        // Redstone power at the block itself or directly above or below it.
        if (level instanceof Level currentLevel) {
            return currentLevel.m_276867_(pos)
                    || currentLevel.m_276867_(pos.m_7494_())
                    || currentLevel.m_276867_(pos.m_7495_())
                    || currentLevel.m_277086_(pos) > 0
                    || currentLevel.m_277086_(pos.m_7494_()) > 0
                    || currentLevel.m_277086_(pos.m_7495_()) > 0;
        }

        return false;
    }

    /**
     * Builds the cluster's bounding box and widens it by the margins; a single block gives a 25 by
     * 17 by 25 box, 10625 block reads in the worst case. Returns on the first match.
     */
    private boolean hasPoweredControlAroundCluster(ServerLevel level, Set<BlockPos> cluster) {
        if (cluster.isEmpty()) {
            return false;
        }

        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;

        for (BlockPos pos : cluster) {
            minX = Math.min(minX, pos.m_123341_());
            minY = Math.min(minY, pos.m_123342_());
            minZ = Math.min(minZ, pos.m_123343_());
            maxX = Math.max(maxX, pos.m_123341_());
            maxY = Math.max(maxY, pos.m_123342_());
            maxZ = Math.max(maxZ, pos.m_123343_());
        }

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = minX - CONTROL_SCAN_MARGIN_XZ; x <= maxX + CONTROL_SCAN_MARGIN_XZ; x++) {
            for (int y = minY - CONTROL_SCAN_MARGIN_Y; y <= maxY + CONTROL_SCAN_MARGIN_Y; y++) {
                for (int z = minZ - CONTROL_SCAN_MARGIN_XZ; z <= maxZ + CONTROL_SCAN_MARGIN_XZ; z++) {
                    cursor.m_122178_(x, y, z);
                    BlockState state = level.m_8055_(cursor);

                    // Four block kinds qualify: one when a particular boolean property is present
                    // and true, one unconditionally, and two when they carry the same boolean
                    // property ACTIVE uses and it is true.
                    if (state.m_60713_(Blocks.f_50164_)
                            && state.m_61138_(BlockStateProperties.f_61448_)
                            && state.m_61143_(BlockStateProperties.f_61448_)) {
                        return true;
                    }
                    if (state.m_60713_(Blocks.f_50330_)) {
                        return true;
                    }
                    if (state.m_60713_(Blocks.f_50174_)
                            && state.m_61138_(BlockStateProperties.f_61443_)
                            && state.m_61143_(BlockStateProperties.f_61443_)) {
                        return true;
                    }
                    if (state.m_60713_(Blocks.f_50123_)
                            && state.m_61138_(BlockStateProperties.f_61443_)
                            && state.m_61143_(BlockStateProperties.f_61443_)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Refreshes straight away without the chunk debounce; does nothing when the position is not a
     * containment block.
     */
    public static void forceRefresh(ServerLevel level, BlockPos origin) {
        BlockState state = level.m_8055_(origin);
        if (state.m_60734_() instanceof Scp106ContainmentBlock block) {
            block.refreshCluster(level, origin);
        }
    }

    /**
     * Forces blocks on for a number of ticks. Example: ticks = 40 at game time 1000 sets the
     * deadline to 1040 and schedules ticks at 1001, 1020 and 1041; the last one finds the deadline
     * passed, drops the entry and recomputes from real power.
     */
    public static void bootstrapActive(ServerLevel level, Set<BlockPos> positions, int ticks) {
        if (positions.isEmpty() || ticks <= 0) {
            return;
        }

        ResourceKey<Level> key = level.m_46472_();
        Map<Long, Long> byPos = BOOTSTRAP_ACTIVE_UNTIL.computeIfAbsent(key, ignored -> new HashMap<>());
        long until = level.m_46467_() + ticks;

        for (BlockPos pos : positions) {
            BlockState state = level.m_8055_(pos);
            if (!(state.m_60734_() instanceof Scp106ContainmentBlock)) {
                continue;
            }

            byPos.put(pos.m_121878_(), until);
            // The has-property check keeps this write from failing on a state lacking ACTIVE.
            if (state.m_61138_(ACTIVE) && !state.m_61143_(ACTIVE)) {
                level.m_7731_(pos, state.m_61124_(ACTIVE, true), 3);
            }

            // Schedule refreshes during and just after the forced period.
            level.m_186460_(pos, state.m_60734_(), 1);
            level.m_186460_(pos, state.m_60734_(), Math.max(2, ticks / 2));
            level.m_186460_(pos, state.m_60734_(), ticks + 1);
        }
    }

    /**
     * Only drops the deadlines; blocks stay active until their next refresh recomputes them.
     */
    public static void clearBootstrap(ServerLevel level, Set<BlockPos> positions) {
        if (positions.isEmpty()) {
            return;
        }
        Map<Long, Long> byPos = BOOTSTRAP_ACTIVE_UNTIL.get(level.m_46472_());
        if (byPos == null || byPos.isEmpty()) {
            return;
        }
        for (BlockPos pos : positions) {
            byPos.remove(pos.m_121878_());
        }
    }

    public static void setBreakStage(Level level, BlockPos pos, int stage) {
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof Scp106ContainmentBlock)) {
            return;
        }
        // Out-of-range input is clamped, so 7 becomes 5 and -1 becomes 0, and an unchanged stage
        // causes no write.
        int clamped = Math.max(0, Math.min(5, stage));
        if (state.m_61143_(BREAK_STAGE) == clamped) {
            return;
        }
        level.m_7731_(pos, state.m_61124_(BREAK_STAGE, clamped), 2);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(ACTIVE, BREAK_STAGE);
    }

    /**
     * Expired deadlines are removed lazily here, the first time they are checked after running
     * out.
     */
    private static boolean isBootstrapForced(ServerLevel level, BlockPos pos) {
        Map<Long, Long> byPos = BOOTSTRAP_ACTIVE_UNTIL.get(level.m_46472_());
        if (byPos == null || byPos.isEmpty()) {
            return false;
        }

        long key = pos.m_121878_();
        Long until = byPos.get(key);
        if (until == null) {
            return false;
        }

        if (level.m_46467_() <= until) {
            return true;
        }

        byPos.remove(key);
        return false;
    }

    /**
     * Debounce is per chunk, not per block: every containment block in one chunk shares one
     * timestamp. Example: a refresh at 500 records 500; a tick in that chunk at 501 is debounced,
     * one at 502 passes and records 502. The now >= last test stops a stored time later than the
     * current one from blocking forever.
     */
    private static boolean isDebounced(ServerLevel level, BlockPos pos) {
        ResourceKey<Level> dim = level.m_46472_();
        Map<Long, Long> byChunk = CHUNK_REFRESH_TICK.computeIfAbsent(dim, ignored -> new HashMap<>());
        long chunkKey = ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        long now = level.m_46467_();
        Long last = byChunk.get(chunkKey);
        if (last != null && now >= last && (now - last) < REFRESH_DEBOUNCE_TICKS) {
            return true;
        }
        byChunk.put(chunkKey, now);
        return false;
    }

    /**
     * Offsets with Manhattan distance 1 or 2 and vertical offset at most 1: six face neighbours,
     * four straight two-block horizontal gaps and twelve diagonals, 22 in total. Vertical gaps of
     * two blocks do not link.
     */
    private static List<BlockPos> createChainOffsets() {
        List<BlockPos> offsets = new ArrayList<>();
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    int manhattan = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
                    if (manhattan == 0 || manhattan > 2) {
                        continue;
                    }
                    offsets.add(new BlockPos(dx, dy, dz));
                }
            }
        }
        return offsets;
    }

    /**
     * Only the ticking block is checked, and only while active. The box grows 1.2 on each side, a
     * 3.4 block cube. Players are excluded when either of two player checks holds.
     */
    private static void pulseBarrierAttack(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof Scp106ContainmentBlock)
                || !state.m_61138_(ACTIVE)
                || !state.m_61143_(ACTIVE)) {
            return;
        }

        AABB attackBox = new AABB(pos).m_82400_(1.2D);
        List<LivingEntity> targets = level.m_6443_(
                LivingEntity.class,
                attackBox,
                target -> target.m_6084_() && (!(target instanceof Player player) || (!player.m_7500_() && !player.m_5833_()))
        );
        if (targets.isEmpty()) {
            return;
        }

        long now = level.m_46467_();
        boolean zapped = false;
        for (LivingEntity living : targets) {
            // A missing tag reads as 0, so the first hit always passes. Because one block pulses
            // only every 20 to 27 ticks, the cooldown mainly stops several active blocks of one
            // cluster from hitting the same entity within 8 ticks.
            long lastHit = living.getPersistentData().m_128454_(BARRIER_HIT_TAG);
            if (now - lastHit < BARRIER_HIT_COOLDOWN_TICKS) {
                continue;
            }
            living.getPersistentData().m_128356_(BARRIER_HIT_TAG, now);

            // The Scp106Entity is suppressed and given a stronger, longer effect instead of
            // damage; everything else takes 2.5 damage and a 30 tick effect.
            if (living instanceof Scp106Entity scp106) {
                scp106.applyExternalSuppression(BARRIER_SUPPRESS_TICKS);
                living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, BARRIER_SUPPRESS_TICKS, 2, false, true));
            } else {
                living.m_6469_(level.m_269111_().m_269425_(), 2.5F);
                living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 1, false, true));
            }

            // Push the target away from the barrier block.
            Vec3 center = Vec3.m_82512_(pos);
            Vec3 knock = living.m_20182_().m_82546_(center);
            // A near-zero offset, with the entity at the block's centre, has no direction to
            // normalize, so no push is applied.
            if (knock.m_82556_() > 1.0E-4D) {
                Vec3 push = knock.m_82541_().m_82490_(0.22D);
                living.m_5997_(push.f_82479_, 0.08D, push.f_82481_);
            }

            zapped = true;
        }

        // Effects play once per pulse, not once per entity hit, and the sound plays on one pulse
        // in three.
        if (zapped) {
            level.m_8767_(ParticleTypes.f_175830_, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, 6, 0.28D, 0.28D, 0.28D, 0.02D);
            if (level.f_46441_.m_188503_(3) == 0) {
                level.m_5594_(null, pos, SoundEvents.f_11739_, SoundSource.BLOCKS, 0.22F, 1.65F);
            }
        }
    }

    private static void playActivationFx(ServerLevel level, BlockPos pos) {
        double x = pos.m_123341_() + 0.5D;
        double y = pos.m_123342_() + 0.5D;
        double z = pos.m_123343_() + 0.5D;
        level.m_8767_(ParticleTypes.f_175830_, x, y, z, 12, 0.35D, 0.35D, 0.35D, 0.03D);
        level.m_8767_(ParticleTypes.f_123810_, x, y + 0.2D, z, 6, 0.22D, 0.25D, 0.22D, 0.01D);
        level.m_5594_(null, pos, SoundEvents.f_12376_, SoundSource.BLOCKS, 0.28F, 1.35F);
    }
}

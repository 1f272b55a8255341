// Stand-in for the game's Level class: block states by position (air elsewhere), block entities, entities, time, weather, a seeded random, scheduled ticks and the block hooks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public abstract class Level implements net.minecraft.world.level.LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld")); // OVERWORLD
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "the_nether")); // NETHER
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "the_end")); // END
    /** Horizontal world limit (the world border's default reach). */
    public static final int WORLD_LIMIT = 30_000_000;
    private static final Direction[] UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
    private static final Direction[] SHAPE_UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP};

    public final boolean f_46443_;        // isClientSide
    public final RandomSource f_46441_;   // random
    private final ResourceKey<Level> dimension;
    private final long seed;
    private int minBuildHeight = -64;
    private int height = 384;

    /** Non-air block states by packed position. */
    private final Map<Long, BlockState> blocks = new HashMap<>();
    /** Heights holding a non-air block, per column. */
    private final Map<Long, TreeSet<Integer>> columns = new HashMap<>();
    /** Positions of blocks that take random ticks. */
    private final Set<Long> randomTicking = new LinkedHashSet<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    /** Pending scheduled block ticks: one per (position, block). */
    private final Map<TickKey, ScheduledTick> scheduled = new HashMap<>();
    private final PriorityQueue<ScheduledTick> tickQueue = new PriorityQueue<>();
    private long tickSubCount;

    protected long gameTime;
    protected long dayTime;
    private float rainLevel;
    private float thunderLevel;
    private Difficulty difficulty = Difficulty.NORMAL;
    private Holder<Biome> biome = Holder.m_205709_(new Biome(0.8F, true));
    private final GameRules gameRules = new GameRules();
    private DamageSources damageSources;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, long seed) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.seed = seed;
        this.f_46441_ = RandomSource.m_216335_(seed);
    }

    // ------------------------------------------------------------------ identity and settings

    // dimension
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    // isClientSide
    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    public long seed() {
        return seed;
    }

    // getRandom
    @Override
    public RandomSource m_213780_() {
        return f_46441_;
    }

    // damageSources
    public DamageSources m_269111_() {
        if (damageSources == null) {
            damageSources = new DamageSources();
        }
        return damageSources;
    }

    // getGameRules
    public GameRules m_46469_() {
        return gameRules;
    }

    // getDifficulty
    public Difficulty m_46791_() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    @Override
    public DifficultyInstance m_6436_(BlockPos pos) {
        // Inhabited time and moon brightness are fixed at zero, unlike the game, which reads the
        // chunk's inhabited time and the moon's brightness; only difficulty and day time matter
        // here.
        return new DifficultyInstance(difficulty, dayTime, 0L, 0.0F);
    }

    /** Sets the vertical build limits (min y and height) of this level. */
    public void setBuildLimits(int minY, int height) {
        this.minBuildHeight = minY;
        this.height = height;
    }

    @Override
    public int m_141937_() {
        return minBuildHeight;
    }

    @Override
    public int m_141928_() {
        return height;
    }

    /** Sets the single biome this stand-in level reports everywhere. */
    public void setBiome(Biome biome) {
        this.biome = Holder.m_205709_(biome);
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        return biome;
    }

    @Nullable
    @Override
    public MinecraftServer m_7654_() {
        return null;
    }

    // ------------------------------------------------------------------ time and weather

    @Override
    public long m_46467_() {
        return gameTime;
    }

    @Override
    public long m_46468_() {
        return dayTime;
    }

    public void setGameTime(long time) {
        this.gameTime = time;
    }

    // setDayTime (ServerLevel in the game)
    public void m_8615_(long time) {
        this.dayTime = time;
    }

    /** Advances game time and (when the daylight rule is on) day time by one tick. */
    protected void tickTime() {
        gameTime++;
        if (gameRules.m_46207_(GameRules.f_46140_)) {
            dayTime++;
        }
    }

    // getTimeOfDay (celestial angle 0..1)
    public float m_46942_(float partialTick) {
        double d0 = frac((double) dayTime / 24000.0 - 0.25);
        double d1 = 0.5 - Math.cos(d0 * Math.PI) / 2.0;
        return (float) (d0 * 2.0 + d1) / 3.0F;
    }

    private static double frac(double v) {
        return v - Math.floor(v);
    }

    // getSkyDarken: 0 (full day) .. 11 (night)
    public int m_7445_() {
        float f = 1.0F - ((float) Math.cos(m_46942_(1.0F) * ((float) Math.PI * 2F)) * 2.0F + 0.5F);
        f = Math.max(0.0F, Math.min(1.0F, f));
        f = 1.0F - f;
        f = (float) ((double) f * (1.0 - (double) (rainLevel * 5.0F) / 16.0));
        f = (float) ((double) f * (1.0 - (double) (thunderLevel * 5.0F) / 16.0));
        f = 1.0F - f;
        return (int) (f * 11.0F);
    }

    // isDay
    public boolean m_46461_() {
        // The dimension is not consulted. In the game, fixed-time dimensions such as the Nether
        // are never day; here they follow day time like the overworld.
        return m_7445_() < 4;
    }

    // isNight
    public boolean m_46462_() {
        return !m_46461_();
    }

    // getMoonPhase
    public int m_46941_() {
        return (int) (dayTime / 24000L % 8L + 8L) % 8;
    }

    // getRainLevel
    public float m_46722_(float partialTick) {
        // partialTick is ignored, unlike the game, which blends the previous and current tick's
        // levels; the same holds for thunder below.
        return rainLevel;
    }

    // setRainLevel
    public void m_46734_(float level) {
        this.rainLevel = Math.max(0.0F, Math.min(1.0F, level));
    }

    // getThunderLevel
    public float m_46661_(float partialTick) {
        return thunderLevel * rainLevel;
    }

    // setThunderLevel
    public void m_46707_(float level) {
        this.thunderLevel = Math.max(0.0F, Math.min(1.0F, level));
    }

    // isRaining
    public boolean m_46471_() {
        return rainLevel > 0.2F;
    }

    // isThundering
    public boolean m_46470_() {
        // Unlike the game, a dimension without sky light or with a ceiling can report thunder
        // here.
        return thunderLevel * rainLevel > 0.9F;
    }

    // isRainingAt
    public boolean m_46758_(BlockPos pos) {
        if (!m_46471_() || !m_45527_(pos)) {
            return false;
        }
        if (m_5452_(Heightmap.Types.MOTION_BLOCKING, pos).m_123342_() > pos.m_123342_()) {
            return false;
        }
        return m_204166_(pos).m_203334_().m_264473_();
    }

    // ------------------------------------------------------------------ bounds and loading

    // isInWorldBounds
    public boolean m_46739_(BlockPos pos) {
        // With abs, an x or z of exactly -30000000 counts as outside, while the game accepts it
        // and rejects only +30000000.
        return !m_151570_(pos) && Math.abs(pos.m_123341_()) < WORLD_LIMIT && Math.abs(pos.m_123343_()) < WORLD_LIMIT;
    }

    // isLoaded: every chunk inside the world bounds counts as loaded
    public boolean m_46805_(BlockPos pos) {
        return m_46739_(pos);
    }

    @Override
    public boolean m_46749_(BlockPos pos) {
        return Math.abs(pos.m_123341_()) < WORLD_LIMIT && Math.abs(pos.m_123343_()) < WORLD_LIMIT;
    }

    @Override
    public boolean m_46832_(BlockPos from, BlockPos to) {
        return m_46749_(from) && m_46749_(to) && from.m_123342_() < m_151558_() && to.m_123342_() >= m_141937_();
    }

    @Override
    public boolean m_7232_(int chunkX, int chunkZ) {
        return Math.abs(chunkX) < WORLD_LIMIT >> 4 && Math.abs(chunkZ) < WORLD_LIMIT >> 4;
    }

    // getChunk(x, z): a view of that column
    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        // A new chunk object is built on every call, so two calls never return the same instance,
        // unlike the game, which hands back the loaded chunk.
        return new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
    }

    // getChunkAt(pos)
    public LevelChunk m_46745_(BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    // ------------------------------------------------------------------ blocks

    private static long key(BlockPos pos) {
        return BlockPos.m_121882_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    private static long columnKey(int x, int z) {
        return ChunkPos.m_45589_(x, z);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(key(pos));
        // Unset positions give the default state of Blocks.f_50016_, outside the build height too,
        // where the game gives void air instead.
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        if (m_151570_(pos)) {
            return Fluids.f_76191_.m_76145_();
        }
        return m_8055_(pos).m_60819_();
    }

    /** Stores a state with no hooks at all (used by the setBlock below). */
    private BlockState store(BlockPos pos, BlockState state) {
        long k = key(pos);
        long col = columnKey(pos.m_123341_(), pos.m_123343_());
        BlockState old;
        if (state.m_60795_() && state.m_60713_(Blocks.f_50016_)) {
            old = blocks.remove(k);
            TreeSet<Integer> ys = columns.get(col);
            if (ys != null) {
                ys.remove(pos.m_123342_());
                if (ys.isEmpty()) {
                    columns.remove(col);
                }
            }
        } else {
            old = blocks.put(k, state);
            columns.computeIfAbsent(col, c -> new TreeSet<>()).add(pos.m_123342_());
        }
        if (state.m_60823_()) {
            randomTicking.add(k);
        } else {
            randomTicking.remove(k);
        }
        return old == null ? Blocks.f_50016_.m_49966_() : old;
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return m_6933_(pos, state, flags, 512);
    }

    @Override
    public boolean m_6933_(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (m_151570_(pos) || !m_46749_(pos)) {
            return false;
        }
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) {
            return false;
        }
        boolean moved = (flags & 64) != 0;
        store(pos, state);
        if (!f_46443_) {
            old.m_60753_(this, pos, state, moved);
        } else if (!old.m_60713_(state.m_60734_()) && old.m_155947_()) {
            m_46747_(pos);
        }
        if (!m_8055_(pos).m_60713_(state.m_60734_())) {
            return false;
        }
        if (!f_46443_) {
            state.m_60696_(this, pos, old, moved);
        }
        if (m_8055_(pos).m_155947_()) {
            BlockState now = m_8055_(pos);
            BlockEntity be = blockEntities.get(pos);
            if (be == null || be.m_58901_()) {
                BlockEntity created = ((EntityBlock) now.m_60734_()).m_142194_(pos, now);
                if (created != null) {
                    m_151523_(created);
                }
            } else {
                be.m_155250_(now);
            }
        }
        BlockState now = m_8055_(pos);
        if (now == state) {
            if ((flags & 1) != 0) {
                // With flag 1 the game also updates comparators beside a new state that has an
                // analog output; that step is absent here.
                m_46672_(pos, old.m_60734_());
            }
            // Only the direct neighbours get updateShape here; the game also runs the old and new
            // states' indirect neighbour-shape passes.
            if ((flags & 16) == 0 && recursionLeft > 0) {
                updateNeighbourShapes(pos, state, flags & -34, recursionLeft - 1);
            }
        }
        return true;
    }

    /** Lets each of the six neighbours re-check its shape against the changed block (updateShape). */
    private void updateNeighbourShapes(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        for (Direction d : SHAPE_UPDATE_ORDER) {
            BlockPos neighborPos = pos.m_121945_(d);
            BlockState neighbor = m_8055_(neighborPos);
            BlockState updated = neighbor.m_60728_(d.m_122424_(), state, this, neighborPos, pos);
            Block.m_49902_(neighbor, updated, this, neighborPos, flags);
        }
    }

    // setBlockAndUpdate
    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    @Override
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        FluidState fluid = m_6425_(pos);
        return m_7731_(pos, fluid.m_76188_(), 3 | (isMoving ? 64 : 0));
    }

    @Override
    public boolean m_7740_(BlockPos pos, boolean drop, @Nullable Entity entity, int recursionLeft) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        FluidState fluid = m_6425_(pos);
        // The event data is 0 here, where the game passes the broken state's id, and no
        // block-destroy game event follows the change.
        m_46796_(2001, pos, 0);
        if (drop) {
            // The three-argument drop passes no block entity or breaking entity, so loot that
            // depends on contents differs from the game, which passes both.
            Block.m_49950_(state, this, pos);
        }
        return m_6933_(pos, fluid.m_76188_(), 3, recursionLeft);
    }

    // updateNeighborsAt: neighborChanged on the six neighbours
    public void m_46672_(BlockPos pos, Block block) {
        // Neighbour updates run at once and nest, and no Forge NeighborNotifyEvent is posted. The
        // game queues them through its neighbour updater with a chain limit, after that
        // cancellable event.
        for (Direction d : UPDATE_ORDER) {
            m_46586_(pos.m_121945_(d), block, pos);
        }
    }

    // updateNeighborsAtExceptFromFacing
    public void m_46590_(BlockPos pos, Block block, Direction skip) {
        for (Direction d : UPDATE_ORDER) {
            if (d != skip) {
                m_46586_(pos.m_121945_(d), block, pos);
            }
        }
    }

    // neighborChanged(pos, fromBlock, fromPos)
    public void m_46586_(BlockPos pos, Block fromBlock, BlockPos fromPos) {
        if (!f_46443_) {
            m_8055_(pos).m_60690_(this, pos, fromBlock, fromPos, false);
        }
    }

    @Override
    public void m_6289_(BlockPos pos, Block block) {
        m_46672_(pos, block);
    }

    // sendBlockUpdated: client sync, nothing to send here
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    // destroyBlockProgress: drawing only
    public void m_6801_(int breakerId, BlockPos pos, int progress) {
    }

    /** Every non-air block position of this level (snapshot). */
    public List<BlockPos> allBlockPositions() {
        List<BlockPos> out = new ArrayList<>(blocks.size());
        for (Long k : blocks.keySet()) {
            out.add(BlockPos.m_122022_(k));
        }
        return out;
    }

    // ------------------------------------------------------------------ block entities

    @Nullable
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos);
        // A removed block entity gives null but stays in the map until the tick pass drops it,
        // while the game's chunk removes it here.
        if (be != null && be.m_58901_()) {
            return null;
        }
        if (be == null && !f_46443_) {
            BlockState state = m_8055_(pos);
            if (state.m_155947_()) {
                be = ((EntityBlock) state.m_60734_()).m_142194_(pos.m_7949_(), state);
                if (be != null) {
                    m_151523_(be);
                }
            }
        }
        return be;
    }

    // setBlockEntity
    public void m_151523_(BlockEntity be) {
        BlockPos pos = be.m_58899_();
        if (!m_8055_(pos).m_155947_()) {
            return;
        }
        be.m_142339_(this);
        be.m_6339_();
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) {
            old.m_7651_();
        }
        be.onLoad();
    }

    // removeBlockEntity
    public void m_46747_(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) {
            be.m_7651_();
        }
    }

    /** Block entities whose position lies inside the given chunk. */
    public Map<BlockPos, BlockEntity> blockEntitiesIn(ChunkPos chunk) {
        Map<BlockPos, BlockEntity> out = new LinkedHashMap<>();
        blockEntities.forEach((pos, be) -> {
            if (!be.m_58901_() && pos.m_123341_() >> 4 == chunk.f_45578_ && pos.m_123343_() >> 4 == chunk.f_45579_) {
                out.put(pos, be);
            }
        });
        return out;
    }

    /** All block entities of this level (snapshot). */
    public List<BlockEntity> allBlockEntities() {
        return new ArrayList<>(blockEntities.values());
    }

    /** Runs each block entity's ticker (from its block's getTicker) once. */
    protected void tickBlockEntities() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.m_58901_()) {
                blockEntities.remove(be.m_58899_(), be);
                continue;
            }
            BlockState state = m_8055_(be.m_58899_());
            if (!(state.m_60734_() instanceof EntityBlock block) || !be.m_58903_().m_155262_(state)) {
                continue;
            }
            tickOne(block, state, be);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickOne(EntityBlock block, BlockState state, BlockEntity be) {
        net.minecraft.world.level.block.entity.BlockEntityTicker ticker = block.m_142354_(this, state, (net.minecraft.world.level.block.entity.BlockEntityType) be.m_58903_());
        if (ticker != null) {
            ticker.m_155252_(this, be.m_58899_(), state, be);
        }
    }

    // ------------------------------------------------------------------ scheduled and random ticks

    @Override
    public void m_186460_(BlockPos pos, Block block, int delay) {
        TickKey k = new TickKey(pos.m_7949_(), block);
        if (scheduled.containsKey(k)) {
            return;
        }
        ScheduledTick tick = new ScheduledTick(k, gameTime + delay, tickSubCount++);
        scheduled.put(k, tick);
        tickQueue.add(tick);
    }

    @Override
    public boolean hasScheduledTick(BlockPos pos, Block block) {
        return scheduled.containsKey(new TickKey(pos, block));
    }

    /** Number of pending scheduled block ticks. */
    public int pendingTickCount() {
        return scheduled.size();
    }

    /** Runs every scheduled tick that is due: the block's tick hook if the block is still there. */
    protected void runScheduledTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        // No per-tick cap applies here; the game runs at most 65536 scheduled block ticks per
        // tick.
        while (!tickQueue.isEmpty() && tickQueue.peek().triggerTime <= gameTime) {
            ScheduledTick t = tickQueue.poll();
            scheduled.remove(t.key, t);
            due.add(t);
        }
        for (ScheduledTick t : due) {
            BlockState state = m_8055_(t.key.pos);
            if (state.m_60713_(t.key.block) && this instanceof net.minecraft.server.level.ServerLevel server) {
                state.m_222963_(server, t.key.pos, f_46441_);
            }
        }
    }

    /** Random ticks: each randomly ticking block gets one with chance randomTickSpeed / 4096 per tick. */
    protected void runRandomTicks() {
        int speed = gameRules.m_46215_(GameRules.f_46143_);
        if (speed <= 0 || randomTicking.isEmpty() || !(this instanceof net.minecraft.server.level.ServerLevel server)) {
            return;
        }
        for (Long k : new ArrayList<>(randomTicking)) {
            // Each ticking block is tried once per tick with chance speed/4096. The game instead
            // picks randomTickSpeed random positions in every 16-block section, so a block can be
            // hit more than once, and fluids also get random ticks. With the default 3, a block
            // here ticks on about 3 in 4096 game ticks.
            if (f_46441_.m_188503_(4096) < speed) {
                BlockPos pos = BlockPos.m_122022_(k);
                BlockState state = m_8055_(pos);
                if (state.m_60823_()) {
                    state.m_222972_(server, pos, f_46441_);
                }
            }
        }
    }

    private record TickKey(BlockPos pos, Block block) {
    }

    private static final class ScheduledTick implements Comparable<ScheduledTick> {
        final TickKey key;
        final long triggerTime;
        final long subTick;

        ScheduledTick(TickKey key, long triggerTime, long subTick) {
            this.key = key;
            this.triggerTime = triggerTime;
            this.subTick = subTick;
        }

        @Override
        public int compareTo(ScheduledTick o) {
            int c = Long.compare(triggerTime, o.triggerTime);
            return c != 0 ? c : Long.compare(subTick, o.subTick);
        }
    }

    // ------------------------------------------------------------------ redstone

    /** getSignal(pos, direction): the signal the block at pos sends toward direction (conductors pass strong power on). */
    public int signal(BlockPos pos, Direction direction) {
        BlockState state = m_8055_(pos);
        int i = state.m_60746_(this, pos, direction);
        return state.m_60796_(this, pos) ? Math.max(i, directSignalTo(pos)) : i;
    }

    /** getDirectSignalTo: strongest strong power reaching pos. */
    public int directSignalTo(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) {
            best = Math.max(best, directSignal(pos.m_121945_(d), d));
            if (best >= 15) {
                break;
            }
        }
        return best;
    }

    /** getDirectSignal(pos, direction). */
    public int directSignal(BlockPos pos, Direction direction) {
        return m_8055_(pos).m_60775_(this, pos, direction);
    }

    /** hasSignal(pos, direction). */
    public boolean hasSignal(BlockPos pos, Direction direction) {
        return signal(pos, direction) > 0;
    }

    // hasNeighborSignal
    public boolean m_276867_(BlockPos pos) {
        for (Direction d : Direction.values()) {
            if (signal(pos.m_121945_(d), d) > 0) {
                return true;
            }
        }
        return false;
    }

    // getBestNeighborSignal
    public int m_277086_(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) {
            best = Math.max(best, signal(pos.m_121945_(d), d));
            if (best >= 15) {
                break;
            }
        }
        return best;
    }

    // ------------------------------------------------------------------ heights, sky, light, collisions

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        TreeSet<Integer> ys = columns.get(columnKey(x, z));
        if (ys != null) {
            Predicate<BlockState> counts = type.m_64299_();
            for (Integer y : ys.descendingSet()) {
                if (counts.test(m_8055_(new BlockPos(x, y, z)))) {
                    return y + 1;
                }
            }
        }
        return m_141937_();
    }

    @Override
    public boolean m_45527_(BlockPos pos) {
        TreeSet<Integer> ys = columns.get(columnKey(pos.m_123341_(), pos.m_123343_()));
        if (ys == null) {
            return true;
        }
        for (Integer y : ys.tailSet(pos.m_123342_() + 1)) {
            BlockPos p = new BlockPos(pos.m_123341_(), y, pos.m_123343_());
            if (m_8055_(p).m_60739_(this, p) > 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int m_46803_(BlockPos pos) {
        // Light reaches one block only. A source counts in full at its own spot and one less
        // beside it, so a neighbour emitting 14 gives 13 here and nothing two blocks away. The
        // game's light engine spreads it up to 15 blocks, losing one per step.
        int sky = m_45527_(pos) ? 15 - m_7445_() : 0;
        int block = 0;
        for (Direction d : Direction.values()) {
            block = Math.max(block, m_8055_(pos.m_121945_(d)).m_60791_() - 1);
        }
        block = Math.max(block, m_8055_(pos).m_60791_());
        return Math.max(0, Math.max(sky, block));
    }

    /** Block collision boxes (in world coordinates) that intersect the box. */
    public List<AABB> blockCollisions(@Nullable Entity entity, AABB box) {
        List<AABB> out = new ArrayList<>();
        int x0 = (int) Math.floor(box.f_82288_ - 1.0E-7), x1 = (int) Math.floor(box.f_82291_ + 1.0E-7);
        int y0 = (int) Math.floor(box.f_82289_ - 1.0E-7) - 1, y1 = (int) Math.floor(box.f_82292_ + 1.0E-7);
        int z0 = (int) Math.floor(box.f_82290_ - 1.0E-7), z1 = (int) Math.floor(box.f_82293_ + 1.0E-7);
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                TreeSet<Integer> ys = columns.get(columnKey(x, z));
                if (ys == null) {
                    continue;
                }
                for (Integer y : ys.subSet(y0, true, y1, true)) {
                    BlockPos p = new BlockPos(x, y, z);
                    VoxelShape shape = m_8055_(p).m_60812_(this, p);
                    for (AABB b : shape.m_83299_()) {
                        AABB moved = b.m_82386_(x, y, z);
                        if (moved.m_82381_(box)) {
                            out.add(moved);
                        }
                    }
                }
            }
        }
        return out;
    }

    @Override
    public boolean m_45786_(Entity entity) {
        return m_45756_(entity, entity.m_20191_());
    }

    @Override
    public boolean m_45756_(@Nullable Entity entity, AABB box) {
        if (!blockCollisions(entity, box).isEmpty()) {
            return false;
        }
        for (Entity other : entities) {
            if (other != entity && !other.m_213877_() && other.m_5829_() && other.m_20191_().m_82381_(box)) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ clip

    @Override
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        if (from.equals(to)) {
            return miss(from, to);
        }
        double tx = lerp(-1.0E-7, to.f_82479_, from.f_82479_);
        double ty = lerp(-1.0E-7, to.f_82480_, from.f_82480_);
        double tz = lerp(-1.0E-7, to.f_82481_, from.f_82481_);
        double fx = lerp(-1.0E-7, from.f_82479_, to.f_82479_);
        double fy = lerp(-1.0E-7, from.f_82480_, to.f_82480_);
        double fz = lerp(-1.0E-7, from.f_82481_, to.f_82481_);
        int x = (int) Math.floor(fx);
        int y = (int) Math.floor(fy);
        int z = (int) Math.floor(fz);
        BlockHitResult hit = clipCell(context, new BlockPos(x, y, z));
        if (hit != null) {
            return hit;
        }
        double dx = tx - fx;
        double dy = ty - fy;
        double dz = tz - fz;
        int sx = (int) Math.signum(dx);
        int sy = (int) Math.signum(dy);
        int sz = (int) Math.signum(dz);
        double stepX = sx == 0 ? Double.MAX_VALUE : sx / dx;
        double stepY = sy == 0 ? Double.MAX_VALUE : sy / dy;
        double stepZ = sz == 0 ? Double.MAX_VALUE : sz / dz;
        double nextX = stepX * (sx > 0 ? 1.0 - frac(fx) : frac(fx));
        double nextY = stepY * (sy > 0 ? 1.0 - frac(fy) : frac(fy));
        double nextZ = stepZ * (sz > 0 ? 1.0 - frac(fz) : frac(fz));
        while (nextX <= 1.0 || nextY <= 1.0 || nextZ <= 1.0) {
            if (nextX < nextY) {
                if (nextX < nextZ) {
                    x += sx;
                    nextX += stepX;
                } else {
                    z += sz;
                    nextZ += stepZ;
                }
            } else if (nextY < nextZ) {
                y += sy;
                nextY += stepY;
            } else {
                z += sz;
                nextZ += stepZ;
            }
            hit = clipCell(context, new BlockPos(x, y, z));
            if (hit != null) {
                return hit;
            }
        }
        return miss(from, to);
    }

    @Nullable
    private BlockHitResult clipCell(ClipContext context, BlockPos pos) {
        BlockState state = m_8055_(pos);
        FluidState fluid = m_6425_(pos);
        if (state.m_60795_() && fluid.m_76178_()) {
            return null;
        }
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        // The block shape is clipped directly. The game first tries the state's interaction shape
        // through clipWithInteractionOverride, so the hit face can differ for blocks that have
        // their own interaction shape.
        BlockHitResult blockHit = context.m_45694_(state, this, pos).m_83220_(from, to, pos);
        BlockHitResult fluidHit = context.m_45698_(fluid, this, pos).m_83220_(from, to, pos);
        double db = blockHit == null ? Double.MAX_VALUE : from.m_82557_(blockHit.m_82450_());
        double df = fluidHit == null ? Double.MAX_VALUE : from.m_82557_(fluidHit.m_82450_());
        return db <= df ? blockHit : fluidHit;
    }

    private static BlockHitResult miss(Vec3 from, Vec3 to) {
        Vec3 v = from.m_82546_(to);
        return BlockHitResult.m_82426_(to, Direction.m_122372_(v.f_82479_, v.f_82480_, v.f_82481_), BlockPos.m_274446_(to));
    }

    private static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }

    // ------------------------------------------------------------------ entities

    @Override
    public boolean m_7967_(Entity entity) {
        return addEntity(entity);
    }

    /** Adds an entity unless it is removed, already here, has a taken UUID, or EntityJoinLevelEvent is cancelled. */
    protected boolean addEntity(Entity entity) {
        if (entity.m_213877_() || entities.contains(entity)) {
            return false;
        }
        UUID id = entity.m_20148_();
        for (Entity e : entities) {
            if (!e.m_213877_() && e.m_20148_().equals(id)) {
                return false;
            }
        }
        if (entity.m_9236_() != this) {
            entity.setLevel(this);
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    /** Takes an entity out of this level at once (posting EntityLeaveLevelEvent). */
    public void removeEntityNow(Entity entity) {
        if (entities.remove(entity)) {
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    /** All entities of this level that are not removed (snapshot). */
    public List<Entity> allEntities() {
        List<Entity> out = new ArrayList<>(entities.size());
        for (Entity e : entities) {
            if (!e.m_213877_()) {
                out.add(e);
            }
        }
        return out;
    }

    /** Ticks every non-removed entity that is not riding (riders are ticked by their vehicle), then drops removed ones. */
    protected void tickEntities() {
        for (Entity e : new ArrayList<>(entities)) {
            if (e.m_213877_()) {
                continue;
            }
            Entity vehicle = e.m_20202_();
            if (vehicle != null && !vehicle.m_213877_() && entities.contains(vehicle)) {
                continue;
            }
            e.m_8119_();
            tickPassengers(e);
        }
        for (Entity e : new ArrayList<>(entities)) {
            if (e.m_213877_()) {
                removeEntityNow(e);
            }
        }
    }

    private void tickPassengers(Entity vehicle) {
        for (Entity passenger : new ArrayList<>(vehicle.m_20197_())) {
            if (!passenger.m_213877_() && passenger.m_20202_() == vehicle) {
                passenger.m_6083_();
                tickPassengers(passenger);
            }
        }
    }

    // getEntity(id)
    @Nullable
    public Entity m_6815_(int id) {
        for (Entity e : entities) {
            if (e.m_19879_() == id && !e.m_213877_()) {
                return e;
            }
        }
        return null;
    }

    /** The entity with this UUID in this level, or null. */
    @Nullable
    public Entity entityByUuid(UUID id) {
        for (Entity e : entities) {
            if (!e.m_213877_() && e.m_20148_().equals(id)) {
                return e;
            }
        }
        return null;
    }

    @Override
    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        // Parts of multipart entities such as the ender dragon are not added, unlike the game,
        // which tests each part against the box and the predicate.
        List<Entity> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) {
            if (e != except && !e.m_213877_() && e.m_20191_().m_82381_(box) && predicate.test(e)) {
                out.add(e);
            }
        }
        return out;
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) {
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box)) {
                T t = type.cast(e);
                if (predicate.test(t)) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    @Override
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof Player p && !e.m_213877_()) {
                out.add(p);
            }
        }
        return out;
    }

    // getNearestPlayer(x, y, z, maxDistance, predicate)
    @Nullable
    public Player m_5788_(double x, double y, double z, double maxDistance, @Nullable Predicate<Entity> predicate) {
        Player best = null;
        double bestDist = -1.0;
        for (Player p : m_6907_()) {
            if (predicate != null && !predicate.test(p)) {
                continue;
            }
            double d = p.m_20275_(x, y, z);
            if ((maxDistance < 0.0 || d < maxDistance * maxDistance) && (bestDist == -1.0 || d < bestDist)) {
                bestDist = d;
                best = p;
            }
        }
        return best;
    }

    // getNearestPlayer(x, y, z, maxDistance, creativePlayersToo)
    @Nullable
    public Player m_45924_(double x, double y, double z, double maxDistance, boolean creativePlayersToo) {
        // This is inverted against the game. Here true lets creative players count. In the game,
        // true leaves out creative and spectator players, and false leaves out only spectators.
        return m_5788_(x, y, z, maxDistance, e -> e instanceof Player p && !p.m_5833_() && (creativePlayersToo || !p.m_7500_()));
    }

    // getNearestPlayer(entity, maxDistance)
    @Nullable
    public Player m_45930_(Entity entity, double maxDistance) {
        // Passing false here leaves out creative players; the game's version of this call with
        // false still counts them.
        return m_45924_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), maxDistance, false);
    }

    // hasNearbyAlivePlayer
    public boolean m_45914_(double x, double y, double z, double range) {
        for (Player p : m_6907_()) {
            // A negative range gets squared, so -1 means within one block; in the game a negative
            // range means no limit.
            if (!p.m_5833_() && p.m_6084_() && p.m_20275_(x, y, z) < range * range) {
                return true;
            }
        }
        return false;
    }

    // broadcastEntityEvent: the client copy would handle it; nothing to send here
    public void m_7605_(Entity entity, byte event) {
    }

    // ------------------------------------------------------------------ explosions

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT;
    }

    // explode(source, x, y, z, radius, interaction)
    public Explosion m_254849_(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return m_255391_(source, x, y, z, radius, false, interaction);
    }

    // explode(source, x, y, z, radius, fire, interaction)
    public Explosion m_255391_(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Explosion.BlockInteraction blocks = switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            case MOB -> gameRules.m_46207_(GameRules.f_46132_) ? Explosion.BlockInteraction.DESTROY : Explosion.BlockInteraction.KEEP;
            default -> Explosion.BlockInteraction.DESTROY;
        };
        Explosion explosion = new Explosion(this, source, x, y, z, radius, blocks);
        if (f_46443_) {
            return explosion;
        }
        double reach = radius * 2.0;
        AABB area = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        DamageSource damage = m_269111_().m_269036_(source, source);
        for (Entity e : m_6249_(source, area, ent -> true)) {
            double dist = Math.sqrt(e.m_20275_(x, y, z)) / reach;
            if (dist > 1.0) {
                continue;
            }
            double ex = e.m_20185_() - x;
            double ey = e.m_20188_() - y;
            double ez = e.m_20189_() - z;
            double len = Math.sqrt(ex * ex + ey * ey + ez * ez);
            if (len == 0.0) {
                continue;
            }
            double impact = 1.0 - dist;
            // Damage and push depend on distance only. The game scales impact by how much of the
            // entity the blast can see, so walls give no shielding here.
            e.m_6469_(damage, (float) ((int) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0)));
            double push = impact;
            if (e instanceof LivingEntity living) {
                double resistance = living.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22278_);
                push = impact * (1.0 - resistance);
            }
            Vec3 knock = new Vec3(ex / len * push, ey / len * push, ez / len * push);
            e.m_20256_(e.m_20184_().m_82549_(knock));
            // Creative players are left out entirely; the game leaves out only creative players
            // who are flying.
            if (e instanceof Player p && !p.m_5833_() && !p.m_7500_()) {
                explosion.m_46078_().put(p, knock);
            }
        }
        if (explosion.m_254884_()) {
            int r = (int) Math.ceil(radius);
            BlockPos center = BlockPos.m_274561_(x, y, z);
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        BlockPos p = center.m_7918_(dx, dy, dz);
                        BlockState state = m_8055_(p);
                        if (state.m_60795_()) {
                            continue;
                        }
                        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
                        // Each block is judged alone by its distance and its own resistance, so
                        // nearer blocks never shield farther ones. The game's rays, by contrast,
                        // lose power through every block they cross.
                        double power = radius * (0.7 + f_46441_.m_188501_() * 0.6) - d * 0.75;
                        power -= (state.m_60734_().m_7325_() + 0.3) * 0.3;
                        if (power > 0.0 && state.m_60800_(this, p) >= 0.0F) {
                            explosion.m_46081_().add(p);
                        }
                    }
                }
            }
            for (BlockPos p : explosion.m_46081_()) {
                m_7740_(p, blocks == Explosion.BlockInteraction.DESTROY, source, 512);
            }
            if (fire) {
                for (BlockPos p : explosion.m_46081_()) {
                    if (f_46441_.m_188503_(3) == 0 && m_8055_(p).m_60795_() && m_8055_(p.m_7495_()).m_280296_()) {
                        m_46597_(p, Blocks.f_50083_.m_49966_());
                    }
                }
            }
        }
        return explosion;
    }

    // ------------------------------------------------------------------ sounds, particles, events (accepted, nothing drawn or played)

    @Override
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    // playSound(player, x, y, z, sound, source, volume, pitch)
    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    // playSound(player, entity, sound, source, volume, pitch)
    public void m_6269_(@Nullable Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    // playSound(player, pos, sound, source)
    public void m_247517_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source) {
    }

    // playLocalSound(x, y, z, sound, source, volume, pitch, distanceDelay)
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    // playLocalSound(pos, sound, source, volume, pitch, distanceDelay)
    public void m_245747_(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    // addParticle(particle, alwaysShow, ...)
    public void m_6493_(ParticleOptions particle, boolean alwaysShow, double x, double y, double z, double dx, double dy, double dz) {
    }

    // addAlwaysVisibleParticle
    public void m_7107_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    @Override
    public void m_5898_(@Nullable Player player, int type, BlockPos pos, int data) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]";
    }
}

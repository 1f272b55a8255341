/*
 * Spreads corrosion without end from registered source blocks, stored per level as saved data.
 * register flood-fills the connected corrosion around a source and queues its border positions.
 * Each server level tick then polls those queues under shared budgets, converts eligible blocks,
 * and queues their neighbours. A source is forgotten once its block stops being corrosion flagged
 * both SOURCE and INFINITE, and the queues are saved so spreading resumes after reload.
 */
package com.soldemex.scpoutline.util;

import com.soldemex.scpoutline.block.CorrosionBlock;
import com.soldemex.scpoutline.registry.ModBlocks;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scpoutline", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class InfiniteCorrosionSpread extends SavedData {
    private static final String ID = "scpoutline_infinite_corrosion";

    /**
     * Keyed by the long form of each source position; insertion order decides which sources are
     * served first when budgets run out.
     */
    private final Map<Long, Frontier> sources = new LinkedHashMap<>();

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // END phase only, and only on the server.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }
        get(level).tick(level, (CorrosionBlock) ModBlocks.CORROSION_BLOCK.get());
    }

    /**
     * A FIFO queue plus the set of positions currently in it, so a position is queued at most
     * once; poll removes it from both so it can be queued again.
     */
    private static final class Frontier {
        private final ArrayDeque<Long> queue = new ArrayDeque<>();
        private final Set<Long> pending = new HashSet<>();

        void add(BlockPos pos) {
            if (pending.add(pos.m_121878_())) {
                queue.add(pos.m_121878_());
            }
        }

        long poll() {
            long pos = queue.remove();
            pending.remove(pos);
            return pos;
        }
    }

    public static InfiniteCorrosionSpread get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                InfiniteCorrosionSpread::load,
                InfiniteCorrosionSpread::new,
                ID
        );
    }

    // Flood-fills the connected corrosion around the source and seeds the frontier with its boundary.
    public void register(ServerLevel level, BlockPos source, CorrosionBlock block) {
        if (sources.containsKey(source.m_121878_())) {
            return;
        }
        Frontier frontier = new Frontier();
        ArrayDeque<BlockPos> scan = new ArrayDeque<>();
        Set<Long> visited = new HashSet<>();
        scan.add(source);
        visited.add(source.m_121878_());
        // Scanning stops once 32768 positions are visited, so a very large body of corrosion is
        // registered only in part. Loaded neighbours holding the block are walked through, and all
        // others, unloaded ones included, become frontier.
        while (!scan.isEmpty() && visited.size() < 32768) {
            BlockPos current = scan.remove();
            for (Direction direction : Direction.values()) {
                BlockPos next = current.m_121945_(direction);
                if (!visited.add(next.m_121878_())) {
                    continue;
                }
                if (level.m_46805_(next) && level.m_8055_(next).m_60713_(block)) {
                    scan.add(next);
                } else {
                    frontier.add(next);
                }
            }
        }
        sources.put(source.m_121878_(), frontier);
        m_77762_();
    }

    public void tick(ServerLevel level, CorrosionBlock block) {
        int writes = 256;
        int inspected = 2048;
        Iterator<Map.Entry<Long, Frontier>> iterator = sources.entrySet().iterator();
        while (iterator.hasNext() && writes > 0 && inspected > 0) {
            Map.Entry<Long, Frontier> source = iterator.next();
            BlockPos origin = BlockPos.m_122022_(source.getKey());
            if (!level.m_46805_(origin)) {
                continue;
            }
            BlockState root = level.m_8055_(origin);
            // A source whose origin chunk is unloaded is skipped but kept.
            if (!root.m_60713_(block) || !root.m_61143_(CorrosionBlock.SOURCE) || !root.m_61143_(CorrosionBlock.INFINITE)) {
                iterator.remove();
                m_77762_();
                continue;
            }

            Frontier frontier = source.getValue();
            // All sources share 256 writes and 2048 inspections per tick. Each source gets 256
            // divided by the source count, kept between 1 and 64: 3 sources get 64, 10 get 25, and
            // 300 still get 1.
            int localWrites = Math.max(1, Math.min(64, 256 / Math.max(1, sources.size())));
            for (int scanCount = 512; scanCount-- > 0 && writes > 0 && localWrites > 0 && inspected-- > 0
                    && !frontier.queue.isEmpty(); ) {
                BlockPos pos = BlockPos.m_122022_(frontier.poll());
                // Positions for which m_151570_ holds are dropped for good, while unloaded
                // positions go to the back of the queue.
                if (level.m_151570_(pos)) {
                    continue;
                }
                if (!level.m_46805_(pos)) {
                    frontier.add(pos);
                    continue;
                }
                BlockState state = level.m_8055_(pos);
                // Positions failing these checks, such as those already holding the block or with
                // a negative m_60800_, are dropped without spending the write budget.
                if (state.m_60713_(block) || state.m_60795_() || !state.m_60819_().m_76178_()
                        || state.m_155947_() || state.m_60800_(level, pos) < 0.0F) {
                    continue;
                }
                // Only a successful placement spends budget and queues the six neighbours.
                if (level.m_7731_(pos, CorrosionBlock.infiniteInfectedState(block), 3)) {
                    writes--;
                    localWrites--;
                    for (Direction direction : Direction.values()) {
                        frontier.add(pos.m_121945_(direction));
                    }
                }
            }
        }
        // Saved every tick while sources exist, because polling alone changes the stored queues.
        if (!sources.isEmpty()) {
            m_77762_();
        }
    }

    private static InfiniteCorrosionSpread load(CompoundTag tag) {
        InfiniteCorrosionSpread data = new InfiniteCorrosionSpread();
        for (Tag raw : tag.m_128437_("Sources", 10)) {
            CompoundTag entry = (CompoundTag) raw;
            Frontier frontier = new Frontier();
            for (long pos : entry.m_128467_("Frontier")) {
                frontier.add(BlockPos.m_122022_(pos));
            }
            data.sources.put(entry.m_128454_("Source"), frontier);
        }
        return data;
    }

    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        sources.forEach((source, frontier) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128356_("Source", source);
            // Each frontier is stored as a long array in queue order; load rebuilds it through
            // add, which merges duplicates.
            entry.m_128388_("Frontier", frontier.queue.stream().mapToLong(Long::longValue).toArray());
            list.add(entry);
        });
        tag.m_128365_("Sources", list);
        return tag;
    }
}

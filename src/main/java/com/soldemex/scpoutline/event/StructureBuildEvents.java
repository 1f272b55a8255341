/*
 * Animates the placement of structure templates over many server ticks, and shows particle-only
 * previews of where a template's blocks would go. The two queue methods load a template and
 * flatten it into a sorted list of relative block entries plus entity entries. They store a job
 * per level in one of two static maps keyed by the level key, and the FORGE tick handler works
 * through those maps at the end of each server level tick. Build jobs share a per-tick block cap
 * and a wall-clock budget; once a job's cursor passes its last entry, it runs a containment
 * sequence over several ticks, spawns the template entities and leaves the list. Preview jobs only
 * emit particles until their lifetime runs out.
 */
package com.soldemex.scpoutline.event;

import com.soldemex.scpoutline.block.Scp106ContainmentBlock;
import com.soldemex.scpoutline.registry.ModBlocks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scpoutline", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class StructureBuildEvents {
    /**
     * Lower and upper bound of one job's per-tick quota; computeBlocksPerTick eases from the first
     * toward the second as the job's cursor advances.
     */
    private static final int BLOCKS_PER_TICK_MIN = 128;
    private static final int BLOCKS_PER_TICK_MAX = 384;
    // Global per-tick block cap shared by all queued jobs.
    private static final int GLOBAL_BLOCKS_PER_TICK = 768;
    /**
     * 4,000,000 ns is 4 ms per tick, shared by every build job of one level; it is checked before
     * each entry, so a job can stop mid-quota and resume from its cursor next tick.
     */
    private static final long BUILD_BUDGET_NANOS = 4_000_000L;
    /**
     * Value a job's cooldown is reset to after it runs; with 1, the pre-decrement in
     * processBuildJobs reaches 0 every tick, so every job runs every tick.
     */
    private static final int TICK_INTERVAL = 1;
    /**
     * Preview lifetime in ticks, decremented once per processed tick whether or not particles are
     * emitted.
     */
    private static final int PREVIEW_LIFETIME_TICKS = 200;
    /**
     * Previews emit particles only on ticks where the level's game time is a multiple of 12.
     */
    private static final int PREVIEW_PULSE_INTERVAL = 12;
    /**
     * Delay between the containment bootstrap and the entity spawn: after the bootstrap tick, 12
     * ticks count it down to 0, and the spawn happens on the 13th.
     */
    private static final int SCP106_PRESPAWN_SYNC_TICKS = 12;
    /**
     * The countdown goes 11, 10, 9, 8 on the four ticks after the bootstrap, so the one-time lever
     * re-arm runs on the fourth of them.
     */
    private static final int SCP106_LEVER_REPOWER_AT_REMAIN = 8;
    /**
     * Count handed to Scp106ContainmentBlock.bootstrapActive when the levers are re-armed.
     */
    private static final int SCP106_BOOTSTRAP_FORCE_TICKS = 240;
    /**
     * The lever scan box is the containment blocks' bounding box grown by 12 on each X and Z side
     * and by 8 on each Y side.
     */
    private static final int CONTAINMENT_LEVER_SCAN_MARGIN_XZ = 12;
    private static final int CONTAINMENT_LEVER_SCAN_MARGIN_Y = 8;
    /**
     * Compared with each template entity's "id" string to decide whether a build needs the
     * containment sequence.
     */
    private static final ResourceLocation SCP106_ENTITY_ID = new ResourceLocation("scpoutline", "scp106");
    /**
     * Active build jobs per level key. A key is removed once its list empties, so a missing key
     * means there is no work for that level.
     */
    private static final Map<ResourceKey<Level>, List<BuildJob>> JOBS = new HashMap<>();
    /**
     * Active preview jobs per level key, with the same empty-list removal rule as JOBS.
     */
    private static final Map<ResourceKey<Level>, List<PreviewJob>> PREVIEW_JOBS = new HashMap<>();

    private StructureBuildEvents() {
    }

    /**
     * Only server levels have jobs. Their jobs are dropped rather than finished, so blocks already
     * placed stay and template entities are not spawned.
     */
    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            JOBS.remove(level.m_46472_());
            PREVIEW_JOBS.remove(level.m_46472_());
        }
    }

    /**
     * Returns true when a build job is queued or the direct fallback placement reports success.
     * Returns false if the template is missing, a build is already queued at this origin, or any
     * target position fails m_151570_. A preview at the same origin is cancelled first, even when
     * this call then returns false.
     */
    public static boolean queueAnimatedBuild(
            ServerLevel level,
            BlockPos origin,
            ResourceLocation structureId,
            @Nullable Player sourcePlayer
    ) {
        cancelPreviewAt(level, origin);

        // The template is looked up by id; an empty Optional ends the call without queuing
        // anything.
        Optional<StructureTemplate> maybeTemplate = level.m_215082_().m_230407_(structureId);
        if (maybeTemplate.isEmpty()) {
            return false;
        }

        StructureTemplate template = maybeTemplate.get();
        List<AnimatedBlock> blocks = extractBlocks(template);
        List<AnimatedEntity> entities = extractEntities(template);
        // With no usable block entries (for example an empty palette), the template is placed in
        // one step with no mirror or rotation, and that call's result is returned; no job is
        // queued and no message is sent.
        if (blocks.isEmpty()) {
            StructurePlaceSettings fallback = new StructurePlaceSettings()
                    .m_74377_(Mirror.NONE)
                    .m_74379_(Rotation.NONE)
                    .m_74392_(false);
            return template.m_230328_(level, origin, origin, fallback, level.f_46441_, 3);
        }

        // Only one build per exact origin is allowed at a time; a second request at the same
        // origin fails while the first is still in the list.
        for (BuildJob existing : JOBS.getOrDefault(level.m_46472_(), List.of())) {
            if (existing.origin.equals(origin)) {
                return false;
            }
        }

        // Every target position is checked before anything is queued, so an out-of-range entry
        // rejects the whole build instead of leaving it half placed. Entity positions are not
        // checked.
        for (AnimatedBlock block : blocks) {
            if (level.m_151570_(origin.m_121955_(block.relativePos))) {
                return false;
            }
        }

        // The job keeps the extracted lists as they are; the cursor and containment tracking start
        // empty.
        BuildJob job = new BuildJob(structureId, origin.m_7949_(), blocks, entities);

        JOBS.computeIfAbsent(level.m_46472_(), key -> new ArrayList<>()).add(job);
        if (sourcePlayer != null) {
            sourcePlayer.m_5661_(Component.m_237115_("message.scpoutline.structure_anim_start"), true);
        }
        return true;
    }

    /**
     * Returns false when the template is missing, has no block entries, or leaves no eligible
     * position; on success any earlier preview at this origin has already been replaced.
     */
    public static boolean queuePreview(
            ServerLevel level,
            BlockPos origin,
            ResourceLocation structureId,
            @Nullable Player sourcePlayer
    ) {
        cancelPreviewAt(level, origin);

        Optional<StructureTemplate> maybeTemplate = level.m_215082_().m_230407_(structureId);
        if (maybeTemplate.isEmpty()) {
            return false;
        }

        List<AnimatedBlock> blocks = extractBlocks(maybeTemplate.get());
        if (blocks.isEmpty()) {
            return false;
        }

        List<PreviewPlacedBlock> placed = new ArrayList<>(blocks.size());
        for (AnimatedBlock block : blocks) {
            // These two cases are the ones the build loop never sets a block for, so the preview
            // marks only cells that would receive a block.
            if (block.state.m_60795_() || block.state.m_60713_(Blocks.f_50454_)) {
                continue;
            }
            BlockPos worldPos = origin.m_121955_(block.relativePos);
            // Positions are filtered once, at queue time; cells failing m_46749_ now stay out of
            // the preview even if that changes later.
            if (!level.m_46749_(worldPos)) {
                continue;
            }
            placed.add(new PreviewPlacedBlock(worldPos.m_7949_()));
        }

        if (placed.isEmpty()) {
            return false;
        }

        PreviewJob job = new PreviewJob(origin.m_7949_(), placed, PREVIEW_LIFETIME_TICKS);
        PREVIEW_JOBS.computeIfAbsent(level.m_46472_(), key -> new ArrayList<>()).add(job);
        if (sourcePlayer != null) {
            sourcePlayer.m_5661_(Component.m_237115_("message.scpoutline.structure_preview_start"), true);
        }
        return true;
    }

    /**
     * Runs only in the END phase, only on ServerLevel instances and only when m_5776_ is false;
     * builds are advanced before previews in the same tick.
     */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.level.m_5776_() || !(event.level instanceof ServerLevel serverLevel)) {
            return;
        }

        processBuildJobs(serverLevel);
        processPreviewJobs(serverLevel);
    }

    /**
     * Advances every build job of one level by at most its quota, then moves finished jobs through
     * the containment and entity-spawn steps, one step per tick, before removing them.
     */
    private static void processBuildJobs(ServerLevel serverLevel) {
        List<BuildJob> jobs = JOBS.get(serverLevel.m_46472_());
        if (jobs == null || jobs.isEmpty()) {
            return;
        }

        // Both limits are shared by all jobs of this level in this tick. Once remaining reaches 0,
        // later jobs get quota 0 but can still advance their post-build steps.
        long deadline = System.nanoTime() + BUILD_BUDGET_NANOS;
        int remaining = GLOBAL_BLOCKS_PER_TICK;

        // Round-robin multiple jobs so they share the global budget this tick.
        if (jobs.size() > 1) {
            // Rotating by -1 moves the first job to the end, for example [A, B, C] becomes [B, C,
            // A], so the job that claims the budget first changes every tick.
            Collections.rotate(jobs, -1);
        }

        Iterator<BuildJob> iterator = jobs.iterator();
        while (iterator.hasNext()) {
            BuildJob job = iterator.next();
            // Pre-decrement: a job with cooldown 1 reaches 0 and runs, and the cooldown is then
            // reset before its quota is taken.
            if (--job.cooldownTicks > 0) {
                continue;
            }
            job.cooldownTicks = TICK_INTERVAL;

            // Example: 768 left and a job half done gives min(768, 192) = 192, so the next job in
            // the list can take at most min(576, its own rate).
            int blockQuota = Math.min(remaining, computeBlocksPerTick(job));
            int placed = 0;
            int effects = 0;
            // Batch placement and stop if the time budget is exceeded.
            while (placed < blockQuota && job.cursor < job.blocks.size() && System.nanoTime() < deadline) {
                // The cursor and both counters advance before the skip checks, so skipped entries
                // still use up quota and the global cap.
                AnimatedBlock next = job.blocks.get(job.cursor++);
                BlockPos worldPos = job.origin.m_121955_(next.relativePos);
                placed++;
                remaining--;

                // Entries of this state take a slot but leave the world untouched, so whatever is
                // already there stays.
                if (next.state.m_60713_(Blocks.f_50454_)) {
                    continue;
                }
                // For entries whose state passes m_60795_, the world is written only when the
                // current state there does not, so cells that already match get no update.
                if (next.state.m_60795_()) {
                    if (!serverLevel.m_8055_(worldPos).m_60795_()) {
                        serverLevel.m_7731_(worldPos, next.state, 3);
                    }
                    continue;
                }

                serverLevel.m_7731_(worldPos, next.state, 3);

                // Block entity data is copied and its x, y, z are replaced with the world position
                // before loading, so the stored template tag is never mutated and the loaded data
                // points at the real location rather than the template-relative one.
                if (next.blockEntityTag != null) {
                    BlockEntity blockEntity = serverLevel.m_7702_(worldPos);
                    if (blockEntity != null) {
                        CompoundTag beTag = next.blockEntityTag.m_6426_();
                        beTag.m_128405_("x", worldPos.m_123341_());
                        beTag.m_128405_("y", worldPos.m_123342_());
                        beTag.m_128405_("z", worldPos.m_123343_());
                        blockEntity.m_142466_(beTag);
                        blockEntity.m_6596_();
                        // The update goes through the block entity's own level when it has one,
                        // with the same state passed as both old and new.
                        if (blockEntity.m_58904_() != null) {
                            blockEntity.m_58904_().m_7260_(worldPos, next.state, next.state, 3);
                        }
                    }
                }

                // At most two effect calls per job per tick, on the first entry and on every 64th.
                // Because placed also counts skipped entries, a skipped first entry means the next
                // chance is at placed == 64.
                if (effects < 2 && (placed == 1 || placed % 64 == 0)) {
                    emitBuildFx(serverLevel, job.origin, worldPos, next.state, job.cursor, job.blocks.size());
                    effects++;
                }

                // Containment positions are collected as they are placed; the LinkedHashSet drops
                // duplicates and keeps placement order for the later passes.
                if (next.state.m_60713_(ModBlocks.SCP106_CONTAINMENT_BLOCK.get())) {
                    job.containmentBlocks.add(worldPos.m_7949_());
                }
            }

            // Track completion for the job; entities will be spawned once blocks finish.
            if (job.cursor >= job.blocks.size()) {
                // The bootstrap runs only when the job carries the SCP-106 entity and placed at
                // least one containment block. Otherwise the delay stays 0 and entities spawn on
                // the same tick the last entry is processed. Each continue below keeps the job in
                // the list for another tick.
                if (!job.containmentBootstrapDone && job.requiresContainmentBootstrap()) {
                    bootstrapContainmentBeforeScp106Spawn(serverLevel, job.origin, job.containmentBlocks);
                    job.containmentBootstrapDone = true;
                    // After this, the 12-tick countdown runs on later ticks before the spawn step.
                    job.entitySpawnDelayTicks = SCP106_PRESPAWN_SYNC_TICKS;
                    continue;
                }
                if (job.entitySpawnDelayTicks > 0) {
                    job.entitySpawnDelayTicks--;
                    // Re-arm levers once shortly before entity spawn.
                    if (!job.containmentLeverRepowered && job.entitySpawnDelayTicks <= SCP106_LEVER_REPOWER_AT_REMAIN) {
                        forceSetLeversAroundContainment(serverLevel, job.containmentBlocks, true);
                        Scp106ContainmentBlock.bootstrapActive(serverLevel, job.containmentBlocks, SCP106_BOOTSTRAP_FORCE_TICKS);
                        refreshContainmentAfterBuild(serverLevel, job.containmentBlocks);
                        serverLevel.m_5594_(null, job.origin, SoundEvents.f_12088_, SoundSource.BLOCKS, 0.45F, 1.45F);
                        job.containmentLeverRepowered = true;
                    }
                    // Checked after the decrement, so extra refreshes happen at remaining counts
                    // 9, 6, 3 and 0.
                    if (job.entitySpawnDelayTicks % 3 == 0) {
                        refreshContainmentAfterBuild(serverLevel, job.containmentBlocks);
                    }
                    continue;
                }
                // The job is removed later in this same pass, so this block runs once per job; the
                // guard only matters if removal is ever delayed.
                if (!job.entitiesPlaced) {
                    spawnTemplateEntities(serverLevel, job.origin, job.entities);
                    serverLevel.m_5594_(null, job.origin, SoundEvents.f_11736_, SoundSource.BLOCKS, 0.7F, 1.2F);
                    serverLevel.m_8767_(
                            ParticleTypes.f_123810_,
                            job.origin.m_123341_() + 0.5,
                            job.origin.m_123342_() + 1.0,
                            job.origin.m_123343_() + 0.5,
                            36,
                            1.4,
                            1.1,
                            1.4,
                            0.02
                    );
                    job.entitiesPlaced = true;
                }
                // Final refresh, plus later stabilisation requests for any containment blocks, and
                // then the job leaves the list for good.
                refreshContainmentAfterBuild(serverLevel, job.containmentBlocks);
                if (!job.containmentBlocks.isEmpty()) {
                    scheduleContainmentStabilize(serverLevel, job.containmentBlocks);
                }
                iterator.remove();
            }
        }

        // Drops the level's key once its last build finishes, keeping the map's empty-means-absent
        // rule.
        if (jobs.isEmpty()) {
            JOBS.remove(serverLevel.m_46472_());
        }
    }

    /**
     * For each recorded position that still holds the containment block, calls
     * Scp106ContainmentBlock.forceRefresh and then passes the block with 1, 6 and 14 to m_186460_.
     * Replaced positions are skipped. Every call adds new requests, and the sequence in
     * processBuildJobs calls this several times.
     */
    private static void refreshContainmentAfterBuild(ServerLevel level, Set<BlockPos> containmentBlocks) {
        if (containmentBlocks.isEmpty()) {
            return;
        }
        for (BlockPos pos : containmentBlocks) {
            if (!level.m_8055_(pos).m_60713_(ModBlocks.SCP106_CONTAINMENT_BLOCK.get())) {
                continue;
            }
            Scp106ContainmentBlock.forceRefresh(level, pos);
            level.m_186460_(pos, ModBlocks.SCP106_CONTAINMENT_BLOCK.get(), 1);
            level.m_186460_(pos, ModBlocks.SCP106_CONTAINMENT_BLOCK.get(), 6);
            level.m_186460_(pos, ModBlocks.SCP106_CONTAINMENT_BLOCK.get(), 14);
        }
    }

    /**
     * Force containment into a clean, controllable state right before entity spawn.
     */
    private static void bootstrapContainmentBeforeScp106Spawn(
            ServerLevel level,
            BlockPos origin,
            Set<BlockPos> containmentBlocks
    ) {
        // Nothing to reset when no containment block was placed; levers are left as they are and
        // no sound plays.
        if (containmentBlocks.isEmpty()) {
            return;
        }

        // The block's own bootstrap state is cleared before the states are rewritten. For each
        // position still holding the block, ACTIVE is set false and BREAK_STAGE 0 where those
        // properties exist.
        Scp106ContainmentBlock.clearBootstrap(level, containmentBlocks);
        for (BlockPos pos : containmentBlocks) {
            BlockState state = level.m_8055_(pos);
            if (!state.m_60713_(ModBlocks.SCP106_CONTAINMENT_BLOCK.get())) {
                continue;
            }
            BlockState reset = state;
            if (reset.m_61138_(Scp106ContainmentBlock.ACTIVE) && reset.m_61143_(Scp106ContainmentBlock.ACTIVE)) {
                reset = reset.m_61124_(Scp106ContainmentBlock.ACTIVE, false);
            }
            if (reset.m_61138_(Scp106ContainmentBlock.BREAK_STAGE)) {
                reset = reset.m_61124_(Scp106ContainmentBlock.BREAK_STAGE, 0);
            }
            // reset stays the same object when no property changed, so blocks already in the reset
            // state are not written again.
            if (reset != state) {
                level.m_7731_(pos, reset, 3);
            }
        }

        // Normalize levers to OFF so the later re-arm is a 0->1 change.
        forceSetLeversAroundContainment(level, containmentBlocks, false);
        refreshContainmentAfterBuild(level, containmentBlocks);
        level.m_5594_(null, origin, SoundEvents.f_12088_, SoundSource.BLOCKS, 0.45F, 0.6F);
    }

    /**
     * Sets the f_61448_ property of every Blocks.f_50164_ block in the grown bounding box to the
     * given value, writing only blocks whose value differs. Example: one containment block at (0,
     * 64, 0) scans x and z from -12 to 12 and y from 56 to 72, which is 25 × 17 × 25 = 10,625
     * cells. Spread-out containment blocks make the box, and the cost, much larger.
     */
    private static void forceSetLeversAroundContainment(
            ServerLevel level,
            Set<BlockPos> containmentBlocks,
            boolean powered
    ) {
        if (containmentBlocks.isEmpty()) {
            return;
        }
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (BlockPos pos : containmentBlocks) {
            minX = Math.min(minX, pos.m_123341_());
            minY = Math.min(minY, pos.m_123342_());
            minZ = Math.min(minZ, pos.m_123343_());
            maxX = Math.max(maxX, pos.m_123341_());
            maxY = Math.max(maxY, pos.m_123342_());
            maxZ = Math.max(maxZ, pos.m_123343_());
        }
        // One mutable position is reused for every cell of the scan rather than allocating a new
        // position per cell.
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = minX - CONTAINMENT_LEVER_SCAN_MARGIN_XZ; x <= maxX + CONTAINMENT_LEVER_SCAN_MARGIN_XZ; x++) {
            for (int y = minY - CONTAINMENT_LEVER_SCAN_MARGIN_Y; y <= maxY + CONTAINMENT_LEVER_SCAN_MARGIN_Y; y++) {
                for (int z = minZ - CONTAINMENT_LEVER_SCAN_MARGIN_XZ; z <= maxZ + CONTAINMENT_LEVER_SCAN_MARGIN_XZ; z++) {
                    cursor.m_122178_(x, y, z);
                    BlockState state = level.m_8055_(cursor);
                    if (!state.m_60713_(Blocks.f_50164_) || !state.m_61138_(BlockStateProperties.f_61448_)) {
                        continue;
                    }
                    if (state.m_61143_(BlockStateProperties.f_61448_) != powered) {
                        level.m_7731_(cursor, state.m_61124_(BlockStateProperties.f_61448_, powered), 3);
                    }
                }
            }
        }
    }

    /**
     * Counts every preview down once per tick and removes it at zero. On pulse ticks it emits one
     * particle for each of a rotating sample of the preview's positions.
     */
    private static void processPreviewJobs(ServerLevel serverLevel) {
        List<PreviewJob> jobs = PREVIEW_JOBS.get(serverLevel.m_46472_());
        if (jobs == null || jobs.isEmpty()) {
            return;
        }

        // With a 200-tick lifetime and a pulse every 12 game ticks, a preview pulses about 16
        // times.
        boolean shouldPulse = (serverLevel.m_46467_() % PREVIEW_PULSE_INTERVAL) == 0L;
        Iterator<PreviewJob> iterator = jobs.iterator();
        while (iterator.hasNext()) {
            PreviewJob job = iterator.next();
            job.ticksLeft--;
            if (job.ticksLeft <= 0) {
                restorePreviewBlocks(serverLevel, job);
                iterator.remove();
                continue;
            }

            if (!shouldPulse || job.blocks.isEmpty()) {
                continue;
            }

            // The sample size is blocks / 24, clamped to 4..24: 50 blocks gives 4, 300 gives 12
            // and 1000 gives 24. With fewer than 4 blocks, some positions get more than one
            // particle per pulse.
            int sampleCount = Math.min(24, Math.max(4, job.blocks.size() / 24));
            for (int i = 0; i < sampleCount; i++) {
                // sampleCursor keeps running between pulses and wraps with the modulo, so
                // consecutive pulses walk through the list rather than repeating the same
                // positions.
                PreviewPlacedBlock block = job.blocks.get(job.sampleCursor++ % job.blocks.size());
                BlockPos worldPos = block.worldPos;
                serverLevel.m_8767_(
                        ParticleTypes.f_123810_,
                        worldPos.m_123341_() + 0.5,
                        worldPos.m_123342_() + 0.7,
                        worldPos.m_123343_() + 0.5,
                        1,
                        0.08,
                        0.15,
                        0.08,
                        0.0
                );
            }
        }

        if (jobs.isEmpty()) {
            PREVIEW_JOBS.remove(serverLevel.m_46472_());
        }
    }

    /**
     * Quadratic ease on the fraction of entries processed: cursor 0 gives 128, half done gives 128
     * + round(256 × 0.25) = 192, three quarters gives 272, and complete gives 384. The max(1, …)
     * avoids dividing by zero on an empty list.
     */
    private static int computeBlocksPerTick(BuildJob job) {
        int total = Math.max(1, job.blocks.size());
        float progress = (float) job.cursor / (float) total;
        float eased = progress * progress;
        int burst = BLOCKS_PER_TICK_MIN + Math.round((BLOCKS_PER_TICK_MAX - BLOCKS_PER_TICK_MIN) * eased);
        return Mth.m_14045_(burst, BLOCKS_PER_TICK_MIN, BLOCKS_PER_TICK_MAX);
    }

    /**
     * Emits three particle bursts at the block centre and at a point taken from origin and block
     * centre with factor 0.35 through Mth.m_14139_. The cursor passed in is the job-wide index,
     * and this is only called on the first or a 64th entry of a tick, so the stride tests below
     * see only those cursors.
     */
    private static void emitBuildFx(
            ServerLevel level,
            BlockPos origin,
            BlockPos pos,
            BlockState state,
            int cursor,
            int totalBlocks
    ) {
        int fxStride = 4;
        double x = pos.m_123341_() + 0.5;
        double y = pos.m_123342_() + 0.5;
        double z = pos.m_123343_() + 0.5;
        double ox = origin.m_123341_() + 0.5;
        double oy = origin.m_123342_() + 0.8;
        double oz = origin.m_123343_() + 0.5;
        double linkT = 0.35;
        double lx = Mth.m_14139_(linkT, ox, x);
        double ly = Mth.m_14139_(linkT, oy, y);
        double lz = Mth.m_14139_(linkT, oz, z);

        double progress = totalBlocks <= 0 ? 1.0 : (double) cursor / (double) totalBlocks;

        level.m_8767_(ParticleTypes.f_175830_, x, y, z, 1, 0.24, 0.24, 0.24, 0.015);
        level.m_8767_(ParticleTypes.f_123810_, x, y + 0.2, z, 1, 0.05, 0.08, 0.05, 0.002);
        level.m_8767_(ParticleTypes.f_123809_, lx, ly, lz, 2, 0.07, 0.07, 0.07, 0.0);

        if (cursor % 5 == 0) {
            level.m_8767_(ParticleTypes.f_123797_, x, y, z, 2, 0.16, 0.16, 0.16, 0.02);
        }

        // Evaluates to max(4, 12) = 12. The sound depends on the placed state: DoorBlock, deferred
        // light, or anything else, the last with pitch 1.1 to 1.38 from the level random.
        int soundStride = Math.max(4, fxStride * 3);
        if (cursor % soundStride == 0) {
            if (state.m_60734_() instanceof DoorBlock) {
                level.m_5594_(null, pos, SoundEvents.f_12056_, SoundSource.BLOCKS, 0.35F, 1.35F);
            } else if (isDeferredPlacementBlock(state)) {
                level.m_5594_(null, pos, SoundEvents.f_12374_, SoundSource.BLOCKS, 0.24F, 1.22F);
            } else {
                level.m_5594_(null, pos, SoundEvents.f_12447_, SoundSource.BLOCKS, 0.24F, 1.1F + level.f_46441_.m_188501_() * 0.28F);
            }
        }

        // Evaluates to max(22, 72) = 72. The burst's pitch rises from 0.75 at the start to 1.2 at
        // completion.
        int burstStride = Math.max(22, fxStride * 18);
        if (cursor % burstStride == 0) {
            float pitch = 0.75F + (float) (progress * 0.45D);
            level.m_5594_(null, origin, SoundEvents.f_12376_, SoundSource.BLOCKS, 0.32F, pitch);
            level.m_8767_(ParticleTypes.f_123810_, ox, oy, oz, 6, 0.65, 0.45, 0.65, 0.02);
        }
    }

    /**
     * Later requests for each position still holding the containment block, at 20, 40 and 80,
     * added after the final refresh's 1, 6 and 14.
     */
    private static void scheduleContainmentStabilize(ServerLevel level, Set<BlockPos> containmentBlocks) {
        for (BlockPos pos : containmentBlocks) {
            if (!level.m_8055_(pos).m_60713_(ModBlocks.SCP106_CONTAINMENT_BLOCK.get())) {
                continue;
            }
            level.m_186460_(pos, ModBlocks.SCP106_CONTAINMENT_BLOCK.get(), 20);
            level.m_186460_(pos, ModBlocks.SCP106_CONTAINMENT_BLOCK.get(), 40);
            level.m_186460_(pos, ModBlocks.SCP106_CONTAINMENT_BLOCK.get(), 80);
        }
    }

    /**
     * Spawns a copy of each template entity whose tag has a string "id" at origin plus its stored
     * offset. Offsets are not rotated, matching how the blocks are placed without rotation.
     */
    private static void spawnTemplateEntities(ServerLevel level, BlockPos origin, List<AnimatedEntity> entities) {
        if (entities.isEmpty()) {
            return;
        }

        for (AnimatedEntity info : entities) {
            CompoundTag nbt = info.entityNbt.m_6426_();
            if (!nbt.m_128425_("id", Tag.TAG_STRING)) {
                continue;
            }
            // The stored UUID keys are removed so a spawned entity does not carry over the
            // identifiers saved in the template.
            nbt.m_128473_("UUID");
            nbt.m_128473_("UUIDMost");
            nbt.m_128473_("UUIDLeast");

            double x = origin.m_123341_() + info.relX;
            double y = origin.m_123342_() + info.relY;
            double z = origin.m_123343_() + info.relZ;

            // Pos is written into the tag and then set again in the creation callback with the
            // entity's own yaw and pitch; Motion is zeroed. A null result is skipped without an
            // error.
            nbt.m_128365_("Pos", createDoubleList(x, y, z));
            nbt.m_128365_("Motion", createDoubleList(0.0, 0.0, 0.0));

            Entity entity = EntityType.m_20645_(nbt, level, created -> {
                created.m_7678_(x, y, z, created.m_146908_(), created.m_146909_());
                return created;
            });
            if (entity != null) {
                level.m_47205_(entity);
            }
        }
    }

    /**
     * Builds a three-element list of DoubleTag in x, y, z order, the layout used for the Pos and
     * Motion tags above.
     */
    private static ListTag createDoubleList(double x, double y, double z) {
        ListTag list = new ListTag();
        list.add(DoubleTag.m_128500_(x));
        list.add(DoubleTag.m_128500_(y));
        list.add(DoubleTag.m_128500_(z));
        return list;
    }

    /**
     * Serialises the template to a tag and reads "palette", or the first entry of "palettes" when
     * the former is empty. It then turns each "blocks" entry into a relative position, a palette
     * state and an optional copied "nbt" tag. Entries with an out-of-range state index or fewer
     * than three position ints are dropped.
     */
    private static List<AnimatedBlock> extractBlocks(StructureTemplate template) {
        CompoundTag saved = template.m_74618_(new CompoundTag());

        ListTag paletteTag = saved.m_128437_("palette", Tag.TAG_COMPOUND);
        if (paletteTag.isEmpty() && saved.m_128425_("palettes", Tag.TAG_LIST)) {
            ListTag palettes = saved.m_128437_("palettes", Tag.TAG_LIST);
            if (!palettes.isEmpty()) {
                paletteTag = palettes.m_128744_(0);
            }
        }
        if (paletteTag.isEmpty()) {
            return List.of();
        }

        List<BlockState> palette = new ArrayList<>(paletteTag.size());
        for (int i = 0; i < paletteTag.size(); i++) {
            CompoundTag stateTag = paletteTag.m_128728_(i);
            palette.add(NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), stateTag));
        }

        ListTag blocksTag = saved.m_128437_("blocks", Tag.TAG_COMPOUND);
        List<AnimatedBlock> output = new ArrayList<>(blocksTag.size());
        for (int i = 0; i < blocksTag.size(); i++) {
            CompoundTag blockTag = blocksTag.m_128728_(i);
            int stateIdx = blockTag.m_128451_("state");
            if (stateIdx < 0 || stateIdx >= palette.size()) {
                continue;
            }

            ListTag posList = blockTag.m_128437_("pos", Tag.TAG_INT);
            if (posList.size() < 3) {
                continue;
            }

            BlockPos rel = new BlockPos(posList.m_128763_(0), posList.m_128763_(1), posList.m_128763_(2));
            BlockState state = palette.get(stateIdx);
            CompoundTag beTag = blockTag.m_128425_("nbt", Tag.TAG_COMPOUND)
                    ? blockTag.m_128469_("nbt").m_6426_()
                    : null;
            output.add(new AnimatedBlock(rel, state, beTag));
        }

        // Deferred blocks last; otherwise bottom-up, then center-out.
        output.sort(Comparator
                .comparing((AnimatedBlock b) -> isDeferredPlacementBlock(b.state))
                .thenComparingInt(b -> b.relativePos.m_123342_())
                .thenComparingInt(b -> Math.abs(b.relativePos.m_123341_()) + Math.abs(b.relativePos.m_123343_())));
        return output;
    }

    /**
     * Shared by the placement order, the build sound choice and the preview state mapping.
     */
    private static boolean isDeferredPlacementBlock(BlockState state) {
        return state.m_60713_(ModBlocks.CEILING_LIGHT.get()) || state.m_60713_(ModBlocks.BROKEN_CEILING_LIGHT.get());
    }

    private static BlockState previewBlockStateFor(BlockState targetState) {
        if (targetState.m_60734_() instanceof DoorBlock) {
            return Blocks.f_50203_.m_49966_();
        }
        if (isDeferredPlacementBlock(targetState)) {
            return Blocks.f_50204_.m_49966_();
        }
        return Blocks.f_50205_.m_49966_();
    }

    @Nullable
    private static CompoundTag captureBlockEntityTag(ServerLevel level, BlockPos pos) {
        BlockEntity be = level.m_7702_(pos);
        return be == null ? null : be.m_187480_();
    }

    private static void restorePreviewBlocks(ServerLevel level, PreviewJob job) {
        // Preview only shows particles and changes no world blocks, so there is nothing to restore.
    }

    /**
     * Removes every preview job at exactly this origin and drops the level's key if its list
     * becomes empty. Both queue methods call this before loading the template.
     */
    private static void cancelPreviewAt(ServerLevel level, BlockPos origin) {
        List<PreviewJob> jobs = PREVIEW_JOBS.get(level.m_46472_());
        if (jobs == null || jobs.isEmpty()) {
            return;
        }
        Iterator<PreviewJob> iterator = jobs.iterator();
        while (iterator.hasNext()) {
            PreviewJob job = iterator.next();
            if (!job.origin.equals(origin)) {
                continue;
            }
            restorePreviewBlocks(level, job);
            iterator.remove();
        }
        if (jobs.isEmpty()) {
            PREVIEW_JOBS.remove(level.m_46472_());
        }
    }

    /**
     * Serialises the template again and keeps only "entities" entries with at least three position
     * doubles and an "nbt" compound, which is copied.
     */
    private static List<AnimatedEntity> extractEntities(StructureTemplate template) {
        CompoundTag saved = template.m_74618_(new CompoundTag());
        ListTag entitiesTag = saved.m_128437_("entities", Tag.TAG_COMPOUND);
        if (entitiesTag.isEmpty()) {
            return List.of();
        }

        List<AnimatedEntity> entities = new ArrayList<>(entitiesTag.size());
        for (int i = 0; i < entitiesTag.size(); i++) {
            CompoundTag entityTag = entitiesTag.m_128728_(i);
            ListTag pos = entityTag.m_128437_("pos", Tag.TAG_DOUBLE);
            if (pos.size() < 3 || !entityTag.m_128425_("nbt", Tag.TAG_COMPOUND)) {
                continue;
            }
            CompoundTag nbt = entityTag.m_128469_("nbt").m_6426_();
            entities.add(new AnimatedEntity(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2), nbt));
        }
        return entities;
    }

    /**
     * Returns true on the first entity whose "id" parses to SCP106_ENTITY_ID. equals is called on
     * the constant, so an id that does not parse to a matching location just fails the comparison.
     */
    private static boolean hasScp106Entity(List<AnimatedEntity> entities) {
        for (AnimatedEntity entity : entities) {
            if (!entity.entityNbt.m_128425_("id", Tag.TAG_STRING)) {
                continue;
            }
            ResourceLocation id = ResourceLocation.m_135820_(entity.entityNbt.m_128461_("id"));
            if (SCP106_ENTITY_ID.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mutable progress for one animated build. cursor indexes the next entry in blocks,
     * containmentBlocks is filled as entries are placed, and the delay and flag fields step the
     * finished job through bootstrap, lever re-arm and entity spawn.
     */
    private static final class BuildJob {
        private final ResourceLocation structureId;
        private final BlockPos origin;
        private final List<AnimatedBlock> blocks;
        private final List<AnimatedEntity> entities;
        private final Set<BlockPos> containmentBlocks;
        /**
         * Computed once from the entity list at construction.
         */
        private final boolean containsScp106Entity;
        private int cursor;
        private int cooldownTicks;
        private boolean entitiesPlaced;
        private int entitySpawnDelayTicks;
        private boolean containmentBootstrapDone;
        private boolean containmentLeverRepowered;

        private BuildJob(
                ResourceLocation structureId,
                BlockPos origin,
                List<AnimatedBlock> blocks,
                List<AnimatedEntity> entities
        ) {
            this.structureId = structureId;
            this.origin = origin;
            this.blocks = blocks;
            this.entities = entities;
            this.containmentBlocks = new LinkedHashSet<>();
            this.containsScp106Entity = hasScp106Entity(entities);
            this.cursor = 0;
            this.cooldownTicks = TICK_INTERVAL;
            this.entitiesPlaced = false;
            this.entitySpawnDelayTicks = 0;
            this.containmentBootstrapDone = false;
            this.containmentLeverRepowered = false;
        }

        /**
         * Meaningful only after placement has reached containment blocks, since the set starts
         * empty and fills during placement.
         */
        private boolean requiresContainmentBootstrap() {
            return containsScp106Entity && !containmentBlocks.isEmpty();
        }
    }

    /**
     * A running preview. ticksLeft counts down to removal, and sampleCursor remembers where the
     * next pulse starts in blocks.
     */
    private static final class PreviewJob {
        private final BlockPos origin;
        private final List<PreviewPlacedBlock> blocks;
        private int ticksLeft;
        private int sampleCursor;

        private PreviewJob(BlockPos origin, List<PreviewPlacedBlock> blocks, int ticksLeft) {
            this.origin = origin;
            this.blocks = blocks;
            this.ticksLeft = ticksLeft;
            this.sampleCursor = 0;
        }
    }

    /**
     * Absolute world position, already resolved against the origin at queue time.
     */
    private record PreviewPlacedBlock(BlockPos worldPos) {
    }

    /**
     * Position relative to the job origin, and a template block entity tag that is null when the
     * entry has none.
     */
    private record AnimatedBlock(BlockPos relativePos, BlockState state, @Nullable CompoundTag blockEntityTag) {
    }

    /**
     * Entity offset from the origin as doubles, with the template's saved entity tag.
     */
    private record AnimatedEntity(double relX, double relY, double relZ, CompoundTag entityNbt) {
    }
}

/*
 * Tracks contamination as a counter in each living entity's persistent data, capped at 24000.
 * applyExposure raises the counter. serverTick, run per entity, acts at most once per 20 game
 * ticks: it grows the counter, deals damage that doubles every 200 points, applies effects, and
 * spreads exposure to nearby entities once the counter reaches 300. placeDeathContamination
 * scatters ink blocks around a position, placing only where a collision ray from the centre
 * reaches.
 */
package com.soldemex.scpoutline.util;

import com.soldemex.scpoutline.block.Scp505InkBlock;
import com.soldemex.scpoutline.registry.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class Scp505ContaminationUtil {
    /**
     * This holds the exposure counter.
     */
    public static final String TAG_CONTAM_TICKS = "scpoutline_scp505_contam_ticks";
    /**
     * This holds the game time of the last processed tick and is used for throttling.
     */
    public static final String TAG_LAST_TICK = "scpoutline_scp505_contam_last_tick";
    private static final int MAX_CONTAM_TICKS = 24_000;

    private Scp505ContaminationUtil() {
    }

    public static void applyExposure(LivingEntity living, int ticks) {
        // Exposure only accumulates on the server, for living entities and positive amounts.
        if (living == null || !living.m_6084_() || ticks <= 0 || living.m_9236_().f_46443_) {
            return;
        }
        if (living instanceof Player p && ScpAiRules.isIgnoredPlayer(p)) return;

        int current = living.getPersistentData().m_128451_(TAG_CONTAM_TICKS);
        // The counter is capped; for example, 23990 + 20 stores 24000.
        int next = Math.min(MAX_CONTAM_TICKS, current + ticks);
        living.getPersistentData().m_128405_(TAG_CONTAM_TICKS, next);
    }

    public static int getContaminationTicks(LivingEntity living) {
        if (living == null) {
            return 0;
        }
        return Math.max(0, living.getPersistentData().m_128451_(TAG_CONTAM_TICKS));
    }

    public static boolean isContaminated(LivingEntity living) {
        return getContaminationTicks(living) > 0;
    }

    public static void clearContamination(LivingEntity living) {
        if (living == null) {
            return;
        }
        living.getPersistentData().m_128473_(TAG_CONTAM_TICKS);
        living.getPersistentData().m_128473_(TAG_LAST_TICK);
    }

    public static void serverTick(LivingEntity living) {
        if (living.m_9236_().f_46443_ || !(living.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (!living.m_6084_()) {
            return;
        }
        if (living instanceof Player p && ScpAiRules.isIgnoredPlayer(p)) return;

        int contamination = getContaminationTicks(living);
        if (contamination <= 0) {
            return;
        }

        long now = level.m_46467_();
        long last = living.getPersistentData().m_128454_(TAG_LAST_TICK);
        // A stored time of 0 means the entity was never processed, so it runs at once; otherwise
        // fewer than 20 elapsed game ticks skip this call.
        if (last > 0L && now - last < 20L) {
            return;
        }
        living.getPersistentData().m_128356_(TAG_LAST_TICK, now);

        // Contamination keeps growing on every processed tick.
        living.getPersistentData().m_128405_(TAG_CONTAM_TICKS,
            Math.min(MAX_CONTAM_TICKS, contamination + 20));

        // Damage and stages use the counter from before this tick's growth. For example, 1000
        // gives stage 5: 0.35 × 2^5 = 11.2 damage, effect levels 1 and 1, and from stage 4 a
        // further effect at level (5-3)/2 = 1. Stage 7 would give 44.8, which is capped at 24.
        int stage = Math.max(0, contamination / 200);
        float damage = Math.min(24.0F, (float) (0.35D * Math.pow(2.0D, stage)));
        living.m_6469_(level.m_269111_().m_269425_(), damage);
        living.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 80, Math.min(2, stage / 3), false, true));
        living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, Math.min(2, stage / 4), false, true));
        living.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 60, 0, false, true));
        if (stage >= 4) {
            living.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 60, Math.min(2, (stage - 3) / 2), false, true));
        }

        // Once deeply infected, secondary transmission expands to other entities.
        if (contamination >= 300) {
            // Exposure grows with the stage: at 300 (stage 1) it is 16, and from stage 7 upward it
            // is capped at 40.
            spreadToNearbyEntities(level, living, Math.min(40, 12 + stage * 4));
        }
    }

    /**
     * The radius is 1 below severity 400, 2 from 400 and 3 from 800. The number of attempts is 18
     * + radius × 8, for example 42 at radius 3. Offsets come from the level's random source and
     * can repeat, and the vertical offset is derived as a random value from a bound of 2 minus 1.
     */
    public static void placeDeathContamination(ServerLevel level, BlockPos center, int severity) {
        if (level == null) {
            return;
        }

        // Place a source block at the center if it can be contaminated.
        if (!level.m_8055_(center).m_60713_(ModBlocks.SCP505_INK_BLOCK.get()) && canContaminate(level, center)) {
            level.m_7731_(center, Scp505InkBlock.sourceState((Scp505InkBlock) ModBlocks.SCP505_INK_BLOCK.get()), 3);
        }

        int radius = Math.min(3, 1 + (severity / 400));

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int i = 0; i < 18 + radius * 8; i++) {
            int dx = level.f_46441_.m_188503_(radius * 2 + 1) - radius;
            int dy = level.f_46441_.m_188503_(2) - 1;
            int dz = level.f_46441_.m_188503_(radius * 2 + 1) - radius;

            cursor.m_122178_(center.m_123341_() + dx, center.m_123342_() + dy, center.m_123343_() + dz);
            // A candidate must be reachable from the centre before its own suitability is checked.
            if (!hasSpreadPath(level, center, cursor)) {
                continue;
            }
            if (!canContaminate(level, cursor)) {
                continue;
            }

            // Density falls with horizontal distance and never drops below 1; dx 0, dz 0 gives 4,
            // and dx 1, dz 2 gives 1.
            int density = Math.max(1, 4 - Math.abs(dx) - Math.abs(dz));
            level.m_7731_(cursor, Scp505InkBlock.infectedState(
                (Scp505InkBlock) ModBlocks.SCP505_INK_BLOCK.get(), density), 3);
        }
    }

    /**
     * The box is built from the source's block position and grown by 1.35; dead entities and the
     * source itself are excluded. Ignored players are skipped here and again inside applyExposure.
     */
    private static void spreadToNearbyEntities(ServerLevel level, LivingEntity source, int exposure) {
        List<LivingEntity> nearby = level.m_6443_(LivingEntity.class,
            new AABB(source.m_20183_()).m_82400_(1.35D),
            entity -> entity.m_6084_() && entity != source);
        for (LivingEntity other : nearby) {
            if (other instanceof Player p && ScpAiRules.isIgnoredPlayer(p)) continue;
            applyExposure(other, exposure);
        }
    }

    /**
     * The checks run in order and the first decisive one wins, so a position that already holds
     * ink is rejected before any other test.
     */
    private static boolean canContaminate(ServerLevel level, BlockPos pos) {
        if (level.m_8055_(pos).m_60713_(ModBlocks.SCP505_INK_BLOCK.get())) {
            return false;
        }
        if (level.m_8055_(pos).m_155947_()) {
            return false;
        }
        if (!level.m_8055_(pos).m_60819_().m_76178_()) {
            return true;
        }
        if (level.m_8055_(pos).m_247087_()) {
            return true;
        }
        return level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }

    /**
     * The ray uses collider shapes and ignores fluids. The path passes if nothing is hit, or if
     * the first hit is the target itself, so a solid target can be reached while a block in front
     * of it blocks the path.
     */
    private static boolean hasSpreadPath(ServerLevel level, BlockPos from, BlockPos to) {
        Vec3 start = Vec3.m_82512_(from);
        Vec3 end = Vec3.m_82512_(to);
        BlockHitResult hit = level.m_45547_(new ClipContext(
            start,
            end,
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE,
            null
        ));
        return hit.m_6662_() == HitResult.Type.MISS || hit.m_82425_().equals(to);
    }
}

/*
 * Tracks a timed lockdown per dimension after an SCP-106 breach, in static maps keyed by dimension
 * that last until clear() runs. triggerScp106Breach extends the lockdown and records the breach
 * position. Outside a 20-tick cooldown it also disables electrical blocks nearby, plays sounds,
 * spawns particles and warns nearby players. The query methods compare the stored end tick with
 * the level's game time, and getLastBreachPos drops its entry once the lockdown is over.
 */
package com.soldemex.scpoutline.util;

import com.soldemex.scpoutline.block.CeilingLightBlock;
import com.soldemex.scpoutline.registry.ModBlocks;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class ScpContainmentLockdown {
    /**
     * 200 ticks, which is 10 seconds; the radius is a half-width in blocks and the cooldown is in
     * ticks.
     */
    private static final int LOCKDOWN_TICKS = 20 * 10;
    private static final int ELECTRICAL_FAILURE_RADIUS = 12;
    private static final int BREACH_RETRIGGER_COOLDOWN = 20;
    private static final Map<ResourceKey<Level>, Long> LOCKDOWN_UNTIL = new HashMap<>();
    private static final Map<ResourceKey<Level>, Long> LAST_BREACH_TICK = new HashMap<>();
    private static final Map<ResourceKey<Level>, BlockPos> LAST_BREACH_POS = new HashMap<>();

    private ScpContainmentLockdown() {
    }

    /** Forgets every lockdown when the server stops, so a world loaded next starts without one. */
    public static void clear() {
        LOCKDOWN_UNTIL.clear();
        LAST_BREACH_TICK.clear();
        LAST_BREACH_POS.clear();
    }

    public static void triggerScp106Breach(ServerLevel level, BlockPos breachPos) {
        ResourceKey<Level> dimension = level.m_46472_();
        long now = level.m_46467_();
        long until = now + LOCKDOWN_TICKS;
        // Taking the maximum means a breach never shortens a running lockdown: with an end of 1500
        // and a breach at tick 1000, the new 1200 loses and 1500 stays.
        LOCKDOWN_UNTIL.merge(dimension, until, Math::max);
        // The lockdown and the position are updated even for breaches that the cooldown below
        // suppresses.
        LAST_BREACH_POS.put(dimension, breachPos.m_7949_());

        // The very negative default keeps now minus it far above 20, so the first breach in a
        // dimension always passes.
        long lastBreach = LAST_BREACH_TICK.getOrDefault(dimension, -4611686018427387904L);
        // Only breaches that pass update the stored tick: breaches at 0, 10 and 20 give effects at
        // 0 and 20, since 20 - 0 is not below 20.
        if (now - lastBreach < BREACH_RETRIGGER_COOLDOWN) {
            return;
        }
        LAST_BREACH_TICK.put(dimension, now);

        int disabled = sabotageNearbyElectrical(level, breachPos);

        level.m_5594_(null, breachPos, SoundEvents.f_12355_.m_203334_(),
                SoundSource.HOSTILE, 0.8F, 0.55F);
        level.m_5594_(null, breachPos, SoundEvents.f_12089_,
                SoundSource.HOSTILE, 0.55F, 0.7F);
        // At least 8 particles, or 2 per disabled block: 3 disabled gives 8, and 10 gives 20.
        level.m_8767_(ParticleTypes.f_175830_,
                breachPos.m_123341_() + 0.5,
                breachPos.m_123342_() + 0.7,
                breachPos.m_123343_() + 0.5,
                Math.max(8, disabled * 2),
                0.6, 0.6, 0.6, 0.09);

        for (ServerPlayer player : level.m_6907_()) {
            // Squared distance from the block centre is compared with 9216, so only players within
            // 96 blocks get the red message.
            if (player.m_20275_(breachPos.m_123341_() + 0.5, breachPos.m_123342_() + 0.5, breachPos.m_123343_() + 0.5) > 96.0 * 96.0) {
                continue;
            }
            player.m_5661_(Component.m_237115_("message.scpoutline.containment_breach_lockdown")
                    .m_130940_(ChatFormatting.RED), false);
        }
    }

    public static boolean isLockdownActive(ServerLevel level) {
        // A dimension with no entry defaults to 0 and reads as inactive at any positive game time.
        long until = LOCKDOWN_UNTIL.getOrDefault(level.m_46472_(), 0L);
        return level.m_46467_() < until;
    }

    public static int getLockdownTicksLeft(ServerLevel level) {
        long until = LOCKDOWN_UNTIL.getOrDefault(level.m_46472_(), 0L);
        long remaining = until - level.m_46467_();
        if (remaining <= 0L) {
            return 0;
        }
        // Clamps large remainders rather than letting the cast wrap.
        return (int) Math.min(Integer.MAX_VALUE, remaining);
    }

    public static int getLockdownSecondsLeft(ServerLevel level) {
        int remaining = getLockdownTicksLeft(level);
        if (remaining <= 0L) {
            return 0;
        }
        // Rounds up, so 21 ticks shows 2 seconds and a single tick still shows 1.
        return Math.max(1, (int) Math.ceil(remaining / 20.0));
    }

    public static BlockPos getLastBreachPos(ServerLevel level) {
        BlockPos pos = LAST_BREACH_POS.get(level.m_46472_());
        if (pos == null) {
            return null;
        }
        // Stale positions are removed here, on the first query after the lockdown ends.
        if (!isLockdownActive(level)) {
            LAST_BREACH_POS.remove(level.m_46472_());
            return null;
        }
        return pos;
    }

    private static int sabotageNearbyElectrical(ServerLevel level, BlockPos center) {
        // A cube 25 blocks wide, 15625 positions; if level.m_46832_ rejects its corners, nothing
        // changes and 0 is returned.
        BlockPos min = center.m_7918_(-ELECTRICAL_FAILURE_RADIUS, -ELECTRICAL_FAILURE_RADIUS, -ELECTRICAL_FAILURE_RADIUS);
        BlockPos max = center.m_7918_(ELECTRICAL_FAILURE_RADIUS, ELECTRICAL_FAILURE_RADIUS, ELECTRICAL_FAILURE_RADIUS);
        if (!level.m_46832_(min, max)) {
            return 0;
        }

        int disabled = 0;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = min.m_123341_(); x <= max.m_123341_(); x++) {
            for (int y = min.m_123342_(); y <= max.m_123342_(); y++) {
                for (int z = min.m_123343_(); z <= max.m_123343_(); z++) {
                    cursor.m_122178_(x, y, z);
                    BlockState state = level.m_8055_(cursor);
                    Block block = state.m_60734_();

                    // Working lights become the broken block, forced unlit when that state has
                    // LIT, and are ticked after 2 plus a random draw bounded by 10.
                    if (block == ModBlocks.CEILING_LIGHT.get()) {
                        BlockState broken = ModBlocks.BROKEN_CEILING_LIGHT.get().m_49966_();
                        if (broken.m_61138_(CeilingLightBlock.LIT)) {
                            broken = broken.m_61124_(CeilingLightBlock.LIT, Boolean.FALSE);
                        }
                        level.m_7731_(cursor, broken, 3);
                        level.m_186460_(cursor, ModBlocks.BROKEN_CEILING_LIGHT.get(), 2 + level.f_46441_.m_188503_(10));
                        disabled++;
                        continue;
                    }

                    // Already broken lights are unlit if lit and rescheduled with a draw bounded
                    // by 12; they count even if already dark.
                    if (block == ModBlocks.BROKEN_CEILING_LIGHT.get()) {
                        if (state.m_61138_(CeilingLightBlock.LIT) && state.m_61143_(CeilingLightBlock.LIT)) {
                            level.m_7731_(cursor, state.m_61124_(CeilingLightBlock.LIT, Boolean.FALSE), 3);
                        }
                        level.m_186460_(cursor, ModBlocks.BROKEN_CEILING_LIGHT.get(), 2 + level.f_46441_.m_188503_(12));
                        disabled++;
                        continue;
                    }

                    // Scanners, scanner buttons, terminals and radar blocks are removed via
                    // m_46961_ with false as its second argument, and each one counts.
                    if (block == ModBlocks.CARD_KEY_SCANNER.get()
                            || block == ModBlocks.CARD_KEY_SCANNER_BUTTON.get()
                            || block == ModBlocks.SCP079_TERMINAL.get()
                            || block == ModBlocks.RADAR_BLOCK.get()) {
                        level.m_46961_(cursor, false);
                        disabled++;
                    }
                }
            }
        }
        return disabled;
    }
}

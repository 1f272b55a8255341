/*
 * Keeps an SCP-771 harvest mark on a living entity as four persistent-data keys: the owning
 * Scp771Entity's UUID plus start, end and next-damage game ticks. markHarvest writes all four at
 * once and clearHarvestMark removes all four, while the getters and setNextDamageTick read or move
 * single values in between. Ownership is checked either by comparing UUIDs or by resolving the
 * UUID back to an entity in the level.
 */
package com.soldemex.scpoutline.util;

import com.soldemex.scpoutline.entity.Scp771Entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class Scp771Util {
    public static final String TAG_OWNER_UUID = "scpoutline_scp771_owner";
    public static final String TAG_HARVEST_START_TICK = "scpoutline_scp771_harvest_start";
    public static final String TAG_HARVEST_END_TICK = "scpoutline_scp771_harvest_end";
    public static final String TAG_HARVEST_NEXT_DAMAGE_TICK = "scpoutline_scp771_harvest_next_damage";

    /**
     * 40 and 80 minutes at 20 ticks per second, which is 48000 and 96000 ticks.
     */
    private static final int HARVEST_MIN_TICKS = 20 * 60 * 40;
    private static final int HARVEST_MAX_TICKS = 20 * 60 * 80;

    private Scp771Util() {
    }

    /**
     * Rejects null targets, targets failing m_6084_, players that ScpAiRules ignores, and any
     * other Scp771Entity.
     */
    public static boolean isValidNeedleTarget(LivingEntity target) {
        if (target == null || !target.m_6084_()) {
            return false;
        }
        if (target instanceof Player player && ScpAiRules.isIgnoredPlayer(player)) {
            return false;
        }
        return !(target instanceof Scp771Entity);
    }

    /**
     * Checks only the owner key; the tick keys are not consulted.
     */
    public static boolean isHarvestMarked(LivingEntity target) {
        return target.getPersistentData().m_128403_(TAG_OWNER_UUID);
    }

    public static boolean isHarvestMarkedByOwner(LivingEntity target, UUID ownerUuid) {
        if (target == null || ownerUuid == null || !target.getPersistentData().m_128403_(TAG_OWNER_UUID)) {
            return false;
        }
        return ownerUuid.equals(target.getPersistentData().m_128342_(TAG_OWNER_UUID));
    }

    public static void markHarvest(ServerLevel level, LivingEntity target, Scp771Entity owner) {
        if (target == null || owner == null || !target.m_6084_()) {
            return;
        }
        long now = level.m_46467_();
        // The random bound is 96000 - 48000 + 1 = 48001, added on top of 48000; Math.max keeps the
        // bound at least 1 if the limits are ever set with the maximum below the minimum.
        int lifetime = HARVEST_MIN_TICKS + level.f_46441_.m_188503_(Math.max(1, HARVEST_MAX_TICKS - HARVEST_MIN_TICKS + 1));
        target.getPersistentData().m_128362_(TAG_OWNER_UUID, owner.m_20148_());
        target.getPersistentData().m_128356_(TAG_HARVEST_START_TICK, now);
        target.getPersistentData().m_128356_(TAG_HARVEST_END_TICK, now + lifetime);
        // The first damage falls 40 ticks after marking; later times are moved on through
        // setNextDamageTick.
        target.getPersistentData().m_128356_(TAG_HARVEST_NEXT_DAMAGE_TICK, now + 40L);
    }

    public static void clearHarvestMark(LivingEntity target) {
        if (target == null) {
            return;
        }
        target.getPersistentData().m_128473_(TAG_OWNER_UUID);
        target.getPersistentData().m_128473_(TAG_HARVEST_START_TICK);
        target.getPersistentData().m_128473_(TAG_HARVEST_END_TICK);
        target.getPersistentData().m_128473_(TAG_HARVEST_NEXT_DAMAGE_TICK);
    }

    public static long getHarvestStartTick(LivingEntity target) {
        return target.getPersistentData().m_128454_(TAG_HARVEST_START_TICK);
    }

    public static long getHarvestEndTick(LivingEntity target) {
        return target.getPersistentData().m_128454_(TAG_HARVEST_END_TICK);
    }

    public static long getNextDamageTick(LivingEntity target) {
        return target.getPersistentData().m_128454_(TAG_HARVEST_NEXT_DAMAGE_TICK);
    }

    public static void setNextDamageTick(LivingEntity target, long tick) {
        target.getPersistentData().m_128356_(TAG_HARVEST_NEXT_DAMAGE_TICK, tick);
    }

    /**
     * Gives null when there is no owner key, when the UUID finds nothing or something other than
     * an Scp771Entity, or when that owner fails m_6084_.
     */
    public static Scp771Entity resolveOwner(ServerLevel level, LivingEntity target) {
        if (target == null || !target.getPersistentData().m_128403_(TAG_OWNER_UUID)) {
            return null;
        }

        Entity raw = level.m_8791_(target.getPersistentData().m_128342_(TAG_OWNER_UUID));
        if (raw instanceof Scp771Entity owner && owner.m_6084_()) {
            return owner;
        }
        return null;
    }
}

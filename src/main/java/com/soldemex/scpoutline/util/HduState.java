/*
 * Stores five on/off HDU settings per player as boolean keys in the player's persistent data, each
 * with a getter and a setter. Enabled, night vision and mask read as true until a value is
 * written. Stealth and auto repair have no default of their own and return the plain read of their
 * key.
 */
package com.soldemex.scpoutline.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

public final class HduState {
    public static final String HDU_ENABLED_TAG = "scpoutline_hdu_enabled";
    public static final String HDU_NIGHT_VISION_TAG = "scpoutline_hdu_night_vision";
    public static final String HDU_STEALTH_TAG = "scpoutline_hdu_stealth";
    public static final String HDU_MASK_TAG = "scpoutline_hdu_mask";
    public static final String HDU_AUTO_REPAIR_TAG = "scpoutline_hdu_auto_repair";

    private HduState() {
    }

    /**
     * The presence check makes a player who never toggled this count as enabled; only an explicit
     * setEnabled(false) turns it off.
     */
    public static boolean isEnabled(Player player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128441_(HDU_ENABLED_TAG)) {
            return true;
        }
        return data.m_128471_(HDU_ENABLED_TAG);
    }

    public static void setEnabled(Player player, boolean enabled) {
        player.getPersistentData().m_128379_(HDU_ENABLED_TAG, enabled);
    }

    public static boolean isNightVisionEnabled(Player player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128441_(HDU_NIGHT_VISION_TAG)) {
            return true;
        }
        return data.m_128471_(HDU_NIGHT_VISION_TAG);
    }

    public static void setNightVisionEnabled(Player player, boolean enabled) {
        player.getPersistentData().m_128379_(HDU_NIGHT_VISION_TAG, enabled);
    }

    /**
     * There is no presence check here, unlike isEnabled, so a missing key yields whatever the
     * plain boolean read returns.
     */
    public static boolean isStealthEnabled(Player player) {
        return player.getPersistentData().m_128471_(HDU_STEALTH_TAG);
    }

    public static void setStealthEnabled(Player player, boolean enabled) {
        player.getPersistentData().m_128379_(HDU_STEALTH_TAG, enabled);
    }

    public static boolean isMaskEnabled(Player player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128441_(HDU_MASK_TAG)) {
            return true;
        }
        return data.m_128471_(HDU_MASK_TAG);
    }

    /**
     * Setters always write the key, after which the true default in the matching getter no longer
     * applies.
     */
    public static void setMaskEnabled(Player player, boolean enabled) {
        player.getPersistentData().m_128379_(HDU_MASK_TAG, enabled);
    }

    public static boolean isAutoRepairEnabled(Player player) {
        return player.getPersistentData().m_128471_(HDU_AUTO_REPAIR_TAG);
    }

    public static void setAutoRepairEnabled(Player player, boolean enabled) {
        player.getPersistentData().m_128379_(HDU_AUTO_REPAIR_TAG, enabled);
    }
}

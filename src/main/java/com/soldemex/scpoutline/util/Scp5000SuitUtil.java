/*
 * Reads and writes suit state stored in the tag of a HUD helmet, meaning a suit helmet, goggles or
 * a disruptor. That state is damage and hack progress, each clamped to 0..100, plus non-negative
 * takeover ticks; battery handling is delegated to Hdu096DisruptorItem. Every accessor first
 * rejects empty or non-HUD stacks. Getters call ensureHelmetData, so reading can create missing
 * tags with value 0. The threshold predicates compare the clamped damage against percentages from
 * ScpBalanceConfig.
 */
package com.soldemex.scpoutline.util;

import com.soldemex.scpoutline.config.ScpBalanceConfig;
import com.soldemex.scpoutline.item.Hdu096DisruptorItem;
import com.soldemex.scpoutline.registry.ModItems;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class Scp5000SuitUtil {
    /**
     * These three keys live in the helmet stack's tag.
     */
    public static final String SUIT_DAMAGE_TAG = "scpoutline_scp5000_damage";
    public static final String SUIT_HACK_TAG = "scpoutline_scp5000_hack";
    public static final String SUIT_TAKEOVER_TICKS_TAG = "scpoutline_scp5000_takeover_ticks";
    /**
     * These two keys live in the player's persistent data and are written by Scp5000SuitActions.
     */
    public static final String DEPLOYED_STAND_UUID_TAG = "scpoutline_scp5000_deployed_uuid";
    public static final String DEPLOYED_STAND_DIM_TAG = "scpoutline_scp5000_deployed_dim";
    /**
     * Damage is counted as a percentage, and integrity is this maximum minus damage.
     */
    private static final int SUIT_DAMAGE_MAX = 100;

    private Scp5000SuitUtil() {
    }

    public static boolean isScp5000Helmet(ItemStack stack) {
        return stack.m_150930_(ModItems.SCP5000_HELMET.get());
    }

    /**
     * The disruptor counts as goggles, so the scramble and HUD checks accept either item.
     */
    public static boolean isScp096Goggles(ItemStack stack) {
        return stack.m_150930_(ModItems.SCP096_GOGGLES.get())
            || stack.m_150930_(ModItems.HDU_096_DISRUPTOR.get());
    }

    /**
     * Scramble protection requires goggles or a disruptor on the head that still holds a charge,
     * with both the HDU and its mask enabled.
     */
    public static boolean hasActiveScrambleProtection(Player player) {
        ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
        return isScp096Goggles(head)
            && Scp5000SuitUtil.getBattery(head) > 0
            && HduState.isEnabled(player)
            && HduState.isMaskEnabled(player);
    }

    public static boolean isHudHelmet(ItemStack stack) {
        return isScp5000Helmet(stack) || isScp096Goggles(stack);
    }

    /**
     * Each of the four slots must hold the matching suit piece; goggles on the head do not count.
     */
    public static boolean isWearingFullSuit(Player player) {
        ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        ItemStack legs = player.m_6844_(EquipmentSlot.LEGS);
        ItemStack feet = player.m_6844_(EquipmentSlot.FEET);
        return isScp5000Helmet(head)
            && chest.m_150930_(ModItems.SCP5000_CHESTPLATE.get())
            && legs.m_150930_(ModItems.SCP5000_LEGGINGS.get())
            && feet.m_150930_(ModItems.SCP5000_BOOTS.get());
    }

    /**
     * Returns the empty stack rather than null when the head slot holds no HUD helmet.
     */
    public static ItemStack getHudHelmet(Player player) {
        ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
        return isHudHelmet(head) ? head : ItemStack.f_41583_;
    }

    /**
     * Only missing keys are created, each set to 0, so repeated calls leave existing values alone.
     */
    public static void ensureHelmetData(ItemStack stack) {
        if (stack.m_41619_() || !isHudHelmet(stack)) {
            return;
        }
        Hdu096DisruptorItem.ensureBattery(stack);

        if (!stack.m_41784_().m_128441_(SUIT_DAMAGE_TAG)) {
            setSuitDamage(stack, 0);
        }
        if (!stack.m_41784_().m_128441_(SUIT_HACK_TAG)) {
            setHackProgress(stack, 0);
        }
        if (!stack.m_41784_().m_128441_(SUIT_TAKEOVER_TICKS_TAG)) {
            setTakeoverTicks(stack, 0);
        }
    }

    public static int getBattery(ItemStack stack) {
        if (stack.m_41619_() || !isHudHelmet(stack)) {
            return 0;
        }
        return Hdu096DisruptorItem.getBattery(stack);
    }

    public static int getBatteryPercent(ItemStack stack) {
        if (stack.m_41619_() || !isHudHelmet(stack)) {
            return 0;
        }
        return Hdu096DisruptorItem.getBatteryPercent(stack);
    }

    public static void setBattery(ItemStack stack, int value) {
        if (stack.m_41619_() || !isHudHelmet(stack)) {
            return;
        }
        Hdu096DisruptorItem.setBattery(stack, value);
    }

    public static boolean consumeBattery(ItemStack stack, int amount) {
        if (stack.m_41619_() || !isHudHelmet(stack)) {
            return false;
        }
        return Hdu096DisruptorItem.consumeBattery(stack, amount);
    }

    /**
     * A non-helmet stack reads as 100, fully damaged, so isDestroyed is true for it. A stored
     * value outside 0..100 is clamped on read.
     */
    public static int getSuitDamage(ItemStack stack) {
        if (stack.m_41619_() || !isHudHelmet(stack)) {
            return SUIT_DAMAGE_MAX;
        }
        ensureHelmetData(stack);
        return Math.max(0, Math.min(SUIT_DAMAGE_MAX, stack.m_41784_().m_128451_(SUIT_DAMAGE_TAG)));
    }

    public static int getSuitIntegrity(ItemStack stack) {
        return Math.max(0, SUIT_DAMAGE_MAX - getSuitDamage(stack));
    }

    public static void setSuitDamage(ItemStack stack, int value) {
        if (stack.m_41619_() || !isHudHelmet(stack)) {
            return;
        }
        stack.m_41784_().m_128405_(SUIT_DAMAGE_TAG, Math.max(0, Math.min(SUIT_DAMAGE_MAX, value)));
    }

    /**
     * Small hits are raised to 0.5 before scaling, and the gain is rounded up to at least 1. For
     * example, 3.2 damage × multiplier 1.5 = 4.8, which gives 5. A hit of 0.1 with multiplier 1
     * gives 1, and even a multiplier of zero still adds 1.
     */
    public static int addSuitDamage(ItemStack stack, float incomingDamage) {
        if (stack.m_41619_() || !isHudHelmet(stack)) {
            return SUIT_DAMAGE_MAX;
        }
        int current = getSuitDamage(stack);
        double scaled = Math.max(0.5D, incomingDamage) * ScpBalanceConfig.suitDamageGainMultiplier();
        int gain = Math.max(1, (int) Math.ceil(scaled));
        int next = Math.min(SUIT_DAMAGE_MAX, current + gain);
        setSuitDamage(stack, next);
        return next;
    }

    /**
     * A non-positive repair changes nothing and returns the current damage; a non-helmet returns
     * 100. For example, damage 70 repaired by 25 gives 45.
     */
    public static int repairSuitDamage(ItemStack stack, int repairPercent) {
        if (stack.m_41619_() || !isHudHelmet(stack) || repairPercent <= 0) {
            return getSuitDamage(stack);
        }
        int current = getSuitDamage(stack);
        int next = Math.max(0, current - repairPercent);
        setSuitDamage(stack, next);
        return next;
    }

    public static int getHackProgress(ItemStack stack) {
        if (stack.m_41619_() || !isHudHelmet(stack)) {
            return 0;
        }
        ensureHelmetData(stack);
        return Math.max(0, Math.min(100, stack.m_41784_().m_128451_(SUIT_HACK_TAG)));
    }

    public static void setHackProgress(ItemStack stack, int value) {
        if (stack.m_41619_() || !isHudHelmet(stack)) {
            return;
        }
        stack.m_41784_().m_128405_(SUIT_HACK_TAG, Math.max(0, Math.min(100, value)));
    }

    /**
     * On a non-helmet the write is ignored, but the clamped result is still returned; a delta of
     * 30 returns 30 without storing anything.
     */
    public static int addHackProgress(ItemStack stack, int delta) {
        int next = Math.max(0, Math.min(100, getHackProgress(stack) + delta));
        setHackProgress(stack, next);
        return next;
    }

    /**
     * Takeover ticks have a floor of 0 and no upper limit.
     */
    public static int getTakeoverTicks(ItemStack stack) {
        if (stack.m_41619_() || !isHudHelmet(stack)) {
            return 0;
        }
        ensureHelmetData(stack);
        return Math.max(0, stack.m_41784_().m_128451_(SUIT_TAKEOVER_TICKS_TAG));
    }

    public static void setTakeoverTicks(ItemStack stack, int ticks) {
        if (stack.m_41619_() || !isHudHelmet(stack)) {
            return;
        }
        stack.m_41784_().m_128405_(SUIT_TAKEOVER_TICKS_TAG, Math.max(0, ticks));
    }

    /**
     * This never goes below 0, so calling it on an expired takeover keeps returning 0.
     */
    public static int decrementTakeoverTick(ItemStack stack) {
        int next = Math.max(0, getTakeoverTicks(stack) - 1);
        setTakeoverTicks(stack, next);
        return next;
    }

    public static boolean isUnderTakeover(ItemStack stack) {
        return getTakeoverTicks(stack) > 0;
    }

    /**
     * Unlike isDestroyed, these three thresholds are not capped, so a configured value above 100
     * can never be reached.
     */
    public static boolean isStealthBroken(ItemStack stack) {
        return getSuitDamage(stack) >= ScpBalanceConfig.suitStealthBreakPercent();
    }

    public static boolean isMaskBroken(ItemStack stack) {
        return getSuitDamage(stack) >= ScpBalanceConfig.suitMaskBreakPercent();
    }

    public static boolean isCriticalDamage(ItemStack stack) {
        return getSuitDamage(stack) >= ScpBalanceConfig.suitLeakStartPercent();
    }

    /**
     * The threshold is capped at 100, so a destroyed state is always reachable at full damage.
     */
    public static boolean isDestroyed(ItemStack stack) {
        return getSuitDamage(stack) >= Math.min(SUIT_DAMAGE_MAX, ScpBalanceConfig.suitDestroyedPercent());
    }
}

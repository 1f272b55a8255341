/*
 * Reads and writes a portable drone terminal's state in its stack tag: battery charge, on/off
 * flag, drone channel and antenna level. Each getter and setter first checks that the stack is a
 * portable terminal, then calls ensureData, so even reading a fresh stack writes the defaults into
 * it. Values are clamped on the way in and on the way out. getPortableRange turns the antenna
 * level into the block range that the remote drone link checks.
 */
package com.soldemex.scpoutline.util;

import com.soldemex.scpoutline.registry.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class DroneTerminalUtil {

    public static final String BATTERY_TAG = "scpoutline_drone_terminal_battery";
    public static final String ACTIVE_TAG = "scpoutline_drone_terminal_active";
    public static final String CHANNEL_TAG = "scpoutline_drone_channel";
    public static final String ANTENNA_LEVEL_TAG = "scpoutline_drone_antenna_level";

    public static final int BATTERY_MAX = 2400;
    public static final int ANTENNA_MIN = 1;
    public static final int ANTENNA_MAX = 6;
    public static final double BASE_PORTABLE_RANGE = 96.0;

    /**
     * Indexed by antenna level minus one: level 1 gives 96 blocks, level 3 gives 96 × 1.75 = 168,
     * and level 6 gives 96 × 999 = 95904.
     */
    private static final double[] ANTENNA_RANGE_MULT = {1.0, 1.35, 1.75, 2.2, 2.8, 999.0};

    private DroneTerminalUtil() {
    }

    public static boolean isPortableTerminal(ItemStack stack) {
        return stack.m_150930_(ModItems.DRONE_TERMINAL_PORTABLE.get());
    }

    /**
     * The main hand wins over the off hand; with neither holding a terminal the shared empty stack
     * is returned, not null.
     */
    public static ItemStack findPortableTerminal(Player player) {
        ItemStack main = player.m_21205_();
        if (isPortableTerminal(main)) {
            return main;
        }
        ItemStack off = player.m_21206_();
        if (isPortableTerminal(off)) {
            return off;
        }
        return ItemStack.f_41583_;
    }

    /**
     * Hands are searched first, then the inventory list in order; the first terminal found is
     * returned.
     */
    public static ItemStack findPortableTerminalInInventory(Player player) {
        ItemStack hand = findPortableTerminal(player);
        if (!hand.m_41619_()) {
            return hand;
        }
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (isPortableTerminal(stack)) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Only missing keys are filled, so stored values survive: a new terminal starts with a full
     * battery of 2400, channel 1, inactive, at antenna level 1.
     */
    public static void ensureData(ItemStack terminal) {
        if (!isPortableTerminal(terminal)) {
            return;
        }
        CompoundTag tag = terminal.m_41784_();
        if (!tag.m_128441_(BATTERY_TAG)) {
            tag.m_128405_(BATTERY_TAG, BATTERY_MAX);
        }
        if (!tag.m_128441_(CHANNEL_TAG)) {
            tag.m_128405_(CHANNEL_TAG, 1);
        }
        if (!tag.m_128441_(ACTIVE_TAG)) {
            tag.m_128379_(ACTIVE_TAG, false);
        }
        if (!tag.m_128441_(ANTENNA_LEVEL_TAG)) {
            tag.m_128405_(ANTENNA_LEVEL_TAG, ANTENNA_MIN);
        }
    }

    public static int getBattery(ItemStack terminal) {
        if (!isPortableTerminal(terminal)) {
            return 0;
        }
        ensureData(terminal);
        return Mth.m_14045_(terminal.m_41784_().m_128451_(BATTERY_TAG), 0, BATTERY_MAX);
    }

    public static int getBatteryPercent(ItemStack terminal) {
        // Rounded to the nearest percent, so 2399 of 2400 already shows 100 and 1200 shows 50.
        return (int) Math.round((getBattery(terminal) / (double) BATTERY_MAX) * 100.0);
    }

    public static void setBattery(ItemStack terminal, int amount) {
        if (!isPortableTerminal(terminal)) {
            return;
        }
        ensureData(terminal);
        terminal.m_41784_().m_128405_(BATTERY_TAG, Mth.m_14045_(amount, 0, BATTERY_MAX));
    }

    /**
     * An empty battery fails for any amount, even zero, and is rewritten as 0. A charged battery
     * accepts zero or negative amounts unchanged. A request larger than the charge fails without
     * draining anything.
     */
    public static boolean consumeBattery(ItemStack terminal, int amount) {
        if (!isPortableTerminal(terminal)) {
            return false;
        }
        int current = getBattery(terminal);
        if (current <= 0) {
            setBattery(terminal, 0);
            return false;
        }
        if (amount <= 0) {
            return true;
        }
        if (current < amount) {
            return false;
        }
        setBattery(terminal, current - amount);
        return true;
    }

    /**
     * Returns only the charge actually added after clamping: 2300 plus 500 stores 2400 and returns
     * 100.
     */
    public static int chargeBattery(ItemStack terminal, int amount) {
        if (!isPortableTerminal(terminal) || amount <= 0) {
            return 0;
        }
        int before = getBattery(terminal);
        int after = Mth.m_14045_(before + amount, 0, BATTERY_MAX);
        setBattery(terminal, after);
        return after - before;
    }

    public static boolean isActive(ItemStack terminal) {
        if (!isPortableTerminal(terminal)) {
            return false;
        }
        ensureData(terminal);
        return terminal.m_41784_().m_128471_(ACTIVE_TAG);
    }

    public static void setActive(ItemStack terminal, boolean active) {
        if (!isPortableTerminal(terminal)) {
            return;
        }
        ensureData(terminal);
        terminal.m_41784_().m_128379_(ACTIVE_TAG, active);
    }

    /**
     * Channels run from 1 to 9, and a stored value outside that range reads as the nearest bound.
     */
    public static int getChannel(ItemStack terminal) {
        if (!isPortableTerminal(terminal)) {
            return 1;
        }
        ensureData(terminal);
        return Mth.m_14045_(terminal.m_41784_().m_128451_(CHANNEL_TAG), 1, 9);
    }

    public static void setChannel(ItemStack terminal, int channel) {
        if (!isPortableTerminal(terminal)) {
            return;
        }
        ensureData(terminal);
        terminal.m_41784_().m_128405_(CHANNEL_TAG, Mth.m_14045_(channel, 1, 9));
    }

    public static int getAntennaLevel(ItemStack terminal) {
        if (!isPortableTerminal(terminal)) {
            return ANTENNA_MIN;
        }
        ensureData(terminal);
        return Mth.m_14045_(terminal.m_41784_().m_128451_(ANTENNA_LEVEL_TAG), ANTENNA_MIN, ANTENNA_MAX);
    }

    public static void setAntennaLevel(ItemStack terminal, int level) {
        if (!isPortableTerminal(terminal)) {
            return;
        }
        ensureData(terminal);
        terminal.m_41784_().m_128405_(ANTENNA_LEVEL_TAG, Mth.m_14045_(level, ANTENNA_MIN, ANTENNA_MAX));
    }

    public static double getPortableRange(ItemStack terminal) {
        if (!isPortableTerminal(terminal)) {
            return BASE_PORTABLE_RANGE;
        }
        int level = getAntennaLevel(terminal);
        // The clamp keeps the array index within 0 to 5, matching the six multipliers.
        int idx = Mth.m_14045_(level - 1, 0, ANTENNA_RANGE_MULT.length - 1);
        return BASE_PORTABLE_RANGE * ANTENNA_RANGE_MULT[idx];
    }
}

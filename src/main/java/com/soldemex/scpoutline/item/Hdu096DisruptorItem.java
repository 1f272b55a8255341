/*
 * Defines a chain-material helmet item that always shows the enchantment glint and keeps a battery
 * charge from 0 to 1000 in its stack tag. The static helpers give a stack a full charge the first
 * time it is read, and setBattery clamps every write, so later reads stay within range.
 */
package com.soldemex.scpoutline.item;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Hdu096DisruptorItem extends ArmorItem {
    public static final String BATTERY_TAG = "scpoutline_hud_battery";
    public static final int BATTERY_MAX = 1000;

    public Hdu096DisruptorItem() {
        this(ArmorMaterials.CHAIN);
    }

    protected Hdu096DisruptorItem(ArmorMaterial material) {
        super(material, ArmorItem.Type.HELMET, new Item.Properties().m_41487_(1));
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    public static int getBattery(ItemStack stack) {
        // A stack without the key is filled to 1000 before reading, so a new helmet reports a full
        // charge.
        ensureBattery(stack);
        return stack.m_41783_() == null ? BATTERY_MAX : stack.m_41783_().m_128451_(BATTERY_TAG);
    }

    public static int getBatteryPercent(ItemStack stack) {
        int value = getBattery(stack);
        // Rounds to the nearest percent; for example 473 / 1000 × 100 = 47.3 gives 47.
        return Math.max(0, Math.min(100, (int) Math.round((value / (double) BATTERY_MAX) * 100.0)));
    }

    public static void setBattery(ItemStack stack, int battery) {
        stack.m_41784_().m_128405_(BATTERY_TAG, Math.max(0, Math.min(BATTERY_MAX, battery)));
    }

    public static boolean consumeBattery(ItemStack stack, int amount) {
        if (amount <= 0) {
            // A zero or negative amount drains nothing and only reports whether any charge is
            // left.
            return getBattery(stack) > 0;
        }
        int current = getBattery(stack);
        if (current <= 0) {
            setBattery(stack, 0);
            return false;
        }
        int remaining = Math.max(0, current - amount);
        setBattery(stack, remaining);
        // Returns false when this drain empties the cell, so with current 5 and amount 5 the
        // charge is taken but the result is false.
        return remaining > 0;
    }

    public static void ensureBattery(ItemStack stack) {
        if (stack.m_41783_() == null || !stack.m_41783_().m_128441_(BATTERY_TAG)) {
            setBattery(stack, BATTERY_MAX);
        }
    }
}

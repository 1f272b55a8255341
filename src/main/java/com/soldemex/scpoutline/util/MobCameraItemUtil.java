/*
 * Keeps a camera item's state in the item stack's NBT under the fixed keys below: a battery level
 * from 0 to BATTERY_MAX, a signal flag, and a block of target and channel status. Every public
 * method first checks isCameraDevice, so other stacks are never changed and reads on them return
 * defaults. The battery is set to full the first time it is read. setTarget writes the whole
 * target block, or falls back to clearTarget when the UUID is null. setChannelStatus refreshes
 * only the status fields and leaves the target's identity alone.
 */
package com.soldemex.scpoutline.util;

import com.soldemex.scpoutline.registry.ModItems;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public final class MobCameraItemUtil {
    /**
     * These keys are shared by the writers and readers below, and values already saved on stacks
     * are found only under these exact strings.
     */
    public static final String BATTERY_TAG = "scpoutline_cam_battery";
    public static final String SIGNAL_TAG = "scpoutline_cam_signal";
    public static final String TARGET_UUID_TAG = "scpoutline_cam_target_uuid";
    public static final String TARGET_NAME_TAG = "scpoutline_cam_target_name";
    public static final String TARGET_ENTITY_ID_TAG = "scpoutline_cam_target_id";
    public static final String CHANNEL_INDEX_TAG = "scpoutline_cam_channel_index";
    public static final String CHANNEL_COUNT_TAG = "scpoutline_cam_channel_count";
    public static final String SIGNAL_QUALITY_TAG = "scpoutline_cam_signal_quality";
    public static final String FEED_BATTERY_TAG = "scpoutline_cam_feed_battery";
    public static final String TARGET_DISTANCE_TAG = "scpoutline_cam_target_distance";

    /**
     * The stored battery stays within 0..BATTERY_MAX, and getBatteryPercent divides by this value,
     * so 1000 units read as 100 percent.
     */
    public static final int BATTERY_MAX = 1000;

    private MobCameraItemUtil() {
    }

    /**
     * Each public method checks this first, so a stack that matches neither registered camera item
     * is never written.
     */
    public static boolean isCameraDevice(ItemStack stack) {
        return stack.m_150930_(ModItems.MOB_ATTACH_CAMERA.get()) || stack.m_150930_(ModItems.MOB_CAMERA_DISPLAY.get());
    }

    /**
     * Writes a full battery only when the key is absent, so a stored value, including 0, is kept.
     */
    public static void ensureBattery(ItemStack stack) {
        if (!isCameraDevice(stack)) {
            return;
        }

        CompoundTag tag = stack.m_41784_();
        if (!tag.m_128441_(BATTERY_TAG)) {
            tag.m_128405_(BATTERY_TAG, BATTERY_MAX);
        }
    }

    /**
     * Reading can write: on a camera stack with no battery key this stores BATTERY_MAX first, so a
     * fresh item reports full.
     */
    public static int getBattery(ItemStack stack) {
        if (!isCameraDevice(stack)) {
            return 0;
        }

        ensureBattery(stack);
        return clamp(stack.m_41784_().m_128451_(BATTERY_TAG));
    }

    public static void setBattery(ItemStack stack, int value) {
        if (!isCameraDevice(stack)) {
            return;
        }
        stack.m_41784_().m_128405_(BATTERY_TAG, clamp(value));
    }

    /**
     * Returns whether the cost was paid. With battery 5, a cost of 10 gives false and leaves 5; a
     * cost of 3 stores 2. A cost of zero or less succeeds without change while the battery is
     * above 0. A non-camera stack reads as 0, so this returns false.
     */
    public static boolean consumeBattery(ItemStack stack, int cost) {
        int current = getBattery(stack);
        // An empty battery is rewritten as 0 and rejects even a zero cost.
        if (current <= 0) {
            setBattery(stack, 0);
            return false;
        }
        if (cost <= 0) {
            return true;
        }
        if (current < cost) {
            return false;
        }

        setBattery(stack, current - cost);
        return true;
    }

    /**
     * Rounds to the nearest whole percent: 333 of 1000 is 33.3, giving 33, and 995 gives 99.5,
     * which Math.round lifts to 100.
     */
    public static int getBatteryPercent(ItemStack stack) {
        int battery = getBattery(stack);
        return (int) Math.round(((double) battery / (double) BATTERY_MAX) * 100.0D);
    }

    public static void setSignal(ItemStack stack, boolean signal) {
        if (!isCameraDevice(stack)) {
            return;
        }
        stack.m_41784_().m_128379_(SIGNAL_TAG, signal);
    }

    /**
     * Reads only when m_41783_ is not null and never creates a tag, so a stack without one reports
     * false.
     */
    public static boolean hasSignal(ItemStack stack) {
        return isCameraDevice(stack) && stack.m_41783_() != null && stack.m_41783_().m_128471_(SIGNAL_TAG);
    }

    /**
     * This short form assumes a live link: signal on, quality 100, feed battery 100 and distance
     * 0.
     */
    public static void setTarget(ItemStack stack, @Nullable UUID targetUuid, @Nullable String targetName, int entityId, int channelIndex,
                                 int channelCount) {
        setTarget(stack, targetUuid, targetName, entityId, channelIndex, channelCount, true, 100, 100, 0);
    }

    /**
     * A null UUID turns the call into clearTarget and ignores the other arguments. A null or blank
     * name removes the name key, so getTargetName falls back to "unknown". The channel index is
     * raised to at least 0 and the count to at least 1.
     */
    public static void setTarget(ItemStack stack, @Nullable UUID targetUuid, @Nullable String targetName, int entityId, int channelIndex,
                                 int channelCount, boolean hasSignal, int signalQuality, int feedBatteryPercent, int distanceMeters) {
        if (!isCameraDevice(stack)) {
            return;
        }

        CompoundTag tag = stack.m_41784_();
        if (targetUuid == null) {
            clearTarget(stack);
            return;
        }
        tag.m_128359_(TARGET_UUID_TAG, targetUuid.toString());
        if (targetName != null && !targetName.isBlank()) {
            tag.m_128359_(TARGET_NAME_TAG, targetName);
        } else {
            tag.m_128473_(TARGET_NAME_TAG);
        }
        tag.m_128405_(TARGET_ENTITY_ID_TAG, entityId);
        tag.m_128405_(CHANNEL_INDEX_TAG, Math.max(0, channelIndex));
        tag.m_128405_(CHANNEL_COUNT_TAG, Math.max(1, channelCount));
        tag.m_128379_(SIGNAL_TAG, hasSignal);
        tag.m_128405_(SIGNAL_QUALITY_TAG, Mth.m_14045_(signalQuality, 0, 100));
        tag.m_128405_(FEED_BATTERY_TAG, Mth.m_14045_(feedBatteryPercent, 0, 100));
        tag.m_128405_(TARGET_DISTANCE_TAG, Math.max(0, distanceMeters));
    }

    /**
     * Target UUID, name and entity id stay as they are. Here the channel count is raised only to
     * 0, not to 1 as in setTarget.
     */
    public static void setChannelStatus(ItemStack stack, int channelIndex, int channelCount, boolean hasSignal, int signalQuality,
                                        int feedBatteryPercent, int distanceMeters) {
        if (!isCameraDevice(stack)) {
            return;
        }
        CompoundTag tag = stack.m_41784_();
        tag.m_128405_(CHANNEL_INDEX_TAG, Math.max(0, channelIndex));
        tag.m_128405_(CHANNEL_COUNT_TAG, Math.max(0, channelCount));
        tag.m_128379_(SIGNAL_TAG, hasSignal);
        tag.m_128405_(SIGNAL_QUALITY_TAG, Mth.m_14045_(signalQuality, 0, 100));
        tag.m_128405_(FEED_BATTERY_TAG, Mth.m_14045_(feedBatteryPercent, 0, 100));
        tag.m_128405_(TARGET_DISTANCE_TAG, Math.max(0, distanceMeters));
    }

    /**
     * Returns early when m_41783_ is null, since there is nothing to remove then. The signal is
     * stored as false rather than removed.
     */
    public static void clearTarget(ItemStack stack) {
        if (!isCameraDevice(stack) || stack.m_41783_() == null) {
            return;
        }
        CompoundTag tag = stack.m_41783_();
        tag.m_128473_(TARGET_UUID_TAG);
        tag.m_128473_(TARGET_NAME_TAG);
        tag.m_128473_(TARGET_ENTITY_ID_TAG);
        tag.m_128473_(CHANNEL_INDEX_TAG);
        tag.m_128473_(CHANNEL_COUNT_TAG);
        tag.m_128473_(SIGNAL_QUALITY_TAG);
        tag.m_128473_(FEED_BATTERY_TAG);
        tag.m_128473_(TARGET_DISTANCE_TAG);
        tag.m_128379_(SIGNAL_TAG, false);
    }

    /**
     * Returns null for a non-camera stack, a missing key, or stored text that UUID.fromString
     * rejects, so callers need only one null check.
     */
    @Nullable
    public static UUID getTargetUuid(ItemStack stack) {
        if (!isCameraDevice(stack) || stack.m_41783_() == null || !stack.m_41783_().m_128441_(TARGET_UUID_TAG)) {
            return null;
        }
        try {
            return UUID.fromString(stack.m_41783_().m_128461_(TARGET_UUID_TAG));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    public static String getTargetName(ItemStack stack) {
        if (!isCameraDevice(stack) || stack.m_41783_() == null || !stack.m_41783_().m_128441_(TARGET_NAME_TAG)) {
            return "unknown";
        }
        return stack.m_41783_().m_128461_(TARGET_NAME_TAG);
    }

    /**
     * Returns -1 when no entity id is stored.
     */
    public static int getTargetEntityId(ItemStack stack) {
        if (!isCameraDevice(stack) || stack.m_41783_() == null || !stack.m_41783_().m_128441_(TARGET_ENTITY_ID_TAG)) {
            return -1;
        }
        return stack.m_41783_().m_128451_(TARGET_ENTITY_ID_TAG);
    }

    /**
     * The channel getters bound the value again on read, and a missing count reads as 0.
     */
    public static int getChannelIndex(ItemStack stack) {
        if (!isCameraDevice(stack) || stack.m_41783_() == null || !stack.m_41783_().m_128441_(CHANNEL_INDEX_TAG)) {
            return 0;
        }
        return Math.max(0, stack.m_41783_().m_128451_(CHANNEL_INDEX_TAG));
    }

    public static int getChannelCount(ItemStack stack) {
        if (!isCameraDevice(stack) || stack.m_41783_() == null || !stack.m_41783_().m_128441_(CHANNEL_COUNT_TAG)) {
            return 0;
        }
        return Math.max(0, stack.m_41783_().m_128451_(CHANNEL_COUNT_TAG));
    }

    /**
     * Quality and feed battery go through the same Mth.m_14045_ call with 0 and 100 on read as on
     * write.
     */
    public static int getSignalQuality(ItemStack stack) {
        if (!isCameraDevice(stack) || stack.m_41783_() == null || !stack.m_41783_().m_128441_(SIGNAL_QUALITY_TAG)) {
            return 0;
        }
        return Mth.m_14045_(stack.m_41783_().m_128451_(SIGNAL_QUALITY_TAG), 0, 100);
    }

    public static int getFeedBatteryPercent(ItemStack stack) {
        if (!isCameraDevice(stack) || stack.m_41783_() == null || !stack.m_41783_().m_128441_(FEED_BATTERY_TAG)) {
            return 0;
        }
        return Mth.m_14045_(stack.m_41783_().m_128451_(FEED_BATTERY_TAG), 0, 100);
    }

    public static int getTargetDistanceMeters(ItemStack stack) {
        if (!isCameraDevice(stack) || stack.m_41783_() == null || !stack.m_41783_().m_128441_(TARGET_DISTANCE_TAG)) {
            return 0;
        }
        return Math.max(0, stack.m_41783_().m_128451_(TARGET_DISTANCE_TAG));
    }

    /**
     * Bounds a battery value: -20 becomes 0 and 1500 becomes 1000.
     */
    private static int clamp(int value) {
        return Math.max(0, Math.min(BATTERY_MAX, value));
    }
}

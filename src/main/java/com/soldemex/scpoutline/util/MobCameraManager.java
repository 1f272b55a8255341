/*
 * Tracks, for each player, a list of linked mobs, each with a start game tick and a duration, plus
 * which entry is selected; all of it lives in one static map keyed by the owner's UUID. attach
 * adds or refreshes an entry, and cycle moves the selection. The readers prune expired or
 * unresolvable entries and drop the owner's map entry once the list is empty. getSelectedSignal
 * builds a snapshot of distance, signal quality from a cubic falloff, and time left, and caches it
 * per owner until something clears the cache. tickServer walks all owners, removes departed ones
 * and clears every cache.
 */
package com.soldemex.scpoutline.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public final class MobCameraManager {
    /**
     * 20 ticks times 300, or 6000 ticks; the two-argument attach uses this.
     */
    public static final int DEFAULT_TRACK_DURATION_TICKS = 20 * 300;
    /**
     * 100 ticks; attach raises any shorter duration to this.
     */
    private static final int MIN_TRACK_DURATION_TICKS = 20 * 5;
    /**
     * At this distance the strength reaches zero, and beyond it the signal counts as interrupted.
     */
    private static final double SIGNAL_MAX_DISTANCE = 120.0D;

    /**
     * Maps an owner's UUID to that owner's state. An entry goes when its list empties, on clear,
     * or in tickServer once the owner is missing or fails m_6084_.
     */
    private static final Map<UUID, CameraState> LINKS = new HashMap<>();

    private MobCameraManager() {
    }

    public static void attach(ServerPlayer owner, Mob target) {
        attach(owner, target, DEFAULT_TRACK_DURATION_TICKS);
    }

    /**
     * A mob that is already tracked gets its timer restarted from the current game time with the
     * new duration and is selected; no duplicate is added. A new mob is appended and selected. For
     * example, a durationTicks of 40 is stored as 100.
     */
    public static void attach(ServerPlayer owner, Mob target, int durationTicks) {
        CameraState state = LINKS.computeIfAbsent(owner.m_20148_(), k -> new CameraState());
        int clampedDuration = Math.max(MIN_TRACK_DURATION_TICKS, durationTicks);

        UUID targetUuid = target.m_20148_();
        int existing = state.indexOf(targetUuid);
        if (existing >= 0) {
            TrackedCamera tracked = state.targets.get(existing);
            tracked.startTick = owner.m_9236_().m_46467_();
            tracked.durationTicks = clampedDuration;
            state.selectedIndex = existing;
            state.invalidateSignalCache();
            return;
        }

        state.targets.add(new TrackedCamera(targetUuid, owner.m_9236_().m_46467_(), clampedDuration));
        state.selectedIndex = state.targets.size() - 1;
        state.invalidateSignalCache();
    }

    /**
     * Prunes and shows the lost message if anything went, then steps the selection forward and
     * wraps: with 3 targets, index 2 moves to 0. Returns the newly selected mob, or null once the
     * list is empty, which also drops the owner's entry.
     */
    @Nullable
    public static LivingEntity cycle(ServerPlayer owner) {
        CameraState state = LINKS.get(owner.m_20148_());
        if (state == null) {
            return null;
        }

        pruneInvalid(owner, state, true);
        if (state.targets.isEmpty()) {
            LINKS.remove(owner.m_20148_());
            return null;
        }

        state.selectedIndex = Math.floorMod(state.selectedIndex + 1, state.targets.size());
        state.invalidateSignalCache();
        UUID selectedUuid = state.targets.get(state.selectedIndex).targetUuid;
        return resolveLinkedMob(owner, selectedUuid, true);
    }

    /**
     * Prunes silently first, so expired or unresolvable mobs are not counted.
     */
    public static int getLinkedCount(ServerPlayer owner) {
        CameraState state = LINKS.get(owner.m_20148_());
        if (state == null) {
            return 0;
        }
        pruneInvalid(owner, state, false);
        if (state.targets.isEmpty()) {
            LINKS.remove(owner.m_20148_());
            return 0;
        }
        return state.targets.size();
    }

    /**
     * Unlike the other readers, this does not prune; it only wraps the stored index, so 5 with 3
     * targets becomes 2.
     */
    public static int getSelectedIndex(ServerPlayer owner) {
        CameraState state = LINKS.get(owner.m_20148_());
        if (state == null || state.targets.isEmpty()) {
            return 0;
        }
        state.selectedIndex = Math.floorMod(state.selectedIndex, state.targets.size());
        return state.selectedIndex;
    }

    /**
     * If the selected mob still fails to resolve after the first prune, this prunes once more and
     * retries on the wrapped index.
     */
    @Nullable
    public static LivingEntity getLinkedMob(ServerPlayer owner) {
        CameraState state = LINKS.get(owner.m_20148_());
        if (state == null) {
            return null;
        }
        pruneInvalid(owner, state, true);
        if (state.targets.isEmpty()) {
            LINKS.remove(owner.m_20148_());
            return null;
        }
        state.selectedIndex = Math.floorMod(state.selectedIndex, state.targets.size());
        UUID selectedUuid = state.targets.get(state.selectedIndex).targetUuid;
        LivingEntity selected = resolveLinkedMob(owner, selectedUuid, true);
        if (selected != null) {
            return selected;
        }

        pruneInvalid(owner, state, true);
        if (state.targets.isEmpty()) {
            LINKS.remove(owner.m_20148_());
            return null;
        }
        state.selectedIndex = Math.floorMod(state.selectedIndex, state.targets.size());
        return resolveLinkedMob(owner, state.targets.get(state.selectedIndex).targetUuid, true);
    }

    /**
     * The snapshot is cached per owner and reused while cachedSignalTick equals owner.f_19797_.
     * attach, cycle, a prune that removed something, and tickServer all clear the cache. A
     * selected mob that no longer resolves is removed here, and null is returned.
     */
    @Nullable
    public static SignalSnapshot getSelectedSignal(ServerPlayer owner) {
        CameraState state = LINKS.get(owner.m_20148_());
        if (state == null) {
            return null;
        }

        pruneInvalid(owner, state, false);
        if (state.targets.isEmpty()) {
            LINKS.remove(owner.m_20148_());
            return null;
        }

        if (state.cachedSignalTick == owner.f_19797_) {
            return state.cachedSignal;
        }

        state.selectedIndex = Math.floorMod(state.selectedIndex, state.targets.size());
        TrackedCamera tracked = state.targets.get(state.selectedIndex);
        LivingEntity entity = resolveLinkedMob(owner, tracked.targetUuid, true);
        if (entity == null) {
            state.targets.remove(state.selectedIndex);
            state.invalidateSignalCache();
            if (state.targets.isEmpty()) {
                LINKS.remove(owner.m_20148_());
            }
            return null;
        }

        // Distance is rounded to whole meters and passed through Mth.m_14045_ with 0 and 4096
        // before the signal is rated.
        int distanceMeters = Mth.m_14045_(Math.round(owner.m_20270_(entity)), 0, 4096);
        SignalQuality quality = calculateSignalQuality(distanceMeters);
        int remainingPercent = remainingPercent(owner, tracked);

        SignalSnapshot snapshot = new SignalSnapshot(
                entity,
                state.selectedIndex,
                state.targets.size(),
                distanceMeters,
                quality.qualityPercent,
                !quality.interrupted,
                remainingPercent
        );
        state.cachedSignalTick = owner.f_19797_;
        state.cachedSignal = snapshot;
        return snapshot;
    }

    public static void clear(ServerPlayer owner) {
        LINKS.remove(owner.m_20148_());
    }

    /**
     * Removes owners that the player list no longer finds or that fail m_6084_, prunes the rest
     * without messages, and clears every remaining cache so the next getSelectedSignal recomputes.
     */
    public static void tickServer(MinecraftServer server) {
        if (LINKS.isEmpty()) {
            return;
        }

        // Walks with an explicit iterator so entries can be removed during the walk.
        Iterator<Map.Entry<UUID, CameraState>> iterator = LINKS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, CameraState> entry = iterator.next();
            ServerPlayer owner = server.m_6846_().m_11259_(entry.getKey());
            if (owner == null || !owner.m_6084_()) {
                iterator.remove();
                continue;
            }

            CameraState state = entry.getValue();
            pruneInvalid(owner, state, false);
            if (state.targets.isEmpty()) {
                iterator.remove();
                continue;
            }
            state.selectedIndex = Math.floorMod(state.selectedIndex, state.targets.size());
            state.invalidateSignalCache();
        }
    }

    /**
     * Iterates over a copy so entries can be removed from the live list. Expiry is checked before
     * lookup. Entries are removed by reference. The selection follows its entry when earlier
     * entries are removed. For example, with A, B, C and C selected at index 2, losing A moves
     * the selection to index 1, which is still C.
     */
    private static void pruneInvalid(ServerPlayer owner, CameraState state, boolean notifyLost) {
        if (state.targets.isEmpty()) {
            return;
        }
        boolean removedAny = false;
        TrackedCamera selectedBefore = state.targets.get(Math.floorMod(state.selectedIndex, state.targets.size()));
        List<TrackedCamera> snapshot = new ArrayList<>(state.targets);

        for (TrackedCamera tracked : snapshot) {
            if (isExpired(owner, tracked)) {
                state.targets.remove(tracked);
                removedAny = true;
                continue;
            }

            LivingEntity linked = resolveLinkedMob(owner, tracked.targetUuid, true);
            if (linked != null) {
                continue;
            }

            state.targets.remove(tracked);
            removedAny = true;
        }

        // With nothing left, the index resets to 0, and the lost message is still sent if anything
        // was removed.
        if (state.targets.isEmpty()) {
            state.selectedIndex = 0;
            state.invalidateSignalCache();
            if (removedAny && notifyLost) {
                owner.m_5661_(Component.m_237115_("message.scpoutline.mob_camera_lost"), true);
            }
            return;
        }

        int selectedPos = state.targets.indexOf(selectedBefore);
        state.selectedIndex = selectedPos >= 0 ? selectedPos : Math.floorMod(state.selectedIndex, state.targets.size());
        if (removedAny) {
            state.invalidateSignalCache();
        }
        if (removedAny && notifyLost) {
            owner.m_5661_(Component.m_237115_("message.scpoutline.mob_camera_lost"), true);
        }
    }

    /**
     * Looks the UUID up only in the owner's current level. A result that is not a LivingEntity, or
     * that fails m_6084_, gives null.
     */
    @Nullable
    private static LivingEntity resolveLinkedMob(ServerPlayer owner, UUID targetUuid, boolean enforceDistance) {
        if (!(owner.m_9236_() instanceof ServerLevel ownerLevel)) {
            return null;
        }
        Entity entity = ownerLevel.m_8791_(targetUuid);
        if (!(entity instanceof LivingEntity living) || !living.m_6084_()) {
            return null;
        }
        return living;
    }

    /**
     * A track ends at startTick + durationTicks inclusive: one started at 1000 with 6000 ticks
     * expires once game time reaches 7000.
     */
    private static boolean isExpired(ServerPlayer owner, TrackedCamera tracked) {
        long now = owner.m_9236_().m_46467_();
        return now >= tracked.startTick + tracked.durationTicks;
    }

    /**
     * Duration 6000 with 1500 ticks elapsed leaves 4500, or 75 percent. After the end, remaining
     * stays at 0. Duration is raised to at least 1 so the division is defined.
     */
    private static int remainingPercent(ServerPlayer owner, TrackedCamera tracked) {
        int duration = Math.max(1, tracked.durationTicks);
        long now = owner.m_9236_().m_46467_();
        long end = tracked.startTick + duration;
        long remaining = Math.max(0L, end - now);
        return Mth.m_14045_((int) Math.round((remaining / (double) duration) * 100.0D), 0, 100);
    }

    /**
     * Strength is 1 minus the cube of the distance ratio: 30 m gives 0.984, which the 0.97 step
     * raises to 1.0, so 100; 60 m gives 0.875, which rounds to 88; 120 m gives 0, which counts as
     * interrupted.
     */
    private static SignalQuality calculateSignalQuality(int distanceMeters) {
        double ratio = (double) distanceMeters / SIGNAL_MAX_DISTANCE;
        double strength = 1.0D - ratio * ratio * ratio;
        if (strength > 0.97D) {
            strength = 1.0D;
        }
        strength = Mth.m_14008_(strength, 0.0D, 1.0D);
        int quality = Mth.m_14045_((int) Math.round(strength * 100.0D), 0, 100);
        boolean interrupted = distanceMeters > SIGNAL_MAX_DISTANCE || quality <= 0;
        return new SignalQuality(quality, interrupted);
    }

    /**
     * Holds the targets in attach order, the selected position and a one-entry signal cache.
     */
    private static final class CameraState {
        private final List<TrackedCamera> targets = new ArrayList<>();
        private int selectedIndex = 0;
        /**
         * Integer.MIN_VALUE is the marker for an empty cache.
         */
        private int cachedSignalTick = Integer.MIN_VALUE;
        @Nullable
        private SignalSnapshot cachedSignal = null;

        /**
         * attach checks this before adding, so attach lists each mob at most once.
         */
        private int indexOf(UUID targetUuid) {
            for (int i = 0; i < targets.size(); i++) {
                if (targets.get(i).targetUuid.equals(targetUuid)) {
                    return i;
                }
            }
            return -1;
        }

        private void invalidateSignalCache() {
            this.cachedSignalTick = Integer.MIN_VALUE;
            this.cachedSignal = null;
        }
    }

    /**
     * startTick and durationTicks can change so that re-attaching refreshes this entry in place.
     */
    private static final class TrackedCamera {
        private final UUID targetUuid;
        private long startTick;
        private int durationTicks;

        private TrackedCamera(UUID targetUuid, long startTick, int durationTicks) {
            this.targetUuid = targetUuid;
            this.startTick = startTick;
            this.durationTicks = durationTicks;
        }
    }

    private record SignalQuality(int qualityPercent, boolean interrupted) {
    }

    /**
     * channelIndex is zero-based, hasSignal is the inverse of interrupted, and qualityPercent and
     * remainingPercent run from 0 to 100.
     */
    public record SignalSnapshot(
            LivingEntity entity,
            int channelIndex,
            int channelCount,
            int distanceMeters,
            int qualityPercent,
            boolean hasSignal,
            int remainingPercent
    ) {
    }
}

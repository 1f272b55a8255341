/*
 * Keeps a capped client-side list of radar markers and mirrors it into the local player's
 * persistent data under NBT_ROOT. Each marker is either fixed at a point or follows a living
 * entity. Most public methods first call loadFromPlayerIfNeeded, which drops the list when the
 * player's connection object changes and rebuilds it from the saved copy when it is empty.
 * clientTick refreshes tracked markers in the player's current dimension and sets the dirty flag
 * on a meaningful change, and tick saves are throttled. The add and clear methods save at once,
 * and collectVisible turns markers into nearest-first MarkerContact snapshots within a range.
 */
package com.soldemex.scpoutline.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class RadarMarkerManager {
    private static final String NBT_ROOT = "scpoutline_radar_markers";
    /**
     * At this cap, adding a marker first removes index 0, the oldest in list order, so a 25th add
     * evicts the first of the 24.
     */
    private static final int MAX_MARKERS = 24;
    /**
     * A dirty list counts down from here in clientTick before it is written, so a change made
     * right after a save is written 40 ticks later.
     */
    private static final int SAVE_INTERVAL_TICKS = 40;
    /**
     * After each UUID search, a lost tracked marker waits this many ticks. Counting 20 down to 0
     * and then searching on the next tick gives one search every 21 ticks.
     */
    private static final int REACQUIRE_RETRY_TICKS = 20;
    /**
     * The squared threshold is 0.0625, so a tick's move must exceed 0.25 units to count. A step of
     * 0.2 on both x and z gives 0.08 and counts; 0.15 on each gives 0.045 and does not.
     */
    private static final double POSITION_SAVE_EPSILON_SQR = 0.25 * 0.25;
    /**
     * Shared across the whole client. Order is insertion order, or saved order after a load, and
     * it decides both eviction and save order.
     */
    private static final List<Marker> MARKERS = new ArrayList<>();
    /**
     * Restarted at 1 on a connection change and raised above every loaded id.
     */
    private static int nextId = 1;
    /**
     * Cleared only by a tick save or by a load or connection reset. The add methods leave it set
     * after their immediate save, so the tick path writes again later.
     */
    private static boolean dirty;
    private static int saveCooldown = SAVE_INTERVAL_TICKS;
    /**
     * Compared by reference with the player's f_108617_. It starts null, so the first call with a
     * non-null connection resets the list.
     */
    private static Object loadedConnection;

    private RadarMarkerManager() {
    }

    /**
     * A null player is ignored. Markers whose dimension string differs from the player's current
     * one are skipped, so they keep their last state untouched.
     */
    public static void clientTick(LocalPlayer player) {
        if (player == null) {
            return;
        }
        loadFromPlayerIfNeeded(player);
        boolean changed = false;
        for (int i = MARKERS.size() - 1; i >= 0; i--) {
            Marker marker = MARKERS.get(i);
            if (!marker.dimension.equals(player.m_9236_().m_46472_().m_135782_().toString())) {
                continue;
            }
            // Static markers only need signal forced back on; nothing here moves them.
            if (!marker.tracked) {
                if (!marker.signal) {
                    marker.signal = true;
                    changed = true;
                }
                continue;
            }
            // The cached numeric id is tried first. Its result is used only if it is a
            // LivingEntity that passes m_6084_ and still has the marker's UUID, because an id can
            // point at a different entity.
            Entity tracked = player.m_9236_().m_6815_(marker.trackedEntityId);
            // The cached entity id is stale: search by UUID, but only every few ticks
            if (!(tracked instanceof LivingEntity living) || !living.m_6084_() || !living.m_20148_().equals(marker.trackedUuid)) {
                // While the cooldown runs, the marker counts as lost for this tick. At zero a UUID
                // search runs, and the cooldown is rearmed whether or not the search finds
                // anything.
                if (marker.reacquireCooldown > 0) {
                    marker.reacquireCooldown--;
                    tracked = null;
                } else {
                    tracked = findTrackedByUuid(player, marker.trackedUuid);
                    marker.reacquireCooldown = REACQUIRE_RETRY_TICKS;
                }
            }
            // A found entity resets the cooldown, so a later loss searches on its first failing
            // tick. A changed id, a changed clipped label, a move past the threshold or a regained
            // signal marks the list changed.
            if (tracked instanceof LivingEntity living && living.m_6084_()) {
                marker.reacquireCooldown = 0;
                String newLabel = clipLabel(living.m_7755_().getString(), 16);
                double dx = living.m_20185_() - marker.lastX;
                double dy = living.m_20186_() - marker.lastY;
                double dz = living.m_20189_() - marker.lastZ;
                boolean movedEnough = dx * dx + dy * dy + dz * dz > POSITION_SAVE_EPSILON_SQR;
                if (marker.trackedEntityId != living.m_19879_() || !marker.label.equals(newLabel) || movedEnough || !marker.signal) {
                    changed = true;
                }
                // Id, position and label are stored every tick, even for small moves, so the
                // threshold is measured from the previous tick's position rather than from the
                // last saved one.
                marker.trackedEntityId = living.m_19879_();
                marker.lastX = living.m_20185_();
                marker.lastY = living.m_20186_();
                marker.lastZ = living.m_20189_();
                marker.label = newLabel;
                marker.signal = true;
            } else if (marker.signal) {
                marker.signal = false;
                changed = true;
            }
        }
        if (changed) {
            dirty = true;
        }
        // Throttle writes to the player's persistent data
        if (dirty) {
            // While dirty, the countdown runs and a save happens at zero. While clean, it climbs
            // back by one per tick, capped at 40.
            saveCooldown--;
            if (saveCooldown <= 0) {
                saveToPlayer(player);
                dirty = false;
                saveCooldown = SAVE_INTERVAL_TICKS;
            }
        } else {
            saveCooldown = Math.min(SAVE_INTERVAL_TICKS, saveCooldown + 1);
        }
    }

    /**
     * The label is clipped to 18 characters and the static color is used. Because the list is
     * saved at once, the marker survives a reload.
     */
    public static void addStaticMarker(LocalPlayer player, Vec3 worldPos, String label) {
        loadFromPlayerIfNeeded(player);
        if (MARKERS.size() >= MAX_MARKERS) {
            MARKERS.remove(0);
        }
        Marker marker = new Marker();
        marker.id = nextId++;
        marker.label = clipLabel(label, 18);
        marker.color = 0xFF59E5FF;
        marker.dimension = player.m_9236_().m_46472_().m_135782_().toString();
        marker.tracked = false;
        marker.trackedUuid = null;
        marker.trackedEntityId = -1;
        marker.lastX = worldPos.f_82479_;
        marker.lastY = worldPos.f_82480_;
        marker.lastZ = worldPos.f_82481_;
        marker.signal = true;
        MARKERS.add(marker);
        dirty = true;
        saveToPlayer(player);
    }

    /**
     * Stores target's UUID as the stable key and its current id and position as the starting
     * cache. The label is clipped to 16 characters and the tracked color is used.
     */
    public static void addTrackedMarker(LocalPlayer player, LivingEntity target) {
        loadFromPlayerIfNeeded(player);
        if (MARKERS.size() >= MAX_MARKERS) {
            MARKERS.remove(0);
        }
        Marker marker = new Marker();
        marker.id = nextId++;
        marker.label = clipLabel(target.m_7755_().getString(), 16);
        marker.color = 0xFFF8A05B;
        marker.dimension = player.m_9236_().m_46472_().m_135782_().toString();
        marker.tracked = true;
        marker.trackedUuid = target.m_20148_();
        marker.trackedEntityId = target.m_19879_();
        marker.lastX = target.m_20185_();
        marker.lastY = target.m_20186_();
        marker.lastZ = target.m_20189_();
        marker.signal = true;
        MARKERS.add(marker);
        dirty = true;
        saveToPlayer(player);
    }

    /**
     * Saving the empty list means a later loadFromPlayerIfNeeded finds nothing to restore.
     */
    public static void clearMarkers(LocalPlayer player) {
        MARKERS.clear();
        dirty = true;
        saveToPlayer(player);
    }

    public static int markerCount() {
        return MARKERS.size();
    }

    /**
     * Ranges are inclusive because only greater distances are skipped. For example, a marker 3
     * units along x and 4 along z is 5 away and is kept when horizontalRange is 5. Positions are
     * the last cached ones, so a lost tracked marker still appears, with signal false.
     */
    public static List<MarkerContact> collectVisible(LocalPlayer player, double horizontalRange, double verticalRange) {
        loadFromPlayerIfNeeded(player);
        List<MarkerContact> out = new ArrayList<>();
        String dimension = player.m_9236_().m_46472_().m_135782_().toString();
        for (Marker marker : MARKERS) {
            if (!dimension.equals(marker.dimension)) {
                continue;
            }
            double dx = marker.lastX - player.m_20185_();
            double dz = marker.lastZ - player.m_20189_();
            double horizontalDist = Math.sqrt(dx * dx + dz * dz);
            if (horizontalDist > horizontalRange) {
                continue;
            }
            double yOffset = marker.lastY - player.m_20186_();
            if (Math.abs(yOffset) > verticalRange) {
                continue;
            }
            out.add(new MarkerContact(marker.id, marker.label, marker.color, marker.lastX, marker.lastY, marker.lastZ, horizontalDist, yOffset, marker.tracked, marker.signal));
        }
        out.sort(Comparator.comparingDouble(MarkerContact::horizontalDistance));
        return out;
    }

    /**
     * Returns the first LivingEntity near the player that passes m_6084_ and has this UUID, within
     * m_82400_(512.0) of the player's m_20191_, or null.
     */
    private static LivingEntity findTrackedByUuid(LocalPlayer player, UUID uuid) {
        if (uuid == null) {
            return null;
        }
        List<LivingEntity> nearby = player.m_9236_().m_6443_(
            LivingEntity.class,
            player.m_20191_().m_82400_(512.0),
            (entity) -> entity.m_6084_() && uuid.equals(entity.m_20148_())
        );
        return nearby.isEmpty() ? null : nearby.get(0);
    }

    /**
     * Called by every public method except clearMarkers and markerCount. A non-empty list is kept
     * as it is; otherwise markers are rebuilt from NBT_ROOT, and entries that are not CompoundTag
     * are skipped.
     */
    private static void loadFromPlayerIfNeeded(LocalPlayer player) {
        // A new connection means a new world or server, so the in-memory list starts over.
        if (player.f_108617_ != loadedConnection) {
            loadedConnection = player.f_108617_;
            MARKERS.clear();
            nextId = 1;
            dirty = false;
            saveCooldown = SAVE_INTERVAL_TICKS;
        }
        if (!MARKERS.isEmpty()) {
            return;
        }
        if (!player.getPersistentData().m_128425_(NBT_ROOT, 9)) {
            return;
        }
        ListTag list = player.getPersistentData().m_128437_(NBT_ROOT, 10);
        for (Tag tag : list) {
            if (!(tag instanceof CompoundTag markerTag)) {
                continue;
            }
            Marker marker = new Marker();
            marker.id = markerTag.m_128451_("Id");
            // Labels are clipped again to 18 on load, so tracked labels saved at 16 come back
            // unchanged.
            marker.label = clipLabel(markerTag.m_128461_("Label"), 18);
            // A marker saved without a color falls back to the static color.
            marker.color = markerTag.m_128425_("Color", 3) ? markerTag.m_128451_("Color") : 0xFF59E5FF;
            marker.dimension = markerTag.m_128461_("Dim");
            marker.tracked = markerTag.m_128471_("Tracked");
            marker.trackedEntityId = markerTag.m_128451_("EntityId");
            marker.lastX = markerTag.m_128459_("X");
            marker.lastY = markerTag.m_128459_("Y");
            marker.lastZ = markerTag.m_128459_("Z");
            // Signal defaults to true when the "Signal" check fails; otherwise it takes the stored
            // flag.
            marker.signal = !markerTag.m_128425_("Signal", 1) || markerTag.m_128471_("Signal");
            // The cooldown is never saved, so a loaded tracked marker searches on its first lost
            // tick.
            marker.reacquireCooldown = 0;
            if (markerTag.m_128403_("Uuid")) {
                marker.trackedUuid = markerTag.m_128342_("Uuid");
            }
            MARKERS.add(marker);
            // Loaded ids 3 and 7 leave nextId at 8, so new markers never reuse an id.
            nextId = Math.max(nextId, marker.id + 1);
        }
        dirty = false;
        saveCooldown = SAVE_INTERVAL_TICKS;
    }

    /**
     * Rebuilds the whole tag list and replaces whatever was under NBT_ROOT. Keys must match those
     * read in loadFromPlayerIfNeeded, and Uuid is written only when set, matching the guarded
     * read.
     */
    private static void saveToPlayer(LocalPlayer player) {
        ListTag list = new ListTag();
        for (Marker marker : MARKERS) {
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("Id", marker.id);
            tag.m_128359_("Label", marker.label);
            tag.m_128405_("Color", marker.color);
            tag.m_128359_("Dim", marker.dimension);
            tag.m_128379_("Tracked", marker.tracked);
            tag.m_128405_("EntityId", marker.trackedEntityId);
            tag.m_128347_("X", marker.lastX);
            tag.m_128347_("Y", marker.lastY);
            tag.m_128347_("Z", marker.lastZ);
            tag.m_128379_("Signal", marker.signal);
            if (marker.trackedUuid != null) {
                tag.m_128362_("Uuid", marker.trackedUuid);
            }
            list.add(tag);
        }
        player.getPersistentData().m_128365_(NBT_ROOT, list);
    }

    /**
     * For labels longer than max, max - 3 characters plus "..." are kept, so the result is exactly
     * max long. With max 16, a 20-character name becomes 13 characters plus "...". Math.max keeps
     * at least one character when max is below 4.
     */
    private static String clipLabel(String label, int max) {
        if (label == null || label.isBlank()) {
            return "marker";
        }
        String trimmed = label.trim();
        if (trimmed.length() <= max) {
            return trimmed;
        }
        return trimmed.substring(0, Math.max(1, max - 3)) + "...";
    }

    /**
     * horizontalDistance uses x and z only, and yOffset is the marker's y minus the player's y,
     * positive above the player.
     */
    public record MarkerContact(
        int id,
        String label,
        int color,
        double x,
        double y,
        double z,
        double horizontalDistance,
        double yOffset,
        boolean tracked,
        boolean signal
    ) {
    }

    /**
     * For tracked markers, lastX, lastY, lastZ and trackedEntityId are caches refreshed on each
     * tick the entity is found, with trackedUuid as the lasting key. Static markers keep
     * trackedUuid null and trackedEntityId at -1.
     */
    private static final class Marker {
        private int id;
        private String label;
        private int color;
        private String dimension;
        private boolean tracked;
        private UUID trackedUuid;
        private int trackedEntityId;
        private double lastX;
        private double lastY;
        private double lastZ;
        /**
         * False while a tracked marker's entity cannot be found. Static markers in the current
         * dimension are set back to true each tick.
         */
        private boolean signal;
        /**
         * Ticks left before the next UUID search; kept in memory only.
         */
        private int reacquireCooldown;
    }
}

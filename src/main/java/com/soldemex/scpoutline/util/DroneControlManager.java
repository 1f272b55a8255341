/*
 * Tracks which recon drones each player owns and turns remote-control requests into calls on the
 * selected drone. Each owner has an in-memory OwnerState in OWNERS: a UUID list kept in
 * UUID-string order and capped at MAX_TRACKED_DRONES, plus a zero-based selected index that is
 * shown to players as a one-based channel. getOwnedDrones refreshes that state against the live
 * level and scans for owned drones again when the list empties; getSelectedDrone and
 * switchToNearestOperationalDrone build on it, and almost every command passes through it. Most
 * commands first require an active, charged portable terminal or a station terminal block near the
 * player. They then replace a crashed drone with the nearest working one and refuse drones that
 * are powered off or jammed. Landing spots and warning cooldowns are stored in the player's
 * persistent data rather than in OWNERS.
 */
package com.soldemex.scpoutline.util;

import com.soldemex.scpoutline.entity.ReconDroneEntity;
import com.soldemex.scpoutline.item.DroneRepairToolItem;
import com.soldemex.scpoutline.registry.ModBlocks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class DroneControlManager {
    /**
     * Control radius for a portable terminal when DroneTerminalUtil has no terminal to ask. Range
     * checks compare against its square, 96 × 96 = 9216.
     */
    public static final double PORTABLE_RANGE = 96.0;
    /**
     * Reach of a station terminal, measured from the terminal block's centre; squared it is 384 ×
     * 384 = 147456.
     */
    public static final double STATION_RANGE = 384.0;
    /**
     * Horizontal radius that hasNearbyStationTerminal searches around the player. With the fixed
     * ±2 vertical band, that is 15 × 15 × 5 = 1125 block checks for each call.
     */
    public static final int STATION_CONTROL_RADIUS = 7;

    /**
     * Cap on tracked UUIDs per owner. trimOwnerList drops entries from the front of the sorted
     * list until no more than 9 remain.
     */
    private static final int MAX_TRACKED_DRONES = 9;
    /**
     * Persistent-data keys holding the value of f_19797_ when each kind of warning was last shown;
     * maybeWarn reads them to enforce cooldowns. The crash key also gates the power-off warning,
     * and the range key also gates the jammed warning.
     */
    private static final String LAST_RANGE_WARN_TICK = "scpoutline_drone_last_range_warn";
    private static final String LAST_BATTERY_WARN_TICK = "scpoutline_drone_last_battery_warn";
    private static final String LAST_CRASH_WARN_TICK = "scpoutline_drone_last_crash_warn";
    /**
     * Persistent-data countdown set to 200 by the station autopilot commands and lowered by one in
     * decrementStationUiTicks; isStationUiActive reports whether it is above zero.
     */
    private static final String STATION_UI_TICKS = "scpoutline_drone_station_ui_ticks";
    /**
     * Four persistent-data keys that store the player's chosen landing spot: the dimension as a
     * string, then the X, Y and Z coordinates.
     */
    private static final String LANDING_SPOT_DIM = "scpoutline_drone_landing_dim";
    private static final String LANDING_SPOT_X = "scpoutline_drone_landing_x";
    private static final String LANDING_SPOT_Y = "scpoutline_drone_landing_y";
    private static final String LANDING_SPOT_Z = "scpoutline_drone_landing_z";
    /**
     * Per-owner selection state keyed by owner UUID. It lives only in this static map, so it
     * starts empty again whenever the class is loaded anew.
     */
    private static final Map<UUID, OwnerState> OWNERS = new HashMap<>();

    private DroneControlManager() {
    }

    /**
     * Adds a drone to its owner's list, or ignores it when the drone has no owner. Duplicates are
     * skipped, the list is sorted back into UUID-string order, and it is trimmed to the cap.
     */
    public static void registerDrone(ReconDroneEntity drone) {
        UUID owner = drone.getOwnerUuid();
        if (owner == null) {
            return;
        }
        OwnerState state = OWNERS.computeIfAbsent(owner, key -> new OwnerState());
        if (!state.drones.contains(drone.m_20148_())) {
            state.drones.add(drone.m_20148_());
        }
        // Sorting by UUID string matches the order used by discoverOwnedDrones and
        // normalizeOwnerState. Lists built on either path therefore line up index for index.
        state.drones.sort(java.util.Comparator.comparing(UUID::toString));
        // When this is the tenth drone, trimming drops the lowest UUID string. That dropped drone
        // may be the one just added.
        trimOwnerList(state);
    }

    /**
     * Removes one drone from an owner's list and keeps the selection on the same drone where
     * possible. The owner's entry is deleted once the list empties.
     */
    public static void unregisterDrone(UUID owner, UUID droneId) {
        OwnerState state = OWNERS.get(owner);
        if (state == null) {
            return;
        }
        // The position must be read before removal so the selected index can be moved afterwards.
        int removedIndex = state.drones.indexOf(droneId);
        state.drones.remove(droneId);
        if (state.drones.isEmpty()) {
            OWNERS.remove(owner);
            return;
        }
        state.drones.sort(java.util.Comparator.comparing(UUID::toString));
        // A removal before the selection shifts everything left by one. Example: the list is [a,
        // b, c] with c selected at index 2. Removing a (index 0) lowers the index to 1, which
        // still points at c.
        if (removedIndex >= 0 && removedIndex < state.selectedIndex) {
            state.selectedIndex--;
        }
        // This wraps the index back into range. It matters when the removed drone was itself the
        // last entry and was selected.
        state.selectedIndex = Math.floorMod(state.selectedIndex, state.drones.size());
    }

    /**
     * Returns the owner's live drones in the same order as state.drones, so state.selectedIndex
     * can index the result directly. Entries that no longer resolve are dropped. When none are
     * tracked, or none survive the check, the level is searched again with discoverOwnedDrones and
     * the state is rebuilt from what it finds.
     */
    public static List<ReconDroneEntity> getOwnedDrones(ServerPlayer player) {
        // An entry is created even for players with no drones; when discovery finds nothing, it
        // stays behind with an empty list.
        OwnerState state = OWNERS.computeIfAbsent(player.m_20148_(), key -> new OwnerState());
        if (state.drones.isEmpty()) {
            List<ReconDroneEntity> discovered = discoverOwnedDrones(player);
            if (discovered.isEmpty()) {
                return List.of();
            }
            repopulateOwnerState(state, discovered);
            return discovered;
        }
        List<ReconDroneEntity> result = new ArrayList<>();
        Iterator<UUID> iterator = state.drones.iterator();
        int position = 0;
        while (iterator.hasNext()) {
            UUID id = iterator.next();
            Entity entity = ((ServerLevel) player.m_9236_()).m_8791_(id);
            // An entry survives only if the id still resolves to a ReconDroneEntity that passes
            // m_6084_, still names this player as owner, and sits in the player's dimension.
            if (entity instanceof ReconDroneEntity drone && drone.m_6084_() && player.m_20148_().equals(drone.getOwnerUuid()) && player.m_9236_().m_46472_().equals(drone.m_9236_().m_46472_())) {
                result.add(drone);
                position++;
            } else {
                // Dropping an entry below the selection moves the index down to keep the same
                // drone selected. Example: with index 2 selected, losing the entry at position 0
                // makes it 1.
                iterator.remove();
                if (position < state.selectedIndex) {
                    state.selectedIndex--;
                }
            }
        }
        // When every tracked drone has failed, the old entry is thrown away and replaced by a
        // fresh search of the level around the player.
        if (state.drones.isEmpty()) {
            state.selectedIndex = 0;
            OWNERS.remove(player.m_20148_());
            List<ReconDroneEntity> discovered = discoverOwnedDrones(player);
            if (discovered.isEmpty()) {
                return List.of();
            }
            OwnerState rebuilt = OWNERS.computeIfAbsent(player.m_20148_(), key -> new OwnerState());
            repopulateOwnerState(rebuilt, discovered);
            return discovered;
        }
        // Rebuilds state.drones from the surviving drones while keeping the selected drone's UUID.
        // The result list is also re-sorted in place, so both lists keep the same order.
        normalizeOwnerState(state, result);
        state.selectedIndex = Math.floorMod(state.selectedIndex, state.drones.size());
        return result;
    }

    /**
     * Returns the drone on the selected channel, after refreshing the list through getOwnedDrones.
     * If that drone is crashed, it moves the selection to the first non-crashed drone in list
     * order. It returns the crashed drone only when every owned drone is crashed.
     */
    @Nullable
    public static ReconDroneEntity getSelectedDrone(ServerPlayer player) {
        List<ReconDroneEntity> drones = getOwnedDrones(player);
        if (drones.isEmpty()) {
            return null;
        }
        OwnerState state = OWNERS.get(player.m_20148_());
        if (state == null) {
            return drones.get(0);
        }
        // The wrap is repeated here because the index can be out of range for this list if it was
        // changed directly since the last refresh.
        state.selectedIndex = Math.floorMod(state.selectedIndex, drones.size());
        ReconDroneEntity selected = drones.get(state.selectedIndex);
        if (!selected.isCrashed()) {
            return selected;
        }
        for (ReconDroneEntity candidate : drones) {
            if (!candidate.isCrashed()) {
                syncSelectedIndex(player, candidate.m_20148_());
                return candidate;
            }
        }
        return selected;
    }

    /**
     * Reads the cached index without refreshing the drone list, so it may lag behind drones that
     * have since vanished. It returns channel 1 when no state exists.
     */
    public static int getSelectedChannel(ServerPlayer player) {
        OwnerState state = OWNERS.get(player.m_20148_());
        if (state == null) {
            return 1;
        }
        return state.selectedIndex + 1;
    }

    public static int getDroneCount(ServerPlayer player) {
        return getOwnedDrones(player).size();
    }

    /**
     * Converts a one-based channel to an index and stores it. The index is bounded to 0 … count −
     * 1, where count is at least 1 so that an empty list still gives index 0. The new channel is
     * then written back to the portable terminal if the player has one.
     */
    public static void setSelectedChannel(ServerPlayer player, int channel) {
        OwnerState state = OWNERS.computeIfAbsent(player.m_20148_(), key -> new OwnerState());
        int count = Math.max(1, state.drones.size());
        state.selectedIndex = Mth.m_14045_(channel - 1, 0, count - 1);
        ItemStack terminal = DroneTerminalUtil.findPortableTerminal(player);
        if (!terminal.m_41619_()) {
            DroneTerminalUtil.setChannel(terminal, state.selectedIndex + 1);
        }
    }

    /**
     * Switches the portable terminal on or off and returns the new state. A missing terminal
     * returns false with a message. An empty battery forces the terminal off and returns false, so
     * it can never be switched on while drained.
     */
    public static boolean togglePortableControl(ServerPlayer player) {
        ItemStack terminal = DroneTerminalUtil.findPortableTerminal(player);
        if (terminal.m_41619_()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_terminal_missing"), true);
            return false;
        }
        DroneTerminalUtil.ensureData(terminal);
        if (DroneTerminalUtil.getBattery(terminal) <= 0) {
            DroneTerminalUtil.setActive(terminal, false);
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_terminal_battery_empty"), true);
            return false;
        }
        boolean active = !DroneTerminalUtil.isActive(terminal);
        DroneTerminalUtil.setActive(terminal, active);
        player.m_5661_(Component.m_237115_(active ? "message.scpoutline.drone_terminal_on" : "message.scpoutline.drone_terminal_off"), true);
        return active;
    }

    /**
     * Per-input flight control. A chain of gates runs in order, and each gate returns early,
     * sometimes with a rate-limited warning: a control source must exist, the portable battery
     * must be charged, there must be a drone, it must be in the same dimension, it must be in
     * range, and it must not be crashed, powered off or jammed. Only after all of these does the
     * drone receive the axis values.
     */
    public static void applyControlInput(ServerPlayer player, float forward, float strafe, float vertical, float yaw) {
        ItemStack terminal = DroneTerminalUtil.findPortableTerminal(player);
        boolean portableActive = !terminal.m_41619_() && DroneTerminalUtil.isActive(terminal);
        boolean stationActive = hasNearbyStationTerminal(player.m_9236_(), player.m_20183_(), STATION_CONTROL_RADIUS);
        if (!portableActive && !stationActive) {
            return;
        }
        // A drained portable terminal is switched off here. Control still continues if a station
        // terminal is nearby.
        if (portableActive && DroneTerminalUtil.getBattery(terminal) <= 0) {
            DroneTerminalUtil.setActive(terminal, false);
            if (!stationActive) {
                return;
            }
        }
        // When getSelectedDrone finds nothing, a direct scan of the level is tried once more, and
        // the state is rebuilt from that scan before the first drone found is used.
        ReconDroneEntity selected = getSelectedDrone(player);
        if (selected == null) {
            List<ReconDroneEntity> discovered = discoverOwnedDrones(player);
            if (discovered.isEmpty()) {
                return;
            }
            OwnerState rebuilt = OWNERS.computeIfAbsent(player.m_20148_(), key -> new OwnerState());
            repopulateOwnerState(rebuilt, discovered);
            selected = discovered.get(0);
        }
        if (!selected.m_9236_().m_46472_().equals(player.m_9236_().m_46472_())) {
            return;
        }
        double portableRange = getPortableRangeForPlayer(player);
        // The range limit applies only when control comes from the portable terminal alone; a
        // nearby station lifts it. A drone that is out of range is swapped for the nearest working
        // drone inside portable range; if there is none, a range warning is shown, at most once
        // every 40 ticks.
        if (portableActive && selected.m_20280_(player) > portableRange * portableRange && !stationActive) {
            ReconDroneEntity fallback = switchToNearestOperationalDrone(player, portableRange);
            if (fallback == null) {
                maybeWarn(player, LAST_RANGE_WARN_TICK, 40, Component.m_237115_("message.scpoutline.drone_out_of_range"));
                return;
            }
            selected = fallback;
        }
        if (selected.isCrashed()) {
            ReconDroneEntity fallback = switchToNearestOperationalDrone(player, getControlRange(player, stationActive));
            if (fallback == null) {
                maybeWarn(player, LAST_CRASH_WARN_TICK, 30, Component.m_237115_("message.scpoutline.drone_crashed_control_blocked"));
                return;
            }
            selected = fallback;
        }
        if (selected.isCrashed()) {
            maybeWarn(player, LAST_CRASH_WARN_TICK, 30, Component.m_237115_("message.scpoutline.drone_crashed_control_blocked"));
            return;
        }
        // The power-off warning shares the crash warning's cooldown key. Whichever of the two
        // fires first silences the other until the cooldown has passed.
        if (!selected.isPoweredOn()) {
            maybeWarn(player, LAST_CRASH_WARN_TICK, 18, Component.m_237115_("message.scpoutline.drone_power_off"));
            return;
        }
        if (selected.isJammed()) {
            maybeWarn(player, LAST_RANGE_WARN_TICK, 16, Component.m_237115_("message.scpoutline.drone_jammed"));
            return;
        }
        // This dead zone ignores axis values of magnitude 0.02 or less. Idle input packets
        // therefore never cancel the drone's kamikaze target or its landing.
        boolean hasManualInput = Math.abs(forward) > 0.02F || Math.abs(strafe) > 0.02F || Math.abs(vertical) > 0.02F || Math.abs(yaw) > 0.02F;
        if (!hasManualInput) {
            return;
        }
        // Manual input takes priority over automation: the kamikaze lock and any landing are
        // cleared before the axes are applied.
        selected.clearKamikazeTarget();
        selected.cancelLandingByPilot();
        selected.applyManualInput(forward, strafe, vertical, yaw);
    }

    /**
     * Changes the selected drone's rotor multiplier by delta. It then reads the value back,
     * because the setter may not store exactly before + delta.
     */
    public static void adjustRotorSpeed(ServerPlayer player, float delta) {
        ItemStack terminal = DroneTerminalUtil.findPortableTerminal(player);
        boolean portableActive = !terminal.m_41619_() && DroneTerminalUtil.isActive(terminal);
        boolean stationActive = hasNearbyStationTerminal(player.m_9236_(), player.m_20183_(), STATION_CONTROL_RADIUS);
        if (!portableActive && !stationActive) {
            return;
        }
        ReconDroneEntity selected = getSelectedDrone(player);
        if (selected == null) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_no_selected"), true);
            return;
        }
        if (selected.isCrashed()) {
            selected = switchToNearestOperationalDrone(player, getControlRange(player, stationActive));
            if (selected == null) {
                player.m_5661_(Component.m_237115_("message.scpoutline.drone_crashed_control_blocked"), true);
                return;
            }
        }
        if (!selected.isPoweredOn()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_power_off"), true);
            return;
        }
        if (selected.isJammed()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_jammed"), true);
            return;
        }
        float before = selected.getRotorSpeedMultiplier();
        selected.setRotorSpeedMultiplier(before + delta);
        float after = selected.getRotorSpeedMultiplier();
        // A change smaller than 0.001, for example when the value is already at a limit, produces
        // no message.
        if (Math.abs(after - before) < 0.001F) {
            return;
        }
        // The multiplier is reported as a whole percentage, so 1.25 is shown as 125.
        player.m_5661_(Component.m_237110_("message.scpoutline.drone_rotor_speed_set", Math.round(after * 100.0F)), true);
    }

    /**
     * Sends the selected drone to a block by autopilot, switching on GPS and AI assist along with
     * it. It passes through the same gates as the other commands: canControlNow, a selected drone,
     * crash fallback within control range, power and jamming.
     */
    public static void setWaypointFromControl(ServerPlayer player, BlockPos waypoint) {
        if (!canControlNow(player)) {
            return;
        }
        boolean stationActive = hasNearbyStationTerminal(player.m_9236_(), player.m_20183_(), STATION_CONTROL_RADIUS);
        ReconDroneEntity selected = getSelectedDrone(player);
        if (selected == null) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_no_selected"), true);
            return;
        }
        if (selected.isCrashed()) {
            selected = switchToNearestOperationalDrone(player, getControlRange(player, stationActive));
            if (selected == null) {
                player.m_5661_(Component.m_237115_("message.scpoutline.drone_crashed_control_blocked"), true);
                return;
            }
        }
        if (!selected.isPoweredOn()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_power_off"), true);
            return;
        }
        if (selected.isJammed()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_jammed"), true);
            return;
        }
        selected.setAutopilotTarget(waypoint);
        selected.setAutopilotEnabled(true);
        selected.setGpsAssistEnabled(true);
        selected.setAiAssistEnabled(true);
        player.m_5661_(Component.m_237110_("message.scpoutline.drone_waypoint_set", waypoint.m_123341_(), waypoint.m_123342_(), waypoint.m_123343_()), true);
    }

    /**
     * Locks the selected drone onto an entity by its id, after the usual control gates.
     */
    public static void setKamikazeTargetFromControl(ServerPlayer player, int targetEntityId) {
        if (!canControlNow(player)) {
            return;
        }
        boolean stationActive = hasNearbyStationTerminal(player.m_9236_(), player.m_20183_(), STATION_CONTROL_RADIUS);
        ReconDroneEntity selected = getSelectedDrone(player);
        if (selected == null) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_no_selected"), true);
            return;
        }
        if (selected.isCrashed()) {
            selected = switchToNearestOperationalDrone(player, getControlRange(player, stationActive));
            if (selected == null) {
                player.m_5661_(Component.m_237115_("message.scpoutline.drone_crashed_control_blocked"), true);
                return;
            }
        }
        if (!selected.isPoweredOn()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_power_off"), true);
            return;
        }
        if (selected.isJammed()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_jammed"), true);
            return;
        }
        Entity target = ((ServerLevel) player.m_9236_()).m_6815_(targetEntityId);
        // Only a LivingEntity that passes m_6084_ and is neither the drone itself nor the
        // commanding player is accepted. Any other id, including one that matches no entity,
        // clears the current lock instead.
        if (target instanceof LivingEntity living && living.m_6084_() && living != selected && living != player) {
            selected.setKamikazeTarget(targetEntityId);
            player.m_5661_(Component.m_237110_("message.scpoutline.drone_kamikaze_lock", living.m_5446_()), true);
            return;
        }
        selected.clearKamikazeTarget();
        player.m_5661_(Component.m_237115_("message.scpoutline.drone_kamikaze_clear"), true);
    }

    /**
     * Stores the landing spot in the player's persistent data, tagged with the current dimension.
     * getLandingSpot reads it back.
     */
    public static void setLandingSpot(ServerPlayer player, BlockPos spotPos) {
        BlockPos spot = spotPos.m_7949_();
        player.getPersistentData().m_128359_(LANDING_SPOT_DIM, player.m_9236_().m_46472_().m_135782_().toString());
        player.getPersistentData().m_128405_(LANDING_SPOT_X, spot.m_123341_());
        player.getPersistentData().m_128405_(LANDING_SPOT_Y, spot.m_123342_());
        player.getPersistentData().m_128405_(LANDING_SPOT_Z, spot.m_123343_());
        player.m_5661_(Component.m_237110_("message.scpoutline.drone_landing_spot_set", spot.m_123341_(), spot.m_123342_(), spot.m_123343_()), true);
    }

    /**
     * Returns null when no spot has been saved or when the spot belongs to another dimension,
     * which is checked by comparing dimension strings. It does not check whether the landing-spot
     * block is still there; resolveLandingSpot does that.
     */
    @Nullable
    public static BlockPos getLandingSpot(ServerPlayer player) {
        if (!player.getPersistentData().m_128441_(LANDING_SPOT_DIM)) {
            return null;
        }
        String dimension = player.getPersistentData().m_128461_(LANDING_SPOT_DIM);
        if (!player.m_9236_().m_46472_().m_135782_().toString().equals(dimension)) {
            return null;
        }
        return new BlockPos(
                player.getPersistentData().m_128451_(LANDING_SPOT_X),
                player.getPersistentData().m_128451_(LANDING_SPOT_Y),
                player.getPersistentData().m_128451_(LANDING_SPOT_Z)
        );
    }

    /**
     * Flips GPS assist on the selected drone after the usual control gates.
     */
    public static void toggleGpsAssist(ServerPlayer player) {
        if (!canControlNow(player)) {
            return;
        }
        boolean stationActive = hasNearbyStationTerminal(player.m_9236_(), player.m_20183_(), STATION_CONTROL_RADIUS);
        ReconDroneEntity selected = getSelectedDrone(player);
        if (selected == null) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_no_selected"), true);
            return;
        }
        if (selected.isCrashed()) {
            selected = switchToNearestOperationalDrone(player, getControlRange(player, stationActive));
            if (selected == null) {
                player.m_5661_(Component.m_237115_("message.scpoutline.drone_crashed_control_blocked"), true);
                return;
            }
        }
        if (!selected.isPoweredOn()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_power_off"), true);
            return;
        }
        if (selected.isJammed()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_jammed"), true);
            return;
        }
        boolean enabled = !selected.isGpsAssistEnabled();
        selected.setGpsAssistEnabled(enabled);
        player.m_5661_(Component.m_237115_(enabled ? "message.scpoutline.drone_gps_on" : "message.scpoutline.drone_gps_off"), true);
    }

    /**
     * Flips AI assist on the selected drone after the usual control gates.
     */
    public static void toggleAiAssist(ServerPlayer player) {
        if (!canControlNow(player)) {
            return;
        }
        boolean stationActive = hasNearbyStationTerminal(player.m_9236_(), player.m_20183_(), STATION_CONTROL_RADIUS);
        ReconDroneEntity selected = getSelectedDrone(player);
        if (selected == null) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_no_selected"), true);
            return;
        }
        if (selected.isCrashed()) {
            selected = switchToNearestOperationalDrone(player, getControlRange(player, stationActive));
            if (selected == null) {
                player.m_5661_(Component.m_237115_("message.scpoutline.drone_crashed_control_blocked"), true);
                return;
            }
        }
        if (!selected.isPoweredOn()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_power_off"), true);
            return;
        }
        if (selected.isJammed()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_jammed"), true);
            return;
        }
        boolean enabled = !selected.isAiAssistEnabled();
        selected.setAiAssistEnabled(enabled);
        player.m_5661_(Component.m_237115_(enabled ? "message.scpoutline.drone_ai_on" : "message.scpoutline.drone_ai_off"), true);
    }

    /**
     * Cancels a landing in progress. Otherwise it finds a landing spot and starts a landing there,
     * after the usual control gates.
     */
    public static void toggleLandingMode(ServerPlayer player) {
        if (!canControlNow(player)) {
            return;
        }
        boolean stationActive = hasNearbyStationTerminal(player.m_9236_(), player.m_20183_(), STATION_CONTROL_RADIUS);
        ReconDroneEntity selected = getSelectedDrone(player);
        if (selected == null) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_no_selected"), true);
            return;
        }
        if (selected.isCrashed()) {
            selected = switchToNearestOperationalDrone(player, getControlRange(player, stationActive));
            if (selected == null) {
                player.m_5661_(Component.m_237115_("message.scpoutline.drone_crashed_control_blocked"), true);
                return;
            }
        }
        if (!selected.isPoweredOn()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_power_off"), true);
            return;
        }
        if (selected.isJammed()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_jammed"), true);
            return;
        }
        if (selected.isLandingMode()) {
            selected.cancelLandingByPilot();
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_landing_cancel"), true);
            return;
        }
        // The spot is searched for around the drone that passed the gates above;
        // startLandingToSpot then runs the selection and gates again itself.
        BlockPos spot = resolveLandingSpot(player, selected);
        if (spot == null) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_landing_spot_missing"), true);
            return;
        }
        startLandingToSpot(player, spot);
    }

    /**
     * Unlike the other commands, this needs only a station terminal nearby or a portable terminal
     * carried, even one that is off or drained. It does not refuse jammed drones.
     */
    public static void toggleDronePower(ServerPlayer player) {
        boolean stationActive = hasNearbyStationTerminal(player.m_9236_(), player.m_20183_(), STATION_CONTROL_RADIUS);
        ItemStack terminal = DroneTerminalUtil.findPortableTerminal(player);
        if (!stationActive && terminal.m_41619_()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_terminal_missing"), true);
            return;
        }
        ReconDroneEntity selected = getSelectedDrone(player);
        if (selected == null) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_no_selected"), true);
            return;
        }
        if (selected.isCrashed()) {
            selected = switchToNearestOperationalDrone(player, getControlRange(player, stationActive));
            if (selected == null) {
                player.m_5661_(Component.m_237115_("message.scpoutline.drone_crashed_control_blocked"), true);
                return;
            }
        }
        boolean next = !selected.isPoweredOn();
        // Powering on is refused while the drone's own battery is at zero or below; powering off
        // is always allowed. The refusal reuses the terminal-battery message key.
        if (next && selected.getBattery() <= 0) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_terminal_battery_empty"), true);
            return;
        }
        selected.setPoweredOn(next);
        player.m_5661_(Component.m_237115_(next ? "message.scpoutline.drone_power_on" : "message.scpoutline.drone_power_off"), true);
    }

    /**
     * Toggles return-to-takeoff on the selected drone, after the usual control gates. The message
     * follows the state that toggleReturnToTakeoff returns.
     */
    public static void startReturnToTakeoff(ServerPlayer player) {
        if (!canControlNow(player)) {
            return;
        }
        boolean stationActive = hasNearbyStationTerminal(player.m_9236_(), player.m_20183_(), STATION_CONTROL_RADIUS);
        ReconDroneEntity selected = getSelectedDrone(player);
        if (selected == null) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_no_selected"), true);
            return;
        }
        if (selected.isCrashed()) {
            selected = switchToNearestOperationalDrone(player, getControlRange(player, stationActive));
            if (selected == null) {
                player.m_5661_(Component.m_237115_("message.scpoutline.drone_crashed_control_blocked"), true);
                return;
            }
        }
        if (!selected.isPoweredOn()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_power_off"), true);
            return;
        }
        if (selected.isJammed()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_jammed"), true);
            return;
        }
        boolean enabled = selected.toggleReturnToTakeoff();
        player.m_5661_(Component.m_237115_(enabled ? "message.scpoutline.drone_return_to_takeoff" : "message.scpoutline.drone_return_cancel"), true);
    }

    /**
     * Sends the selected drone by autopilot to the player's block position offset with m_6630_(2),
     * after the usual control gates.
     */
    public static void recallToOperator(ServerPlayer player) {
        if (!canControlNow(player)) {
            return;
        }
        boolean stationActive = hasNearbyStationTerminal(player.m_9236_(), player.m_20183_(), STATION_CONTROL_RADIUS);
        ReconDroneEntity selected = getSelectedDrone(player);
        if (selected == null) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_no_selected"), true);
            return;
        }
        if (selected.isCrashed()) {
            selected = switchToNearestOperationalDrone(player, getControlRange(player, stationActive));
            if (selected == null) {
                player.m_5661_(Component.m_237115_("message.scpoutline.drone_crashed_control_blocked"), true);
                return;
            }
        }
        if (!selected.isPoweredOn()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_power_off"), true);
            return;
        }
        if (selected.isJammed()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_jammed"), true);
            return;
        }
        BlockPos target = player.m_20183_().m_6630_(2);
        // Landing mode is switched off before the new target is set, so the recall is not treated
        // as a landing.
        selected.setLandingMode(false);
        selected.setAutopilotTarget(target);
        selected.setAutopilotEnabled(true);
        selected.setGpsAssistEnabled(true);
        selected.setAiAssistEnabled(true);
        player.m_5661_(Component.m_237110_("message.scpoutline.drone_recall_to_operator", target.m_123341_(), target.m_123342_(), target.m_123343_()), true);
    }

    /**
     * Repairs one component of the selected drone. It requires a repair tool in either hand and
     * the drone within the distance limit, unless a station terminal is nearby. Each call adds a
     * fixed amount of repair; the tool's durability and the particles are applied separately.
     */
    public static void repairSelectedDroneComponent(ServerPlayer player, String component) {
        if (!canControlNow(player)) {
            return;
        }
        InteractionHand repairHand = getRepairToolHand(player);
        if (repairHand == null) {
            // Without a tool, the reminder appears only when f_19797_ is a multiple of 30, so
            // calls repeated every tick do not flood the player with messages.
            if (player.f_19797_ % 30 == 0) {
                player.m_5661_(Component.m_237115_("message.scpoutline.drone_repair_tool_required"), true);
            }
            return;
        }
        ItemStack tool = player.m_21120_(repairHand);
        boolean stationActive = hasNearbyStationTerminal(player.m_9236_(), player.m_20183_(), STATION_CONTROL_RADIUS);
        ReconDroneEntity selected = getSelectedDrone(player);
        if (selected == null) {
            return;
        }
        if (selected.isCrashed()) {
            selected = switchToNearestOperationalDrone(player, getControlRange(player, stationActive));
            if (selected == null) {
                return;
            }
        }
        // Failure here returns silently, with no message, unlike the other commands.
        if (!selected.isPoweredOn() || selected.isJammed()) {
            return;
        }
        // The value of m_20280_ is compared with 64.0 directly. This limit is dropped when a
        // station terminal is nearby.
        if (selected.m_20280_(player) > 64.0D && !stationActive) {
            return;
        }
        // Unknown names and null fall back to "hull".
        String resolved = normalizeRepairComponent(component);
        selected.repairComponent(resolved, 2.0F);
        // Repairing the hull also adds 0.7 to "frame", on top of the 2.0 added to the hull.
        if ("hull".equals(resolved)) {
            selected.repairComponent("frame", 0.7F);
        }
        // The tool loses one point of durability only when f_19797_ is a multiple of 12. The hand
        // is passed to the break callback, which fires through m_21190_.
        if (player.f_19797_ % 12 == 0) {
            InteractionHand hand = repairHand;
            tool.m_41622_(1, player, user -> user.m_21190_(hand));
        }
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123748_, selected.m_20185_(), selected.m_20186_() + 0.25D, selected.m_20189_(), 2, 0.08D, 0.05D, 0.08D, 0.0D);
        }
    }

    /**
     * Public entry used by toggleLandingMode and possibly by other callers. It checks no control
     * source itself, so callers must do that. The autopilot target is taken from spot.m_7494_()
     * rather than from the spot itself, and landing mode is set before autopilot is enabled.
     */
    public static boolean startLandingToSpot(ServerPlayer player, BlockPos spot) {
        boolean stationActive = hasNearbyStationTerminal(player.m_9236_(), player.m_20183_(), STATION_CONTROL_RADIUS);
        ReconDroneEntity selected = getSelectedDrone(player);
        if (selected == null) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_no_selected"), true);
            return false;
        }
        if (selected.isCrashed()) {
            selected = switchToNearestOperationalDrone(player, getControlRange(player, stationActive));
            if (selected == null) {
                player.m_5661_(Component.m_237115_("message.scpoutline.drone_crashed_control_blocked"), true);
                return false;
            }
        }
        if (!selected.isPoweredOn()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_power_off"), true);
            return false;
        }
        if (selected.isJammed()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_jammed"), true);
            return false;
        }
        selected.setAutopilotTarget(spot.m_7494_());
        selected.setLandingMode(true);
        selected.setAutopilotEnabled(true);
        selected.setGpsAssistEnabled(true);
        selected.setAiAssistEnabled(true);
        player.m_5661_(Component.m_237110_("message.scpoutline.drone_landing_start", spot.m_123341_(), spot.m_123342_(), spot.m_123343_()), true);
        return true;
    }

    /**
     * Station terminal command: sets an autopilot waypoint if the selected drone is within
     * STATION_RANGE of the terminal block's centre. It does not check for crashes. On success it
     * sets the station UI countdown to 200.
     */
    public static boolean setStationAutopilotTarget(ServerPlayer player, BlockPos terminalPos, BlockPos waypoint) {
        ReconDroneEntity selected = getSelectedDrone(player);
        if (selected == null) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_no_selected"), true);
            return false;
        }
        // The terminal position is offset by 0.5 on each axis to reach the block centre. The value
        // of m_20275_ is compared with 384², which is 147456.
        if (selected.m_20275_(terminalPos.m_123341_() + 0.5D, terminalPos.m_123342_() + 0.5D, terminalPos.m_123343_() + 0.5D) > STATION_RANGE * STATION_RANGE) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_station_range_fail"), true);
            return false;
        }
        if (!selected.isPoweredOn()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_power_off"), true);
            return false;
        }
        if (selected.isJammed()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_jammed"), true);
            return false;
        }
        selected.setAutopilotTarget(waypoint);
        selected.setAutopilotEnabled(true);
        selected.setGpsAssistEnabled(true);
        selected.setAiAssistEnabled(true);
        player.getPersistentData().m_128405_(STATION_UI_TICKS, 200);
        return true;
    }

    /**
     * Station terminal command that toggles autopilot, with the same range, power and jamming
     * checks as setStationAutopilotTarget. Switching autopilot off leaves the GPS and AI assist
     * settings as they are.
     */
    public static boolean toggleStationAutopilot(ServerPlayer player, BlockPos terminalPos) {
        ReconDroneEntity selected = getSelectedDrone(player);
        if (selected == null) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_no_selected"), true);
            return false;
        }
        if (selected.m_20275_(terminalPos.m_123341_() + 0.5D, terminalPos.m_123342_() + 0.5D, terminalPos.m_123343_() + 0.5D) > STATION_RANGE * STATION_RANGE) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_station_range_fail"), true);
            return false;
        }
        if (!selected.isPoweredOn()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_power_off"), true);
            return false;
        }
        if (selected.isJammed()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_jammed"), true);
            return false;
        }
        boolean enable = !selected.isAutopilotEnabled();
        selected.setAutopilotEnabled(enable);
        if (enable) {
            selected.setGpsAssistEnabled(true);
            selected.setAiAssistEnabled(true);
        }
        player.getPersistentData().m_128405_(STATION_UI_TICKS, 200);
        return enable;
    }

    /**
     * Nearest owned drone among those where m_20280_ is at most range², with crashed drones
     * included. Ties keep the earlier drone in UUID order, and the method returns null when none
     * qualify.
     */
    @Nullable
    public static ReconDroneEntity getNearestOwnedDrone(ServerPlayer player, double range) {
        List<ReconDroneEntity> drones = getOwnedDrones(player);
        double maxDistSqr = range * range;
        ReconDroneEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (ReconDroneEntity drone : drones) {
            double dist = drone.m_20280_(player);
            if (dist > maxDistSqr) {
                continue;
            }
            if (dist < bestDist) {
                bestDist = dist;
                best = drone;
            }
        }
        return best;
    }

    /**
     * Per-player update. It refreshes the owned drones, passes them to DroneRemoteLink even when
     * the list is empty, and then manages the active portable terminal's battery.
     */
    public static void tickPlayer(ServerPlayer player) {
        List<ReconDroneEntity> drones = getOwnedDrones(player);
        // Returns below skip decrementStationUiTicks when the player has no drones or carries no
        // portable terminal, so in those cases the station UI countdown stays where it is.
        DroneRemoteLink.tick(player, drones);
        if (drones.isEmpty()) {
            return;
        }
        ItemStack terminal = DroneTerminalUtil.findPortableTerminal(player);
        if (terminal.m_41619_()) {
            return;
        }
        DroneTerminalUtil.ensureData(terminal);
        if (!DroneTerminalUtil.isActive(terminal)) {
            decrementStationUiTicks(player);
            return;
        }
        if (DroneTerminalUtil.getBattery(terminal) <= 0) {
            DroneTerminalUtil.setActive(terminal, false);
            maybeWarn(player, LAST_BATTERY_WARN_TICK, 40, Component.m_237115_("message.scpoutline.drone_terminal_battery_empty"));
            decrementStationUiTicks(player);
            return;
        }
        // Battery is drawn only when f_19797_ is a multiple of 20. The draw is 1 unit, or 2 while
        // the selected drone is inside portable range, not crashed and powered on. If
        // consumeBattery reports failure, the terminal switches off.
        if (player.f_19797_ % 20 == 0) {
            int drain = 1;
            ReconDroneEntity selected = getSelectedDrone(player);
            double portableRange = getPortableRangeForPlayer(player);
            if (selected != null && selected.m_20280_(player) <= portableRange * portableRange && !selected.isCrashed() && selected.isPoweredOn()) {
                drain = 2;
            }
            if (!DroneTerminalUtil.consumeBattery(terminal, drain)) {
                DroneTerminalUtil.setActive(terminal, false);
                maybeWarn(player, LAST_BATTERY_WARN_TICK, 40, Component.m_237115_("message.scpoutline.drone_terminal_battery_empty"));
            }
        }
        decrementStationUiTicks(player);
    }

    public static boolean isStationUiActive(ServerPlayer player) {
        return player.getPersistentData().m_128451_(STATION_UI_TICKS) > 0;
    }

    /**
     * Lowers the countdown by one and never takes it below zero.
     */
    private static void decrementStationUiTicks(ServerPlayer player) {
        int ticks = player.getPersistentData().m_128451_(STATION_UI_TICKS);
        if (ticks <= 0) {
            return;
        }
        player.getPersistentData().m_128405_(STATION_UI_TICKS, ticks - 1);
    }

    /**
     * Shows a message only if at least cooldownTicks have passed since the last message stored
     * under the same key, then stores the current f_19797_. Example: last shown at 100 with a
     * cooldown of 40. At 130 the difference is 30, so the message is skipped; at 140 it is shown.
     */
    private static void maybeWarn(ServerPlayer player, String key, int cooldownTicks, Component message) {
        long last = player.getPersistentData().m_128454_(key);
        if (player.f_19797_ - last < cooldownTicks) {
            return;
        }
        player.getPersistentData().m_128356_(key, player.f_19797_);
        player.m_5661_(message, true);
    }

    /**
     * Removes the lowest UUID strings until only 9 remain, then wraps the index back into range,
     * or sets it to 0 when the list is empty. Example: 11 tracked drones lose entries 0 and 1.
     */
    private static void trimOwnerList(OwnerState state) {
        while (state.drones.size() > MAX_TRACKED_DRONES) {
            state.drones.remove(0);
        }
        if (!state.drones.isEmpty()) {
            state.selectedIndex = Math.floorMod(state.selectedIndex, state.drones.size());
        } else {
            state.selectedIndex = 0;
        }
    }

    /**
     * Scans the level for ReconDroneEntity instances that pass m_6084_ and are owned by this
     * player. The search box is the player's bounding box expanded by m_82400_(4096.0D). Results
     * are sorted by UUID string to match the order of OwnerState.
     */
    private static List<ReconDroneEntity> discoverOwnedDrones(ServerPlayer player) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        List<ReconDroneEntity> discovered = new ArrayList<>(level.m_6443_(
                ReconDroneEntity.class,
                player.m_20191_().m_82400_(4096.0D),
                drone -> drone.m_6084_() && player.m_20148_().equals(drone.getOwnerUuid())
        ));
        discovered.sort(java.util.Comparator.comparing(entity -> entity.m_20148_().toString()));
        return discovered;
    }

    /**
     * Replaces the tracked list with the given drones, then sorts and trims it. The previous
     * selection is not remembered, so the index only wraps into the new size.
     */
    private static void repopulateOwnerState(OwnerState state, List<ReconDroneEntity> drones) {
        state.drones.clear();
        for (ReconDroneEntity drone : drones) {
            state.drones.add(drone.m_20148_());
        }
        state.drones.sort(java.util.Comparator.comparing(UUID::toString));
        trimOwnerList(state);
    }

    /**
     * Rebuilds the list from verified live drones while keeping the same drone selected.
     */
    private static void normalizeOwnerState(OwnerState state, List<ReconDroneEntity> drones) {
        // The selected drone is recorded by UUID before the list is cleared, because the index
        // alone would no longer point at it afterwards.
        UUID selectedId = null;
        if (!state.drones.isEmpty()) {
            int idx = Mth.m_14045_(state.selectedIndex, 0, state.drones.size() - 1);
            selectedId = state.drones.get(idx);
        }
        drones.sort(java.util.Comparator.comparing(entity -> entity.m_20148_().toString()));
        state.drones.clear();
        for (ReconDroneEntity drone : drones) {
            state.drones.add(drone.m_20148_());
        }
        trimOwnerList(state);
        // If the selected drone is gone, the index keeps the value that trimOwnerList wrapped into
        // range.
        if (selectedId != null) {
            int newIndex = state.drones.indexOf(selectedId);
            if (newIndex >= 0) {
                state.selectedIndex = newIndex;
            }
        }
    }

    /**
     * Nearest owned drone that passes m_6084_ and is not crashed, within range, where m_20280_ is
     * compared with range². Returns null when none qualify.
     */
    @Nullable
    private static ReconDroneEntity findNearestOperationalDrone(ServerPlayer player, double range) {
        double maxDist = range * range;
        ReconDroneEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (ReconDroneEntity drone : getOwnedDrones(player)) {
            if (!drone.m_6084_() || drone.isCrashed()) {
                continue;
            }
            double dist = drone.m_20280_(player);
            if (dist > maxDist) {
                continue;
            }
            if (dist < bestDist) {
                bestDist = dist;
                best = drone;
            }
        }
        return best;
    }

    /**
     * Finds the nearest working drone and makes it the selected channel, so later commands keep
     * using it.
     */
    @Nullable
    private static ReconDroneEntity switchToNearestOperationalDrone(ServerPlayer player, double range) {
        ReconDroneEntity fallback = findNearestOperationalDrone(player, range);
        if (fallback != null) {
            syncSelectedIndex(player, fallback.m_20148_());
        }
        return fallback;
    }

    /**
     * Points the selection at a drone by UUID. Nothing changes if the owner has no state or the
     * drone is not tracked.
     */
    private static void syncSelectedIndex(ServerPlayer player, UUID droneId) {
        OwnerState state = OWNERS.get(player.m_20148_());
        if (state == null || state.drones.isEmpty()) {
            return;
        }
        int idx = state.drones.indexOf(droneId);
        if (idx >= 0) {
            state.selectedIndex = idx;
        }
    }

    /**
     * Chooses a landing spot in order of preference. First comes the saved spot, if a
     * DRONE_LANDING_SPOT block still stands there. Next is the nearest such block around the
     * drone, and last the nearest around the player. Returns null if all three fail.
     */
    @Nullable
    private static BlockPos resolveLandingSpot(ServerPlayer player, ReconDroneEntity selected) {
        BlockPos stored = getLandingSpot(player);
        if (stored != null && player.m_9236_().m_8055_(stored).m_60713_(ModBlocks.DRONE_LANDING_SPOT.get())) {
            return stored;
        }
        BlockPos nearby = findNearestLandingSpot(player.m_9236_(), selected.m_20183_(), 48, 12);
        if (nearby != null) {
            return nearby;
        }
        return findNearestLandingSpot(player.m_9236_(), player.m_20183_(), 48, 12);
    }

    /**
     * Checks every block in a box around origin for DRONE_LANDING_SPOT and keeps the closest by
     * m_123331_. With radii 48 and 12, that box is 97 × 97 × 25 = 235225 block checks. The strict
     * less-than keeps the first match found when distances tie, and the scan runs Y first, then Z,
     * then X.
     */
    @Nullable
    private static BlockPos findNearestLandingSpot(Level level, BlockPos origin, int horizontalRadius, int verticalRadius) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (int dy = -verticalRadius; dy <= verticalRadius; dy++) {
            for (int dz = -horizontalRadius; dz <= horizontalRadius; dz++) {
                for (int dx = -horizontalRadius; dx <= horizontalRadius; dx++) {
                    cursor.m_122178_(origin.m_123341_() + dx, origin.m_123342_() + dy, origin.m_123343_() + dz);
                    if (!level.m_8055_(cursor).m_60713_(ModBlocks.DRONE_LANDING_SPOT.get())) {
                        continue;
                    }
                    double dist = cursor.m_123331_(origin);
                    if (dist < bestDist) {
                        bestDist = dist;
                        best = cursor.m_7949_();
                    }
                }
            }
        }
        return best;
    }

    /**
     * Returns true at the first DRONE_CONTROL_TERMINAL found in a box of radius blocks
     * horizontally. The vertical band is fixed at ±2 whatever the radius.
     */
    public static boolean hasNearbyStationTerminal(Level level, BlockPos origin, int radius) {
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        for (int y = -2; y <= 2; y++) {
            for (int z = -radius; z <= radius; z++) {
                for (int x = -radius; x <= radius; x++) {
                    mutable.m_122178_(origin.m_123341_() + x, origin.m_123342_() + y, origin.m_123343_() + z);
                    if (level.m_8055_(mutable).m_60713_(ModBlocks.DRONE_CONTROL_TERMINAL.get())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Limits repair to five component names; anything else becomes "hull".
     */
    private static String normalizeRepairComponent(String component) {
        if (component == null) {
            return "hull";
        }
        return switch (component) {
            case "rotor", "left_motor", "right_motor", "frame", "hull" -> component;
            default -> "hull";
        };
    }

    /**
     * The main hand is checked first, so a tool in both hands is taken from the main hand.
     */
    @Nullable
    private static InteractionHand getRepairToolHand(ServerPlayer player) {
        if (player.m_21205_().m_41720_() instanceof DroneRepairToolItem) {
            return InteractionHand.MAIN_HAND;
        }
        if (player.m_21206_().m_41720_() instanceof DroneRepairToolItem) {
            return InteractionHand.OFF_HAND;
        }
        return null;
    }

    /**
     * A control source is either a portable terminal that is present, active and has battery above
     * zero, or a station terminal within STATION_CONTROL_RADIUS.
     */
    private static boolean canControlNow(ServerPlayer player) {
        ItemStack terminal = DroneTerminalUtil.findPortableTerminal(player);
        boolean portableActive = !terminal.m_41619_() && DroneTerminalUtil.isActive(terminal) && DroneTerminalUtil.getBattery(terminal) > 0;
        boolean stationActive = hasNearbyStationTerminal(player.m_9236_(), player.m_20183_(), STATION_CONTROL_RADIUS);
        return portableActive || stationActive;
    }

    /**
     * Uses the terminal's own range when a portable terminal is carried, otherwise PORTABLE_RANGE.
     */
    private static double getPortableRangeForPlayer(ServerPlayer player) {
        ItemStack terminal = DroneTerminalUtil.findPortableTerminal(player);
        if (terminal.m_41619_()) {
            return PORTABLE_RANGE;
        }
        return DroneTerminalUtil.getPortableRange(terminal);
    }

    /**
     * Range used for crash fallback. Near a station it is the larger of 384 and the portable
     * range; otherwise it is the portable range alone.
     */
    private static double getControlRange(ServerPlayer player, boolean stationActive) {
        return stationActive ? Math.max(STATION_RANGE, getPortableRangeForPlayer(player)) : getPortableRangeForPlayer(player);
    }

    /**
     * Selection state for one owner. drones is kept in UUID-string order with at most 9 entries.
     * selectedIndex is zero-based and is wrapped back into range by the methods that change the
     * list.
     */
    private static final class OwnerState {
        private final List<UUID> drones = new ArrayList<>();
        private int selectedIndex;
    }
}

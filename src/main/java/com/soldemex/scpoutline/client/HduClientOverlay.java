/*
 * Runs a client-side helmet HUD from Forge events: each client tick reads key presses and helmet
 * state, updates a set of static mode flags and sends them to the server, and after the hotbar
 * layer draws either a full-suit tactical HUD or a goggles view. onClientTick runs once per tick
 * and updates the counters, camera-turn deltas, visible-target counts and radar lock that
 * onRenderOverlay then reads. captureWorldProjection stores a world-to-clip matrix late in level
 * rendering, so screen projections in the overlay can use the real camera transform instead of the
 * fallback pinhole model. The full-suit path draws radar, an analysis panel, scanners and alerts.
 * The goggles path draws a lens tint and noise masks over matching faces. All state lives in
 * static fields with no synchronization, and switching modes, losing the player or removing the
 * helmet wipes the shared memories, caches and radar snapshot.
 */
package com.soldemex.scpoutline.client;

import com.soldemex.scpoutline.compat.ShyGuyCompat;
import com.soldemex.scpoutline.config.ScpBalanceConfig;
import com.soldemex.scpoutline.entity.Scp096Entity;
import com.soldemex.scpoutline.network.ModNetwork;
import com.soldemex.scpoutline.network.ToggleScp5000SuitPacket;
import com.soldemex.scpoutline.network.UpdateHduConfigPacket;
import com.soldemex.scpoutline.util.Scp5000SuitUtil;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "scpoutline", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class HduClientOverlay {

    /**
     * The five key mappings share one category and are each drained with a while loop in
     * onClientTick, so several presses queued within one tick are all handled. Holding sneak
     * changes what this key and the stealth key do.
     */
    public static final KeyMapping TOGGLE_RADAR_MODE_KEY = new KeyMapping(
            "key.scpoutline.toggle_hdu_radar_mode",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_M,
            "key.categories.scpoutline"
    );

    public static final KeyMapping TOGGLE_NIGHT_VISION_KEY = new KeyMapping(
            "key.scpoutline.toggle_hdu_night_vision",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_N,
            "key.categories.scpoutline"
    );

    public static final KeyMapping TOGGLE_STEALTH_KEY = new KeyMapping(
            "key.scpoutline.toggle_hdu_stealth",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_B,
            "key.categories.scpoutline"
    );

    public static final KeyMapping TOGGLE_MASK_KEY = new KeyMapping(
            "key.scpoutline.toggle_hdu_mask",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_V,
            "key.categories.scpoutline"
    );

    public static final KeyMapping TOGGLE_RADAR_EXPANDED_KEY = new KeyMapping(
            "key.scpoutline.toggle_hdu_radar_expanded",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_P,
            "key.categories.scpoutline"
    );

    /**
     * Radar filter. ALL keeps every living entity in range, and SCP096_ONLY keeps only those for
     * which isScp096Like holds. next() swaps between the two, so two presses bring the mode back
     * to where it started.
     */
    private enum RadarMode {
        ALL("gui.scpoutline.hdu_mode_all"),
        SCP096_ONLY("gui.scpoutline.hdu_mode_096_only");

        private final String translationKey;

        RadarMode(String translationKey) {
            this.translationKey = translationKey;
        }

        public Component displayName() {
            return Component.m_237115_(translationKey);
        }

        public RadarMode next() {
            return this == ALL ? SCP096_ONLY : ALL;
        }
    }

    /**
     * Client-only choice: radarMode is never sent to the server, unlike the flags below it.
     */
    private static RadarMode radarMode = RadarMode.ALL;
    /**
     * These five flags mirror a server copy. Local toggles push all five at once through
     * syncConfigToServer, and applyServerState overwrites them, so whichever of the two runs last
     * decides the value.
     */
    private static boolean hduEnabled = true;
    private static boolean nightVisionEnabled = true;
    private static boolean stealthEnabled = false;
    private static boolean maskEnabled = true;
    private static boolean autoRepairEnabled = false;
    /**
     * Full-scale value for syncLoad in renderOverheatMeter: a syncLoad of 50 fills half the bar.
     */
    private static final int HEAT_MAX = 100;
    /**
     * Every branch of onClientTick that reaches its end sets these three back to 0, false and 1.
     * renderOverheatMeter and renderSystemInfo read them.
     */
    private static float syncLoad = 0.0f;
    private static boolean desynced = false;
    private static float maskStrength = 1.0f;
    /**
     * Counts written by onClientTick through countVisibleTargets. In goggles mode
     * renderScp096GogglesOverlay overwrites visibleScp096Count with the number of masks drawn in
     * that frame.
     */
    private static int visibleTargetCount = 0;
    private static int visibleScp096Count = 0;
    /**
     * Period of the bottom progress bar in renderTacticalWidgets. At tickCounter 270, 270 % 180 =
     * 90, which gives a progress of 0.5.
     */
    private static final int UI_SWEEP_CYCLE_TICKS = 180;
    /**
     * Advanced once per END client tick while a player exists. Animations, memory ages, alert
     * timing and the radar analysis timers all measure time against it.
     */
    private static int tickCounter = 0;
    /**
     * Screen-space rectangles keyed by entity id. They are only meaningful for the layout and
     * camera they were recorded with, so every mode switch and deactivation clears them.
     */
    private static final Map<Integer, MaskMemory> MASK_MEMORY = new HashMap<>();
    private static final Map<Integer, MaskMemory> SCRAMBLE_MEMORY = new HashMap<>();
    /**
     * previouslyActive marks that the HUD has already booted. The inactive branch clears it, so
     * every re-activation restarts the boot countdown held in startupTicks.
     */
    private static boolean previouslyActive = false;
    private static int startupTicks = 0;
    /**
     * Latest hit direction in degrees relative to the view, with its strength. hitTicks counts
     * down to zero, and renderDamageDirectionIndicator fades the marker with it.
     */
    private static float hitRelativeAngle = 0.0f;
    private static float hitStrength = 0.0f;
    private static int hitTicks = 0;
    /**
     * NaN means there is no previous camera sample. The first active tick then records the angles
     * without producing a false turn spike.
     */
    private static float lastCameraYaw = Float.NaN;
    private static float lastCameraPitch = Float.NaN;
    private static float cameraTurnVelocity = 0.0f;
    private static float cameraYawDelta = 0.0f;
    private static float cameraPitchDelta = 0.0f;
    /**
     * Tick on which the mask memory was last shifted for camera turn. It keeps the shift to once
     * per tick even when several frames render within that tick.
     */
    private static int lastMemoryShiftTick = -1;
    /**
     * Oldest first. pushThreatAlert keeps at most eight entries, and renderThreatAlerts walks the
     * list backwards so the newest is drawn on top.
     */
    private static final List<ThreatAlert> THREAT_ALERTS = new ArrayList<>();
    private static boolean radarExpanded = false;
    /**
     * leftMouseDownLastTick makes radar clicks edge-triggered. radarMouseReleased records whether
     * this class last switched the mouse out of grabbed mode, so it only switches it back when it
     * did so itself.
     */
    private static boolean leftMouseDownLastTick = false;
    private static boolean radarMouseReleased = false;
    private static boolean wasGogglesMode = false;
    /**
     * Written by renderRadar during drawing and read on the tick side for click handling and
     * analysis refresh, so the tick logic always works with the contacts from the most recent
     * frame. A size of 0 means no radar has been drawn since the last reset.
     */
    private static RadarSnapshot lastRadarSnapshot = new RadarSnapshot(0, 0, 0, List.of());
    private static final RadarAnalysisState RADAR_ANALYSIS = new RadarAnalysisState();
    /**
     * Ticks for the analysis panel to reach 100%. For example, 14 ticks after a lock the panel
     * shows 50%.
     */
    private static final int RADAR_ANALYSIS_SCAN_TICKS = 28;
    /**
     * A lock lasts this many ticks from the moment it is made. refresh keeps the data current but
     * does not push the expiry back.
     */
    private static final int RADAR_ANALYSIS_KEEP_TICKS = 220;
    private static final int GOGGLES_NOISE_STEP = 4;
    /**
     * The entity query is reused only while the tick, player UUID, dimension id and range all
     * match the ones recorded here. The sentinel values guarantee a miss after
     * clearNearbyEntityCache.
     */
    private static int nearbyEntityCacheTick = Integer.MIN_VALUE;
    private static UUID nearbyEntityCachePlayerId;
    private static String nearbyEntityCacheDimension = "";
    private static double nearbyEntityCacheRange = -1.0;
    private static List<LivingEntity> nearbyEntityCache = List.of();
    /**
     * Null until the first AFTER_LEVEL stage and reset whenever the player is missing.
     * projectPointToScreen then falls back to its own pinhole projection.
     */
    private static Matrix4f worldToClip;
    private static Vec3 renderCameraPosition = Vec3.f_82478_;

    /**
     * Runs for every render stage. AFTER_SKY starts a new frame of captured face bounds before
     * entities draw, and AFTER_LEVEL records the matrix and camera origin for projection during
     * the later GUI pass.
     */
    @SubscribeEvent
    public static void captureWorldProjection(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            ScrambleRenderedFaces.beginFrame();
        }
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            return;
        }
        // The projection is copied before mul because JOML's mul writes its result into the
        // receiver, and this keeps the event's own matrix untouched. The product maps
        // camera-relative positions, which is why projectPointToScreen subtracts
        // renderCameraPosition before using it.
        worldToClip = new Matrix4f(event.getProjectionMatrix()).mul(event.getPoseStack().m_85850_().m_252922_());
        renderCameraPosition = event.getCamera().m_90583_();
    }

    /**
     * Overwrites the local flags without calling syncConfigToServer, so a server update is never
     * echoed back as a new request.
     */
    public static void applyServerState(boolean enabled, boolean night, boolean stealth, boolean mask, boolean autoRepair) {
        hduEnabled = enabled;
        nightVisionEnabled = night;
        stealthEnabled = stealth;
        maskEnabled = mask;
        autoRepairEnabled = autoRepair;
    }

    /**
     * Each call restarts hitTicks at the configured duration, so a new hit replaces the previous
     * direction instead of stacking with it.
     */
    public static void pushHitIndicator(float relativeAngleDeg, float strength) {
        hitRelativeAngle = relativeAngleDeg;
        hitStrength = Mth.m_14036_(strength, 0.15f, 1.0f);
        hitTicks = ScpBalanceConfig.hudHitIndicatorTicks();
    }

    /**
     * Severity and lifetime pass through Mth.m_14045_ with the bounds 1..3 and 20..200 before
     * storing. When a ninth alert arrives, index 0 (the oldest) is dropped.
     */
    public static void pushThreatAlert(Component text, int severity, int timeTicks) {
        int clampedSeverity = Mth.m_14045_(severity, 1, 3);
        int clampedTime = Mth.m_14045_(timeTicks, 20, 200);
        THREAT_ALERTS.add(new ThreatAlert(text, clampedSeverity, clampedTime));
        if (THREAT_ALERTS.size() > 8) {
            THREAT_ALERTS.remove(0);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Work happens only in the END phase, so each tick is handled exactly once, after the
        // game's own tick logic.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // With no player (menus or a world change), the vision effect is turned off and all
        // world-bound caches are dropped. A new world never sees entity ids or a matrix left over
        // from the old one.
        if (player == null) {
            ScrambleVisionEffect.update(false);
            clearNearbyEntityCache();
            worldToClip = null;
            SCRAMBLE_MEMORY.clear();
            MASK_MEMORY.clear();
            return;
        }

        RadarMarkerManager.clientTick(player);
        tickCounter++;
        ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
        boolean fullSuit = Scp5000SuitUtil.isWearingFullSuit(player);
        // Goggles count only when the full suit is not worn, so the full suit takes priority when
        // both apply.
        boolean gogglesMode = Scp5000SuitUtil.isScp096Goggles(head) && !fullSuit;
        // The scramble vision effect is on only in goggles mode, with the HUD enabled and a
        // battery above 0. It is updated before the activity checks further down, so it switches
        // off even on ticks that return early.
        ScrambleVisionEffect.update(gogglesMode && hduEnabled && Scp5000SuitUtil.getBattery(head) > 0);
        // Switching between the goggles and full-suit layouts invalidates the remembered screen
        // rectangles and radar contacts. Entering goggles mode also collapses the expanded radar,
        // because only the full-suit HUD draws it.
        if (gogglesMode != wasGogglesMode) {
            MASK_MEMORY.clear();
            SCRAMBLE_MEMORY.clear();
            lastMemoryShiftTick = -1;
            lastRadarSnapshot = new RadarSnapshot(0, 0, 0, List.of());
            RADAR_ANALYSIS.clear();
            leftMouseDownLastTick = false;
            if (gogglesMode) {
                radarExpanded = false;
            }
        }
        wasGogglesMode = gogglesMode;

        // With sneak held, this key powers the HUD on or off. Powering off also clears stealth and
        // auto-repair before syncing, and continue stops the same press from also cycling the
        // radar mode.
        while (TOGGLE_RADAR_MODE_KEY.m_90859_()) {
            if (player.m_6144_()) {
                hduEnabled = !hduEnabled;
                player.m_5661_(Component.m_237115_(hduEnabled ? "message.scpoutline.hdu_toggle_on" : "message.scpoutline.hdu_toggle_off"), true);
                if (!hduEnabled) {
                    stealthEnabled = false;
                    autoRepairEnabled = false;
                }
                syncConfigToServer();
                continue;
            }

            // Cycling the radar mode is a local choice, so it sends no packet. It only works with
            // the full suit on and the HUD enabled.
            if (hduEnabled && fullSuit) {
                radarMode = radarMode.next();
                player.m_5661_(Component.m_237110_(
                        "message.scpoutline.hdu_radar_mode_set",
                        radarMode.displayName()
                ), true);
            }
        }

        // Presses without the full suit are consumed and ignored, so they do not pile up until the
        // suit is equipped.
        while (TOGGLE_RADAR_EXPANDED_KEY.m_90859_()) {
            if (!hduEnabled || !fullSuit) {
                continue;
            }
            radarExpanded = !radarExpanded;
            player.m_5661_(Component.m_237115_(
                    radarExpanded ? "message.scpoutline.hdu_radar_zoom_on" : "message.scpoutline.hdu_radar_zoom_off"
            ), true);
        }

        // Night vision cannot be toggled in goggles mode, because the goggles branch forces it
        // back on every tick anyway.
        while (TOGGLE_NIGHT_VISION_KEY.m_90859_()) {
            if (!hduEnabled || gogglesMode) {
                continue;
            }
            nightVisionEnabled = !nightVisionEnabled;
            player.m_5661_(Component.m_237115_(nightVisionEnabled ? "message.scpoutline.hdu_nv_on" : "message.scpoutline.hdu_nv_off"), true);
            syncConfigToServer();
        }

        while (TOGGLE_STEALTH_KEY.m_90859_()) {
            if (!hduEnabled || gogglesMode) {
                continue;
            }
            // Sneak plus this key toggles auto-repair, and the key alone toggles stealth. Either
            // way all five flags are sent afterwards.
            if (player.m_6144_()) {
                autoRepairEnabled = !autoRepairEnabled;
                player.m_5661_(Component.m_237115_(autoRepairEnabled ? "message.scpoutline.hdu_auto_repair_on" : "message.scpoutline.hdu_auto_repair_off"), true);
            } else {
                stealthEnabled = !stealthEnabled;
                player.m_5661_(Component.m_237115_(stealthEnabled ? "message.scpoutline.hdu_stealth_on" : "message.scpoutline.hdu_stealth_off"), true);
            }
            syncConfigToServer();
        }

        while (TOGGLE_MASK_KEY.m_90859_()) {
            // Sneak plus this key with the full suit sends ToggleScp5000SuitPacket and skips the
            // mask toggle. The plain mask toggle only works with neither the full suit nor the
            // goggles.
            if (player.m_6144_() && fullSuit) {
                ModNetwork.CHANNEL.sendToServer(new ToggleScp5000SuitPacket());
                continue;
            }

            if (!hduEnabled || fullSuit || gogglesMode) {
                continue;
            }

            maskEnabled = !maskEnabled;
            player.m_5661_(Component.m_237115_(maskEnabled ? "message.scpoutline.hdu_mask_on" : "message.scpoutline.hdu_mask_off"), true);
            syncConfigToServer();
        }

        if (hitTicks > 0) {
            hitTicks--;
        }

        // Old alerts are removed before the remaining ones are decremented. An alert pushed with
        // 20 ticks reaches 0 after twenty ticks, stays on screen for those frames, and is removed
        // on the following tick. Records are immutable, so each one is replaced in place with set.
        THREAT_ALERTS.removeIf(alert -> alert.ticksLeft <= 0);
        for (int i = 0; i < THREAT_ALERTS.size(); i++) {
            ThreatAlert alert = THREAT_ALERTS.get(i);
            THREAT_ALERTS.set(i, new ThreatAlert(alert.text, alert.severity, alert.ticksLeft - 1));
        }

        // Inactive state: no HUD helmet, neither the full suit nor the goggles, or the HUD is
        // switched off. Everything goes back to defaults and the mouse is released if this class
        // had freed it. wasGogglesMode is cleared so the next goggles activation runs the
        // mode-switch reset again.
        if (!isWearingHdu(player) || (!fullSuit && !gogglesMode) || !hduEnabled) {
            visibleTargetCount = 0;
            visibleScp096Count = 0;
            syncLoad = 0.0f;
            desynced = false;
            maskStrength = 1.0f;
            autoRepairEnabled = false;
            MASK_MEMORY.clear();
            SCRAMBLE_MEMORY.clear();
            previouslyActive = false;
            startupTicks = 0;
            lastCameraYaw = Float.NaN;
            lastCameraPitch = Float.NaN;
            cameraTurnVelocity = 0.0f;
            clearNearbyEntityCache();
            cameraYawDelta = 0.0f;
            cameraPitchDelta = 0.0f;
            lastMemoryShiftTick = -1;
            leftMouseDownLastTick = false;
            radarExpanded = false;
            lastRadarSnapshot = new RadarSnapshot(0, 0, 0, List.of());
            RADAR_ANALYSIS.clear();
            wasGogglesMode = false;
            updateRadarMouseCapture(mc, false);
            return;
        }

        Scp5000SuitUtil.ensureHelmetData(head);

        int battery = getBatteryValue(player);

        // Full-suit rules are enforced every tick. A takeover forces auto-repair off with a
        // message, a battery below the start threshold stops auto-repair, and suit damage or hack
        // progress at or above their thresholds stops stealth. The mask flag is always off in this
        // mode. Each change sends its own packet, so one tick can send several.
        if (fullSuit) {
            int suitDamage = Scp5000SuitUtil.getSuitDamage(head);
            int hack = Scp5000SuitUtil.getHackProgress(head);
            boolean takeover = Scp5000SuitUtil.isUnderTakeover(head);

            if (takeover && autoRepairEnabled) {
                autoRepairEnabled = false;
                player.m_5661_(Component.m_237115_("message.scpoutline.hdu_auto_repair_forced_off"), true);
                syncConfigToServer();
            }

            if (autoRepairEnabled && battery < ScpBalanceConfig.suitAutoRepairMinBatteryToStart()) {
                autoRepairEnabled = false;
                syncConfigToServer();
            }

            if (suitDamage >= ScpBalanceConfig.suitStealthBreakPercent() && stealthEnabled) {
                stealthEnabled = false;
                syncConfigToServer();
            }
            if (hack >= ScpBalanceConfig.suitHackStealthJamThreshold() && stealthEnabled) {
                stealthEnabled = false;
                syncConfigToServer();
            }

            if (maskEnabled) {
                maskEnabled = false;
                syncConfigToServer();
            }
        } else {
            if (stealthEnabled) {
                stealthEnabled = false;
                syncConfigToServer();
            }
            if (autoRepairEnabled) {
                autoRepairEnabled = false;
                syncConfigToServer();
            }
            if (!nightVisionEnabled) {
                nightVisionEnabled = true;
                syncConfigToServer();
            }
            if (!maskEnabled) {
                maskEnabled = true;
                syncConfigToServer();
            }
            if (radarExpanded) {
                radarExpanded = false;
            }
            RADAR_ANALYSIS.clear();
            lastRadarSnapshot = new RadarSnapshot(0, 0, 0, List.of());
        }

        // An empty battery shuts the HUD off and returns. On the next tick hduEnabled is false, so
        // the inactive branch takes over, and the empty-battery message is therefore shown once
        // per depletion, not every tick.
        if (battery <= 0) {
            hduEnabled = false;
            stealthEnabled = false;
            autoRepairEnabled = false;
            radarExpanded = false;
            syncConfigToServer();
            player.m_5661_(Component.m_237115_("message.scpoutline.hud_battery_empty"), true);
            updateRadarMouseCapture(mc, false);
            return;
        }

        // The first active tick loads the boot duration, and later ticks count it down.
        // renderStartupScreen draws while it is above 0.
        if (!previouslyActive) {
            startupTicks = ScpBalanceConfig.hudBootTicks();
            previouslyActive = true;
        } else if (startupTicks > 0) {
            startupTicks--;
        }

        // Yaw and pitch changes pass through Mth.m_14177_ before use. The turn velocity is their
        // absolute sum times 0.08, passed through Mth.m_14036_ with 0 and 6. For example, 30
        // degrees of yaw plus 10 of pitch in one tick gives 3.2, which widens face masks and face
        // gates elsewhere.
        Camera camera = mc.f_91063_.m_109153_();
        if (camera != null) {
            float yaw = camera.m_90590_();
            float pitch = camera.m_90589_();
            if (!Float.isNaN(lastCameraYaw) && !Float.isNaN(lastCameraPitch)) {
                cameraYawDelta = Mth.m_14177_(yaw - lastCameraYaw);
                cameraPitchDelta = Mth.m_14177_(pitch - lastCameraPitch);
                float deltaYaw = Math.abs(cameraYawDelta);
                float deltaPitch = Math.abs(cameraPitchDelta);
                cameraTurnVelocity = Mth.m_14036_((deltaYaw + deltaPitch) * 0.08f, 0.0f, 6.0f);
            } else {
                cameraTurnVelocity = 0.0f;
                cameraYawDelta = 0.0f;
                cameraPitchDelta = 0.0f;
            }
            lastCameraYaw = yaw;
            lastCameraPitch = pitch;
        } else {
            cameraYawDelta = 0.0f;
            cameraPitchDelta = 0.0f;
        }
        // Goggles mode counts only matching entities whatever radarMode is set to. The second call
        // always counts with the SCP096_ONLY filter, for the 096 line.
        visibleTargetCount = countVisibleTargets(player, gogglesMode ? RadarMode.SCP096_ONLY : radarMode);
        visibleScp096Count = countVisibleTargets(player, RadarMode.SCP096_ONLY);
        // Radar clicks and analysis are handled only with the full suit. In goggles mode the mouse
        // is handed back if it had been released.
        if (fullSuit) {
            updateRadarInteraction(mc, player);
        } else {
            updateRadarMouseCapture(mc, false);
        }

        // Mask and desync state stays reset while the HUD is active.
        if (!fullSuit && maskEnabled) {
            syncLoad = 0.0f;
            desynced = false;
            maskStrength = 1.0f;
            return;
        }

        // The full-suit path resets the same values and also wipes both mask memories, so no
        // screen rectangles carry over between ticks.
        syncLoad = 0.0f;
        desynced = false;
        maskStrength = 1.0f;
        MASK_MEMORY.clear();
        SCRAMBLE_MEMORY.clear();
        lastMemoryShiftTick = -1;
    }

    /**
     * Draws only after the vanilla hotbar overlay. This ties the HUD to a single overlay event per
     * frame, and because later draw calls cover earlier ones, the order below decides the
     * layering.
     */
    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || !isWearingHdu(player)) return;

        // With the HUD off, goggles show their panel with a count of 0 and the inactive flag. Any
        // other helmet shows one status line, chosen in order: missing suit pieces, then empty
        // cell, then destroyed suit, then standby.
        if (!hduEnabled) {
            GuiGraphics gui = event.getGuiGraphics();
            int width = mc.m_91268_().m_85445_();
            int height = mc.m_91268_().m_85446_();
            ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
            if (Scp5000SuitUtil.isScp096Goggles(head)) {
                TacticalHud.goggles(gui, player, width, height, 0, false);
                return;
            }
            String state = !Scp5000SuitUtil.isWearingFullSuit(player)
                    ? "SCP-5000 / EQUIP ALL FOUR PIECES"
                    : (Scp5000SuitUtil.getBattery(head) <= 0)
                    ? "SCP-5000 / CELL EMPTY"
                    : (Scp5000SuitUtil.isDestroyed(head)
                    ? "SCP-5000 / SUIT REPAIR REQUIRED"
                    : "SCP-5000 / STANDBY / SHIFT + M");
            // The status text is centred horizontally and placed 67 px above the bottom edge, but
            // never closer than 4 px to the left or top edge on tiny windows.
            gui.m_280056_(mc.f_91062_, state, Math.max(4, (width - mc.f_91062_.m_92895_(state)) / 2), Math.max(4, height - 67), 0xFFBE99, true);
            return;
        }

        ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
        boolean fullSuit = Scp5000SuitUtil.isWearingFullSuit(player);
        boolean gogglesMode = Scp5000SuitUtil.isScp096Goggles(head) && !fullSuit;
        // The HUD is on but neither the full suit nor the goggles is worn, so nothing is drawn.
        if (!fullSuit && !gogglesMode) {
            return;
        }

        GuiGraphics gui = event.getGuiGraphics();
        int width = mc.m_91268_().m_85445_();
        int height = mc.m_91268_().m_85446_();
        float partialTick = event.getPartialTick();

        if (gogglesMode) {
            renderScp096GogglesOverlay(gui, player, partialTick, width, height);
            return;
        }

        // Tint first and boot screen last, so the boot panel covers every widget while it is
        // counting down.
        renderMachineScreenTint(gui, width, height);
        renderTacticalWidgets(gui, width, height);
        TacticalHud.compass(gui, player, width);
        renderDamageDirectionIndicator(gui, width, height);
        renderRadar(gui, player, width, height);
        // The analysis panel is 220 px wide, so it is drawn only on GUI sizes of at least 480 by
        // 300.
        if (width >= 480 && height >= 300) {
            renderRadarAnalysisPanel(gui, width, height);
        }
        TacticalHud.suitPower(gui, player, width, nightVisionEnabled, stealthEnabled);
        TacticalHud.suitStatus(gui, player, width, height, nightVisionEnabled, stealthEnabled, autoRepairEnabled, visibleTargetCount);
        renderBlockScanner(gui, player, width, height);
        renderThreatAlerts(gui, player, width);
        renderStartupScreen(gui, width, height);
    }

    /**
     * The mask count drawn in this frame replaces the tick-side count, so the goggles panel
     * matches the masks actually on screen.
     */
    private static void renderScp096GogglesOverlay(GuiGraphics gui, LocalPlayer player, float partialTick, int width, int height) {
        renderGogglesScreenTint(gui, width, height);
        List<MaskTarget> maskTargets = collectScrambleTargets(player, partialTick, width, height);
        visibleScp096Count = maskTargets.size();
        renderScp096NoiseMasks(gui, maskTargets, width, height);
        TacticalHud.goggles(gui, player, width, height, maskTargets.size(), true);
    }

    /**
     * Fills the whole screen with a dark tint, then draws a scanline every 3 px, stronger on rows
     * that are multiples of 6. It adds a darker 18 px border, a 1 px frame, and a vertical sweep
     * that moves 3 px per tick. On a 480 px wide screen at tick 200 the sweep sits at 600 mod 480
     * = 120.
     */
    private static void renderMachineScreenTint(GuiGraphics gui, int width, int height) {
        gui.m_280509_(0, 0, width, height, 0x3200122A);
        for (int y = 0; y < height; y += 3) {
            int alpha = (y % 6 == 0) ? 0x1C : 0x0E;
            gui.m_280509_(0, y, width, y + 1, (alpha << 24) | 0x000B1A);
        }

        gui.m_280509_(0, 0, width, 18, 0x34000000);
        gui.m_280509_(0, height - 18, width, height, 0x34000000);
        gui.m_280509_(0, 0, 18, height, 0x34000000);
        gui.m_280509_(width - 18, 0, width, height, 0x34000000);

        gui.m_280509_(2, 2, width - 2, 3, 0x7047D6FF);
        gui.m_280509_(2, height - 3, width - 2, height - 2, 0x7047D6FF);
        gui.m_280509_(2, 2, 3, height - 2, 0x7047D6FF);
        gui.m_280509_(width - 3, 2, width - 2, height - 2, 0x7047D6FF);

        int sweepX = Math.floorMod(tickCounter * 3, Math.max(1, width));
        gui.m_280509_(Math.max(2, sweepX - 1), 3, Math.min(width - 2, sweepX + 2), height - 2, 0x2200AEEA);
    }

    /**
     * Draws the lens texture across the whole screen, with blending enabled only for that draw
     * call.
     */
    private static void renderGogglesScreenTint(GuiGraphics gui, int width, int height) {
        RenderSystem.enableBlend();
        gui.m_280411_(
                new ResourceLocation("scpoutline", "textures/gui/scramble_lens.png"),
                0,
                0,
                width,
                height,
                0.0f,
                0.0f,
                128,
                128,
                128,
                128
        );
        RenderSystem.disableBlend();

        // 72 one-pixel specks placed by mixing the tick with the speck index. floorMod keeps the
        // coordinates non-negative even when the mixed value is negative, and the pattern changes
        // every tick.
        for (int i = 0; i < 72; i++) {
            int hash = (tickCounter * 19937) ^ (i * 104729);
            int x = Math.floorMod(hash, Math.max(1, width));
            int y = Math.floorMod(hash >>> 9, Math.max(1, height));
            gui.m_280509_(x, y, Math.min(width, x + 1), Math.min(height, y + 1), 0x1274C3CA);
        }
    }

    /**
     * Bottom progress bar plus pulsing corner brackets. With width 480, the bar is max(80, 96) =
     * 96 px, and at progress 0.5 the bright part covers 48 px while the dim remainder fills the
     * rest.
     */
    private static void renderTacticalWidgets(GuiGraphics gui, int width, int height) {
        float progress = (tickCounter % UI_SWEEP_CYCLE_TICKS) / (float) UI_SWEEP_CYCLE_TICKS;
        float beat = 0.5f + 0.5f * Mth.m_14031_(tickCounter * 0.085f);
        int pulseAlpha = Mth.m_14045_((int) (64 + beat * 56), 28, 140);
        renderCornerBrackets(gui, width, height, pulseAlpha);

        int barW = Math.max(80, width / 5);
        int barY = height - 20;
        int barX = width / 2 - barW / 2;
        gui.m_280509_(barX, barY, barX + barW, barY + 1, 0xA02F9BCD);
        int activeW = Mth.m_14045_((int) (barW * progress), 0, barW);
        gui.m_280509_(barX, barY + 2, barX + activeW, barY + 4, 0xA0A8E8FF);
        gui.m_280509_(barX + activeW, barY + 2, barX + barW, barY + 4, 0x30245063);
    }

    /**
     * Four L-shaped brackets, 1 px thick with 18 px arms, set 7 px inside each corner. The right
     * and bottom arms are offset by one pixel so they stay inside the screen.
     */
    private static void renderCornerBrackets(GuiGraphics gui, int width, int height, int alpha) {
        int color = (alpha << 24) | 0x00B6EEFF;
        int pad = 7;
        int len = 18;

        gui.m_280509_(pad, pad, pad + len, pad + 1, color);
        gui.m_280509_(pad, pad, pad + 1, pad + len, color);

        gui.m_280509_(width - pad - len, pad, width - pad, pad + 1, color);
        gui.m_280509_(width - pad - 1, pad, width - pad, pad + len, color);

        gui.m_280509_(pad, height - pad - 1, pad + len, height - pad, color);
        gui.m_280509_(pad, height - pad - len, pad + 1, height - pad, color);

        gui.m_280509_(width - pad - len, height - pad - 1, width - pad, height - pad, color);
        gui.m_280509_(width - pad - 1, height - pad - len, width - pad, height - pad, color);
    }

    /**
     * Opaque face boxes scaled by strength. Above 0.45 strength the base alpha is at least 245.
     * Each box grows by 5 px plus a turn boost of ceil(turn velocity × 1.6), so a velocity of 3.2
     * adds 6 px and the padding becomes 11 px per side. Boxes thinner than 3 px after clipping to
     * the screen are skipped.
     */
    private static void renderMovingFaceMasks(GuiGraphics gui, List<MaskTarget> targets, int width, int height, float strength) {
        if (strength <= 0.001f || targets.isEmpty()) {
            return;
        }

        float clamped = Mth.m_14036_(strength, 0.0f, 1.0f);
        int baseAlpha = Mth.m_14045_((int) (255.0f * clamped), 0, 255);
        if (clamped > 0.45f) {
            baseAlpha = Math.max(baseAlpha, 245);
        }
        int scanAlpha = Mth.m_14045_((int) (138.0f * clamped), 0, 255);
        int rimAlpha = Mth.m_14045_((int) (188.0f * clamped), 0, 255);
        int shineAlpha = Mth.m_14045_((int) (92.0f * clamped), 0, 255);

        for (MaskTarget target : targets) {
            int turnBoost = Mth.m_14045_((int) Math.ceil(cameraTurnVelocity * 1.6f), 0, 10);
            int x0 = Mth.m_14045_(target.x0 - 5 - turnBoost, 0, width);
            int y0 = Mth.m_14045_(target.y0 - 5 - turnBoost, 0, height);
            int x1 = Mth.m_14045_(target.x1 + 5 + turnBoost, 0, width);
            int y1 = Mth.m_14045_(target.y1 + 5 + turnBoost, 0, height);
            if (x1 <= x0 + 2 || y1 <= y0 + 2) {
                continue;
            }

            int w = x1 - x0;
            int h = y1 - y0;

            gui.m_280509_(x0, y0, x1, y1, baseAlpha << 24);

            int innerPad = Math.min(2 + (turnBoost / 2), Math.max(1, Math.min(w, h) / 5));
            gui.m_280509_(x0 + innerPad, y0 + innerPad, x1 - innerPad, y1 - innerPad, Math.min(255, baseAlpha + 8) << 24);

            // The scanline offset and sweep position both include the entity id, so masks drawn
            // side by side do not animate in lockstep.
            int scanOffset = Math.floorMod(tickCounter + target.entityId * 3, 4);
            for (int sy = y0 + 1 + scanOffset; sy < y1 - 1; sy += 2) {
                int alpha = scanAlpha + ((sy & 1) == 0 ? 18 : 0);
                int color = (alpha << 24) | 0x00C9EEFF;
                gui.m_280509_(x0 + 1, sy, x1 - 1, Math.min(y1 - 1, sy + 1), color);
            }

            int sweep = x0 + Math.floorMod((tickCounter * 6) + (target.entityId * 9), Math.max(8, w));
            int sweepColor = shineAlpha << 24 | 0x00E7FAFF;
            gui.m_280509_(Math.max(x0, sweep - 2), y0, Math.min(x1, sweep + 2), y1, sweepColor);

            int borderColor = rimAlpha << 24 | 0x009ADFFF;
            gui.m_280509_(x0, y0, x1, y0 + 1, borderColor);
            gui.m_280509_(x0, y1 - 1, x1, y1, borderColor);
            gui.m_280509_(x0, y0, x0 + 1, y1, borderColor);
            gui.m_280509_(x1 - 1, y0, x1, y1, borderColor);

            int centerX = (x0 + x1) / 2;
            int centerY = (y0 + y1) / 2;
            int crossAlpha = Math.min(255, shineAlpha + 34);
            gui.m_280509_(centerX - 1, y0 + 1, centerX + 1, y1 - 1, (crossAlpha << 24) | 0x00D8F8FF);
            gui.m_280509_(x0 + 1, centerY - 1, x1 - 1, centerY + 1, (crossAlpha << 24) | 0x00D8F8FF);
        }
    }

    /**
     * Each target rectangle is padded by 1 px, or 0 beyond 128 blocks, and clipped to the screen.
     * ScrambleMaskPattern then fills it, centred on the rectangle, with the tick counter plus a
     * value from Minecraft as its time input.
     */
    private static void renderScp096NoiseMasks(GuiGraphics gui, List<MaskTarget> targets, int width, int height) {
        if (targets.isEmpty()) {
            return;
        }
        for (MaskTarget target : targets) {
            int pad = target.distance > 128.0 ? 0 : 1;
            int x0 = Mth.m_14045_(target.x0 - pad, 0, width);
            int y0 = Mth.m_14045_(target.y0 - pad, 0, height);
            int x1 = Mth.m_14045_(target.x1 + pad, 0, width);
            int y1 = Mth.m_14045_(target.y1 + pad, 0, height);
            if (x1 <= x0 || y1 <= y0) {
                continue;
            }
            int w = x1 - x0;
            int h = y1 - y0;
            int cx = (x0 + x1) / 2;
            int cy = (y0 + y1) / 2;
            ScrambleMaskPattern.draw(
                    gui,
                    cx,
                    cy,
                    w,
                    h,
                    tickCounter + Minecraft.m_91087_().m_91296_(),
                    target.entityId,
                    width,
                    height,
                    Minecraft.m_91087_().m_91268_().m_85449_()
            );
        }
    }

    /**
     * On screens narrower than 340 px the bar moves from the top-right to near the bottom. The
     * fill is red at 10% or less, yellow at 30% or less, green otherwise. At 45% on a 126 px bar
     * the fill is round(56.7) = 57 px.
     */
    private static void renderScp096GogglesBattery(GuiGraphics gui, LocalPlayer player, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        int barW = Math.min(126, Math.max(80, width - 28));
        int barX = Math.max(8, width - barW - 14);
        int barY = width < 340 ? Math.max(46, height - 32) : 8;
        int barH = 10;

        int pct = getBatteryPercent(player);
        int fillW = Mth.m_14045_((int) Math.round((pct / 100.0) * barW), 0, barW);
        int fillColor = pct <= 10
                ? 0xD0FF4A4A
                : (pct <= 30 ? 0xD0FFE07A : 0xD04CFF8C);

        gui.m_280509_(barX - 1, barY - 1, barX + barW + 1, barY + barH + 1, 0x98001200);
        gui.m_280509_(barX, barY, barX + barW, barY + barH, 0x80000800);
        gui.m_280509_(barX, barY, barX + fillW, barY + barH, fillColor);

        gui.m_280056_(mc.f_91062_, "SCRAMBLE", barX + 2, barY + 13, 0x9DFCB8, false);
        String pctText = "BAT " + pct + "%";
        gui.m_280056_(mc.f_91062_, pctText, barX + barW - mc.f_91062_.m_92895_(pctText), barY + 13, pct <= 20 ? 0xFFABAB : 0xA6FFD0, false);
    }

    private static void renderScp096GogglesInfo(GuiGraphics gui, int width) {
        Minecraft mc = Minecraft.m_91087_();
        int x = 8;
        int y = 8;
        gui.m_280056_(mc.f_91062_, "SCRAMBLE // ACTIVE", x, y, 0x9AFAB8, false);
        gui.m_280056_(mc.f_91062_, "TRACK: SCP-096 ONLY", x, y + 10, 0x86DFA0, false);
        gui.m_280056_(mc.f_91062_, "TARGETS: " + visibleScp096Count, x, y + 20, visibleScp096Count > 0 ? 0xA8FFC5 : 0x74B88D, false);
    }

    /**
     * Corner-only frame with arm length at least 4 px. Like renderCornerBrackets, the far edges
     * are pulled in by one pixel.
     */
    private static void drawScrambleBracket(GuiGraphics gui, int x0, int y0, int x1, int y1, int len, int color) {
        int L = Math.max(4, len);
        gui.m_280509_(x0, y0, x0 + L, y0 + 1, color);
        gui.m_280509_(x0, y0, x0 + 1, y0 + L, color);
        gui.m_280509_(x1 - L, y0, x1, y0 + 1, color);
        gui.m_280509_(x1 - 1, y0, x1, y0 + L, color);
        gui.m_280509_(x0, y1 - 1, x0 + L, y1, color);
        gui.m_280509_(x0, y1 - L, x0 + 1, y1, color);
        gui.m_280509_(x1 - L, y1 - 1, x1, y1, color);
        gui.m_280509_(x1 - 1, y1 - L, x1, y1, color);
    }

    /**
     * Plus sign with arms of at least 2 px. The +1 on the far ends makes the arms symmetric around
     * the centre pixel.
     */
    private static void drawScrambleCross(GuiGraphics gui, int cx, int cy, int arm, int color) {
        int a = Math.max(2, arm);
        gui.m_280509_(cx - a, cy, cx + a + 1, cy + 1, color);
        gui.m_280509_(cx, cy - a, cx + 1, cy + a + 1, color);
    }

    /**
     * Dark box with 45° white lines every 6 px. Starting one box-height to the left means the
     * lines that enter through the bottom-left also cover the box, and phase modulo 6 slides the
     * pattern along by up to one gap.
     */
    private static void drawScrambleHatch(GuiGraphics gui, int x0, int y0, int x1, int y1, int phase) {
        gui.m_280509_(x0, y0, x1, y1, 0xA6111111);
        int gap = 6;
        int shift = Math.floorMod(phase, gap);
        for (int x = x0 - (y1 - y0); x < x1 + (y1 - y0); x += gap) {
            int sx = x + shift;
            int ex = sx + (y1 - y0);
            drawLine(gui, sx, y0, ex, y1, 0xD8FFFFFF);
        }
    }

    /**
     * Centred panel sized from the screen, 98..228 px wide and 116..258 px tall. For example,
     * width 854 gives 853 × 0.18 ≈ 153 px. The fill alpha never drops below 245, and scanlines
     * every 3 px scroll with the tick counter.
     */
    private static void renderEmergencyMask(GuiGraphics gui, int width, int height, float strength) {
        int alpha = Mth.m_14045_((int) (255.0f * strength), 0, 255);
        int maskW = Math.min(228, Math.max(98, (int) (width * 0.18f)));
        int maskH = Math.min(258, Math.max(116, (int) (height * 0.31f)));
        int x0 = (width - maskW) / 2;
        int y0 = (height - maskH) / 2;
        int x1 = x0 + maskW;
        int y1 = y0 + maskH;

        gui.m_280509_(x0, y0, x1, y1, Math.max(alpha, 245) << 24);
        int band = 3;
        int scanAlpha = Mth.m_14045_((int) (130.0f * strength), 0, 255);
        for (int y = y0 + Math.floorMod(tickCounter, band); y < y1; y += band) {
            gui.m_280509_(x0 + 1, y, x1 - 1, y + 1, (scanAlpha << 24) | 0x00CBEFFF);
        }

        int bar = x0 + Math.floorMod(tickCounter * 10, Math.max(8, maskW));
        int sweepAlpha = Mth.m_14045_((int) (200.0f * strength), 0, 255);
        gui.m_280509_(Math.max(x0, bar - 1), y0, Math.min(x1, bar + 2), y1, (sweepAlpha << 24) | 0x00E6FBFF);
    }

    /**
     * Like renderEmergencyMask, but the panel also grows with turn speed. A turn speed of 1.5
     * gives ceil(24) = 24 extra pixels, added before the 110..250 width and 128..280 height
     * limits. The fill alpha is at least 235 and the edges fade with strength.
     */
    private static void renderCenterFailsafeMask(GuiGraphics gui, int width, int height, float strength, float turnSpeed) {
        int alpha = Mth.m_14045_((int) (255.0f * strength), 0, 255);
        int expand = Mth.m_14045_((int) Math.ceil(turnSpeed * 16.0f), 0, 40);
        int maskW = Math.min(250, Math.max(110, (int) (width * 0.20f) + expand));
        int maskH = Math.min(280, Math.max(128, (int) (height * 0.34f) + expand));
        int x0 = (width - maskW) / 2;
        int y0 = (height - maskH) / 2;
        int x1 = x0 + maskW;
        int y1 = y0 + maskH;

        gui.m_280509_(x0, y0, x1, y1, Math.max(alpha, 235) << 24);

        int edge = Mth.m_14045_((int) (190.0f * strength), 0, 255) << 24 | 0x00BDEFFF;
        gui.m_280509_(x0, y0, x1, y0 + 1, edge);
        gui.m_280509_(x0, y1 - 1, x1, y1, edge);
        gui.m_280509_(x0, y0, x0 + 1, y1, edge);
        gui.m_280509_(x1 - 1, y0, x1, y1, edge);
    }

    /**
     * The radar is fixed to world axes and does not rotate with the player: +x is to the right and
     * +z is downwards. Compact mode is a 92 px square at (8, 8). Expanded mode is centred, with
     * size max(130, min(250, width − 24, height − 32)); on a 480 × 270 GUI that is 238, with a dot
     * radius of 114.
     */
    private static void renderRadar(GuiGraphics gui, LocalPlayer player, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();

        double trackRange = trackingRange();
        double yRange = radarVerticalRange();
        int radarSize = radarExpanded
                ? Math.max(130, Math.min(250, Math.min(width - 24, height - 32)))
                : 92;
        int pad = radarExpanded ? (width - radarSize) / 2 : 8;
        int y = radarExpanded ? (height - radarSize) / 2 : 8;
        int cx = pad + radarSize / 2;
        int cy = y + radarSize / 2;
        int radius = radarSize / 2 - 5;

        int radarBg = radarExpanded ? 0xD0071220 : 0xB0081220;
        gui.m_280509_(pad, y, pad + radarSize, y + radarSize, radarBg);
        gui.m_280509_(pad, cy, pad + radarSize, cy + 1, 0xA03A9BC4);
        gui.m_280509_(cx, y, cx + 1, y + radarSize, 0xA03A9BC4);
        int radarOutline = 0x4A4BC8EA;
        drawCircle(gui, cx, cy, Math.max(16, radarSize / 2 - 14), radarOutline);
        if (radarExpanded) {
            int innerOutline = 0x303FA9D8;
            drawCircle(gui, cx, cy, Math.max(10, Math.max(16, radarSize / 2 - 14) / 2), innerOutline);
        }

        // The sweep line makes one full turn every 120 ticks. Screen y grows downwards, so it
        // turns clockwise on screen.
        int sweepIndex = tickCounter % 120;
        double sweepAngle = (sweepIndex / 120.0) * Math.PI * 2.0;
        int sweepX = cx + (int) Math.round(Math.cos(sweepAngle) * radius);
        int sweepY = cy + (int) Math.round(Math.sin(sweepAngle) * radius);
        int sweepColor = radarExpanded ? 0x8A5BE2FF : 0x7047D6FF;
        drawLine(gui, cx, cy, sweepX, sweepY, sweepColor);

        List<RadarContact> contacts = collectRadarContacts(player, radarMode, trackRange, yRange, cx, cy, radius);
        // The contacts are copied into the snapshot so that click handling on the tick side sees
        // exactly the dots drawn in this frame.
        lastRadarSnapshot = new RadarSnapshot(pad, y, radarSize, List.copyOf(contacts));

        // Alpha falls with vertical distance. With a Y range of 16 and an offset of 8, the ratio
        // is 0.5, giving 255 − 70 = 185 before Mth.m_14045_ with 85 and 255. The locked target
        // gets a larger dot. A small tick above or below the dot marks contacts more than 1.25
        // blocks higher or lower.
        for (RadarContact contact : contacts) {
            double yRatio = Math.abs(contact.yOffset()) / Math.max(0.001, yRange);
            int alpha = Mth.m_14045_((int) (255.0 - yRatio * 140.0), 85, 255);
            int color = contact.scp096Like() ? (alpha << 24) | 0x00FF5A6B : (alpha << 24) | 0x006CD7FF;
            int markerRadius = RADAR_ANALYSIS.isLockedOn(contact.entityUuid()) ? 3 : (radarExpanded ? 2 : 1);

            gui.m_280509_(contact.dotX() - markerRadius, contact.dotY() - markerRadius, contact.dotX() + markerRadius + 1, contact.dotY() + markerRadius + 1, color);

            if (contact.yOffset() > 1.25) {
                gui.m_280509_(contact.dotX() - 1, contact.dotY() - markerRadius - 3, contact.dotX() + 2, contact.dotY() - markerRadius - 1, 0xB0BEEBFF);
            } else if (contact.yOffset() < -1.25) {
                gui.m_280509_(contact.dotX() - 1, contact.dotY() + markerRadius + 1, contact.dotX() + 2, contact.dotY() + markerRadius + 3, 0xB0BEEBFF);
            }
        }

        renderExternalRadarMarkers(gui, player, trackRange, yRange, cx, cy, radius);

        gui.m_280614_(mc.f_91062_, Component.m_237115_("gui.scpoutline.hdu_radar"), pad + 4, y + 4, 0xA8DBFF, false);
        gui.m_280614_(mc.f_91062_, radarMode.displayName(), pad + 4, y + radarSize - 20, 0xA8DBFF, false);
        gui.m_280614_(mc.f_91062_, Component.m_237110_("gui.scpoutline.hdu_radar_y_limit", (int) yRange), pad + 4, y + radarSize - 10, 0x9ACBEA, false);

        if (radarExpanded) {
            gui.m_280614_(mc.f_91062_, Component.m_237115_("gui.scpoutline.hdu_radar_expanded"), pad + 4, y - 10, 0xA8DBFF, false);
            gui.m_280614_(mc.f_91062_, Component.m_237115_("gui.scpoutline.hdu_radar_hint"), pad + 4, y + radarSize + 4, 0x92C7DF, false);
            renderRadarMouseCursor(gui, mc, width, height);
        }
    }

    /**
     * Filters cached entities by mode, by the horizontal circle (the cache can hold entities
     * beyond it), and by the vertical limit. Dots are scaled by range: with range 64 and radius
     * 41, dx 32 gives round(20.5) = 21 px, and points past the edge are held at ±radius. Sorting
     * nearest first means that when click distances tie, the nearer entity in the world wins.
     */
    private static List<RadarContact> collectRadarContacts(LocalPlayer player, RadarMode mode, double trackRange, double yRange, int cx, int cy, int radius) {
        double trackRangeSq = trackRange * trackRange;
        List<LivingEntity> candidates = getCachedNearbyEntities(player, trackRange);
        List<RadarContact> contacts = new ArrayList<>();

        for (LivingEntity entity : candidates) {
            if (mode == RadarMode.SCP096_ONLY && !isScp096Like(entity)) {
                continue;
            }

            double dxWorld = entity.m_20185_() - player.m_20185_();
            double dzWorld = entity.m_20189_() - player.m_20189_();
            double horizontalDistanceSq = dxWorld * dxWorld + dzWorld * dzWorld;
            if (horizontalDistanceSq > trackRangeSq) {
                continue;
            }

            double yOffset = entity.m_20188_() - player.m_20188_();
            if (Math.abs(yOffset) > yRange) {
                continue;
            }

            int dotX = cx + Mth.m_14045_((int) Math.round((dxWorld / trackRange) * radius), -radius, radius);
            int dotY = cy + Mth.m_14045_((int) Math.round((dzWorld / trackRange) * radius), -radius, radius);
            ResourceLocation typeId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
            String typeName = typeId == null ? "unknown" : typeId.m_135815_();

            contacts.add(new RadarContact(
                    entity.m_19879_(),
                    entity.m_20148_(),
                    entity.m_7755_().getString(),
                    typeName,
                    dotX,
                    dotY,
                    Math.sqrt(horizontalDistanceSq),
                    yOffset,
                    entity.m_21223_(),
                    entity.m_21233_(),
                    isScp096Like(entity)
            ));
        }

        contacts.sort(Comparator.comparingDouble(RadarContact::horizontalDistance));
        return contacts;
    }

    /**
     * Draws two further kinds of markers. Markers from RadarMarkerManager are coloured by signal,
     * or grey when signal is false, and show their first label character when the radar is
     * expanded. Other players wearing the full suit, who pass the same vertical and circle checks
     * as contacts, get a plus-shaped marker.
     */
    private static void renderExternalRadarMarkers(GuiGraphics gui, LocalPlayer player, double trackRange, double yRange, int cx, int cy, int radius) {
        List<RadarMarkerManager.MarkerContact> customMarkers =
                RadarMarkerManager.collectVisible(player, trackRange, yRange);
        for (RadarMarkerManager.MarkerContact marker : customMarkers) {
            double dxWorld = marker.x() - player.m_20185_();
            double dzWorld = marker.z() - player.m_20189_();
            int markerDotX = cx + Mth.m_14045_((int) Math.round((dxWorld / trackRange) * radius), -radius, radius);
            int markerDotY = cy + Mth.m_14045_((int) Math.round((dzWorld / trackRange) * radius), -radius, radius);
            int color = marker.signal() ? marker.color() : 0xAA666666;
            gui.m_280509_(markerDotX - 2, markerDotY - 2, markerDotX + 3, markerDotY + 3, color);
            gui.m_280509_(markerDotX - 4, markerDotY, markerDotX - 2, markerDotY + 1, color);
            gui.m_280509_(markerDotX + 3, markerDotY, markerDotX + 5, markerDotY + 1, color);
            if (radarExpanded) {
                String label = marker.label();
                if (label != null && !label.isBlank()) {
                    gui.m_280056_(Minecraft.m_91087_().f_91062_, label.substring(0, 1), markerDotX + 5, markerDotY - 2, 0xC8EEFF, false);
                }
            }
        }

        for (LivingEntity entity : getCachedNearbyEntities(player, trackRange)) {
            if (!(entity instanceof Player other) || other == player || !Scp5000SuitUtil.isWearingFullSuit(other)) {
                continue;
            }
            double yOffset = other.m_20188_() - player.m_20188_();
            if (Math.abs(yOffset) > yRange) {
                continue;
            }
            double dxWorld = other.m_20185_() - player.m_20185_();
            double dzWorld = other.m_20189_() - player.m_20189_();
            if ((dxWorld * dxWorld + dzWorld * dzWorld) > trackRange * trackRange) {
                continue;
            }
            int markerDotX = cx + Mth.m_14045_((int) Math.round((dxWorld / trackRange) * radius), -radius, radius);
            int markerDotY = cy + Mth.m_14045_((int) Math.round((dzWorld / trackRange) * radius), -radius, radius);
            int color = 0xE08DF9C7;
            gui.m_280509_(markerDotX - 1, markerDotY - 3, markerDotX + 2, markerDotY - 1, color);
            gui.m_280509_(markerDotX - 3, markerDotY - 1, markerDotX + 4, markerDotY + 2, color);
            gui.m_280509_(markerDotX - 1, markerDotY + 2, markerDotX + 2, markerDotY + 4, color);
        }
    }

    /**
     * Draws nothing without an active lock. With the expanded radar the panel sits 10 px to its
     * right, moves to the left side if it would cross the screen edge, and is pushed up if it
     * would overflow the bottom. Until RADAR_ANALYSIS_SCAN_TICKS have passed it shows only a
     * progress percentage, then the target details.
     */
    private static void renderRadarAnalysisPanel(GuiGraphics gui, int width, int height) {
        if (!RADAR_ANALYSIS.active) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        int panelW = 220;
        int panelH = 112;
        int x = width - panelW - 8;
        int y = 8;
        boolean anchoredToRadar = radarExpanded && lastRadarSnapshot.size() > 0;
        if (anchoredToRadar) {
            x = lastRadarSnapshot.x() + lastRadarSnapshot.size() + 10;
            y = lastRadarSnapshot.y() + 8;
            if (x + panelW > width - 6) {
                x = Math.max(6, lastRadarSnapshot.x() - panelW - 10);
            }
            if (y + panelH > height - 6) {
                y = Math.max(6, height - panelH - 6);
            }
        }

        gui.m_280509_(x, y, x + panelW, y + panelH, 0xCA06111E);
        gui.m_280509_(x, y, x + panelW, y + 1, 0xCC46CFFF);
        gui.m_280509_(x, y + panelH - 1, x + panelW, y + panelH, 0xCC46CFFF);
        gui.m_280509_(x, y, x + 1, y + panelH, 0xAA46CFFF);
        gui.m_280509_(x + panelW - 1, y, x + panelW, y + panelH, 0xAA46CFFF);

        int elapsed = tickCounter - RADAR_ANALYSIS.startTick;
        float progress = Mth.m_14036_(elapsed / (float) RADAR_ANALYSIS_SCAN_TICKS, 0.0f, 1.0f);
        boolean completed = progress >= 1.0f;
        String name = clipLabel(RADAR_ANALYSIS.displayName, 20);
        String type = clipLabel(RADAR_ANALYSIS.entityTypePath, 24);

        gui.m_280614_(mc.f_91062_, Component.m_237115_("gui.scpoutline.hdu_analysis"), x + 8, y + 6, 0xBEEBFF, false);
        gui.m_280056_(mc.f_91062_, name, x + 8, y + 18, 0xE6F6FF, false);
        gui.m_280509_(x + 8, y + 30, x + panelW - 8, y + 36, 0x900B1C2B);
        int progressW = panelW - 16;
        int progressPx = Mth.m_14045_(Math.round(progressW * progress), 0, progressW);
        gui.m_280509_(x + 8, y + 30, x + 8 + progressPx, y + 36, 0xCC4ED7FF);
        int sweep = x + 8 + Math.floorMod(tickCounter * 7, Math.max(1, progressW));
        gui.m_280509_(Math.max(x + 8, sweep - 1), y + 36, Math.min(x + 8 + progressW, sweep + 1), y + panelH - 8, 0x288CE7FF);
        if (!completed) {
            gui.m_280614_(mc.f_91062_, Component.m_237115_("gui.scpoutline.hdu_scanning"), x + 8, y + 40, 0x9FD8EE, false);
            gui.m_280056_(mc.f_91062_, ((int) (progress * 100.0f)) + "%", x + panelW - 34, y + 40, 0x99D1EA, false);
            return;
        }

        int threatColor = RADAR_ANALYSIS.threatColor();
        gui.m_280056_(mc.f_91062_, "TYPE: " + type, x + 8, y + 40, 0x9FD8EE, false);
        gui.m_280056_(mc.f_91062_, "VISUAL: " + RADAR_ANALYSIS.visualProfile(), x + 8, y + 50, 0x9FD8EE, false);
        gui.m_280056_(mc.f_91062_, "RANGE: " + (int) Math.round(RADAR_ANALYSIS.horizontalDistance) + "m", x + 8, y + 60, 0x9FD8EE, false);
        gui.m_280056_(mc.f_91062_, "ALT: " + String.format("%+.1fm", RADAR_ANALYSIS.yOffset), x + 8, y + 70, 0x9FD8EE, false);
        // Health and max health are rounded up, and max health is shown as at least 1.
        gui.m_280056_(mc.f_91062_, "HP: " + (int) Math.ceil(RADAR_ANALYSIS.health) + "/" + (int) Math.ceil(Math.max(1.0f, RADAR_ANALYSIS.maxHealth)), x + 8, y + 80, 0x9FD8EE, false);
        gui.m_280056_(mc.f_91062_, "THREAT: " + RADAR_ANALYSIS.threatLabel(), x + 8, y + 92, threatColor, false);
    }

    /**
     * Ten-segment bar for syncLoad out of HEAT_MAX. It is red when desynced, amber above 70, blue
     * otherwise, with the battery percentage drawn below it using the same 10 and 30 cut-offs as
     * the goggles bar.
     */
    private static void renderOverheatMeter(GuiGraphics gui, int width, LocalPlayer player) {
        Minecraft mc = Minecraft.m_91087_();
        int barW = 126;
        int barH = 12;
        int x = width - barW - 12;
        int y = 10;

        gui.m_280509_(x - 1, y - 1, x + barW + 1, y + barH + 1, 0xCC001A2D);
        gui.m_280509_(x, y, x + barW, y + barH, 0xA0142434);

        int fillW = Math.max(0, Math.min(barW, Math.round((syncLoad / (float) HEAT_MAX) * barW)));
        int fillColor = desynced ? 0xD0FF3300 : (syncLoad > 70.0f ? 0xD0FFAA22 : 0xD046CFFF);
        gui.m_280509_(x, y, x + fillW, y + barH, fillColor);

        for (int i = 1; i < 10; i++) {
            int tx = x + (i * barW / 10);
            gui.m_280509_(tx, y, tx + 1, y + barH, 0x50000000);
        }

        int percent = Math.round(syncLoad);
        Component label = Component.m_237115_("gui.scpoutline.hdu_sync_load").m_7220_(Component.m_237113_(" " + percent + "%"));
        gui.m_280614_(mc.f_91062_, label, x + 4, y + 2, 0xE6F3FF, false);

        int batteryPct = getBatteryPercent(player);
        String batteryText = "BAT " + batteryPct + "%";
        int batteryColor = batteryPct <= 10 ? 0xFF6A6A : (batteryPct <= 30 ? 0xFFD36F : 0x9FE4FF);
        gui.m_280056_(mc.f_91062_, batteryText, x + 4, y + 14, batteryColor, false);
    }

    private static void renderSystemInfo(GuiGraphics gui, LocalPlayer player) {
        Minecraft mc = Minecraft.m_91087_();
        int x = 8;
        int y = 106;
        int color = 0x8FD8FF;

        ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
        int suitDamage = Scp5000SuitUtil.getSuitDamage(head);
        int suitIntegrity = Scp5000SuitUtil.getSuitIntegrity(head);
        int hack = Scp5000SuitUtil.getHackProgress(head);
        boolean takeover = Scp5000SuitUtil.isUnderTakeover(head);

        gui.m_280056_(mc.f_91062_, "LOCKS: " + visibleTargetCount, x, y, color, false);
        gui.m_280056_(mc.f_91062_, "096: " + visibleScp096Count, x, y + 10, color, false);
        gui.m_280056_(mc.f_91062_, "RANGE: " + (int) trackingRange() + "m  Y:+/-" + (int) radarVerticalRange(), x, y + 20, color, false);

        String maskState = desynced ? (maskStrength > 0.01f ? "DESYNC/FADING" : "DESYNC/FAILED") : "TACTICAL_MASK";
        gui.m_280056_(mc.f_91062_, "MASK: " + maskState, x, y + 30, desynced ? 0xFF6666 : color, false);
        gui.m_280056_(mc.f_91062_, "NV: " + (nightVisionEnabled ? "ON" : "OFF"), x, y + 40, nightVisionEnabled ? color : 0x8F9AA3, false);
        gui.m_280056_(mc.f_91062_, "STEALTH: " + (stealthEnabled ? "ON" : "OFF"), x, y + 50, stealthEnabled ? 0xA4F2FF : 0x8F9AA3, false);
        gui.m_280056_(mc.f_91062_, "MASK CHIP: REMOVED", x, y + 60, 0x8F9AA3, false);
        gui.m_280056_(mc.f_91062_, "AUTO-REPAIR: " + (autoRepairEnabled ? "ON" : "OFF"), x, y + 70, autoRepairEnabled ? 0xA4F2FF : 0x8F9AA3, false);
        int hackColor = takeover ? 0xFF6666 : (hack >= 70 ? 0xFF7A5A : (hack >= 45 ? 0xFFD18A : color));
        gui.m_280056_(mc.f_91062_, "HACK: " + hack + "% " + (takeover ? "TAKEOVER" : ""), x, y + 80, hackColor, false);
        gui.m_280056_(mc.f_91062_, "BATTERY: " + getBatteryPercent(player) + "%", x, y + 90, color, false);
        int suitColor = suitIntegrity <= 10 ? 0xFF6A6A : (suitIntegrity <= 30 ? 0xFFD36F : color);
        gui.m_280056_(mc.f_91062_, "SUIT: " + suitIntegrity + "%", x, y + 100, suitColor, false);
        gui.m_280056_(mc.f_91062_, "DMG: " + suitDamage + "%", x, y + 110, suitColor, false);
    }

    /**
     * Picks a screen edge from the wrapped relative angle: within ±45 degrees is the top, 45..135
     * the right, −135..−45 the left, and anything else, including exactly ±135, the bottom. With a
     * duration of 40 ticks, 20 ticks left and strength 1, fade is 0.5 and alpha is 90 before its
     * 35..220 bounds.
     */
    private static void renderDamageDirectionIndicator(GuiGraphics gui, int width, int height) {
        if (hitTicks <= 0) {
            return;
        }

        float fade = hitTicks / (float) Math.max(1, ScpBalanceConfig.hudHitIndicatorTicks());
        int alpha = Mth.m_14045_((int) (180.0f * fade * hitStrength), 35, 220);
        int color = (alpha << 24) | 0x00FF3D3D;
        float rel = Mth.m_14177_(hitRelativeAngle);
        int markerW = Math.max(16, width / 8);
        int margin = 8;

        if (Math.abs(rel) <= 45.0f) {
            gui.m_280509_(width / 2 - markerW, margin, width / 2 + markerW, margin + 10, color);
        } else if (rel > 45.0f && rel < 135.0f) {
            gui.m_280509_(width - margin - 10, height / 2 - markerW, width - margin, height / 2 + markerW, color);
        } else if (rel < -45.0f && rel > -135.0f) {
            gui.m_280509_(margin, height / 2 - markerW, margin + 10, height / 2 + markerW, color);
        } else {
            gui.m_280509_(width / 2 - markerW, height - margin - 10, width / 2 + markerW, height - margin, color);
        }

        int distColor = Mth.m_14045_((int) (120.0f * fade), 20, 160) << 24 | 0x00FF8A8A;
        gui.m_280509_(width / 2 - 2, height / 2 - 2, width / 2 + 2, height / 2 + 2, distColor);
    }

    /**
     * Only shown when the crosshair hit is a block hit and m_60795_ does not hold for the block
     * state there. A negative hardness is shown as UNBREAKABLE, and anything else with one
     * decimal.
     */
    private static void renderBlockScanner(GuiGraphics gui, LocalPlayer player, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        HitResult hit = mc.f_91077_;
        if (!(hit instanceof BlockHitResult blockHit)) {
            return;
        }

        var pos = blockHit.m_82425_();
        BlockState state = player.m_9236_().m_8055_(pos);
        if (state.m_60795_()) {
            return;
        }

        String name = state.m_60734_().m_49954_().getString();
        float hardness = state.m_60800_(player.m_9236_(), pos);
        String hardnessText = hardness < 0 ? "UNBREAKABLE" : String.format("HARD: %.1f", hardness);

        int x = width - 188;
        int y = height - 54;
        gui.m_280509_(x - 4, y - 4, x + 182, y + 30, 0x8A021523);
        gui.m_280509_(x - 4, y - 4, x + 182, y - 3, 0xA046CFFF);
        gui.m_280056_(mc.f_91062_, "BLOCK SCAN", x, y, 0x9FE4FF, false);
        gui.m_280056_(mc.f_91062_, mc.f_91062_.m_92834_(name, 176), x, y + 10, 0xC6EDFF, false);
        gui.m_280056_(mc.f_91062_, hardnessText, x, y + 20, 0x8AD9FF, false);
    }

    /**
     * Adds a fixed 096 banner when any matching entity is within 96 blocks (compared against 96
     * squared), then draws alerts newest first, 12 px apart. The background alpha follows
     * ticksLeft / 100, so 50 ticks left gives 105. Drawing stops once the next row would pass y 90
     * on short screens, or y 120 otherwise.
     */
    private static void renderThreatAlerts(GuiGraphics gui, LocalPlayer player, int width) {
        Minecraft mc = Minecraft.m_91087_();
        boolean nearbyScp096 = getCachedNearbyEntities(player, trackingRange()).stream()
                .anyMatch(entity -> isScp096Like(entity) && entity.m_20280_(player) <= (96.0 * 96.0));
        int startX = width - 206;
        int startY = 66;

        if (nearbyScp096) {
            gui.m_280509_(startX - 4, startY - 2, startX + 196, startY + 10, 0x9A2E0012);
            gui.m_280614_(mc.f_91062_, Component.m_237115_("gui.scpoutline.alert_096"), startX, startY, 0xFF7C8A, false);
            startY += 12;
        }

        for (int i = THREAT_ALERTS.size() - 1; i >= 0; i--) {
            ThreatAlert alert = THREAT_ALERTS.get(i);
            int bg = Mth.m_14045_((int) (210.0f * (alert.ticksLeft / 100.0f)), 60, 210);
            int bgColor = switch (alert.severity) {
                case 2 -> (bg << 24) | 0x3A0A00;
                case 3 -> (bg << 24) | 0x4A0012;
                default -> (bg << 24) | 0x001A2E;
            };
            int fg = switch (alert.severity) {
                case 2 -> 0xFFD09A;
                case 3 -> 0xFF8A96;
                default -> 0x9FDEFF;
            };
            gui.m_280509_(startX - 4, startY - 2, startX + 196, startY + 10, bgColor);
            gui.m_280056_(mc.f_91062_, mc.f_91062_.m_92834_(alert.text.getString(), 194), startX, startY, fg, false);
            startY += 12;
            if (startY > (mc.m_91268_().m_85446_() < 300 ? 90 : 120)) {
                break;
            }
        }
    }

    /**
     * p runs from 1 down to 0 as the boot counts down. The backdrop stays at full alpha until p
     * falls below 0.625, because p × 1.6 is limited to 1. With a 40-tick boot and 20 ticks left, p
     * is 0.5, alpha is 176 and the bar shows 50%.
     */
    private static void renderStartupScreen(GuiGraphics gui, int width, int height) {
        if (startupTicks <= 0) {
            return;
        }

        float p = startupTicks / (float) Math.max(1, ScpBalanceConfig.hudBootTicks());
        int maskAlpha = Mth.m_14045_((int) (220.0f * Math.min(1.0f, p * 1.6f)), 0, 220);
        int color = (maskAlpha << 24) | 0x00030A;
        gui.m_280509_(0, 0, width, height, color);

        Minecraft mc = Minecraft.m_91087_();
        int cx = width / 2;
        int cy = height / 2;
        int panelW = Math.min(280, width - 30);
        int panelX0 = cx - panelW / 2;
        int panelX1 = cx + panelW / 2;
        int panelY0 = cy - 36;
        int panelY1 = cy + 38;
        gui.m_280509_(panelX0, panelY0, panelX1, panelY1, (Math.min(200, maskAlpha) << 24) | 0x111C2C);
        gui.m_280509_(panelX0, panelY0, panelX1, panelY0 + 1, 0xCC46CFFF);
        gui.m_280509_(panelX0, panelY1 - 1, panelX1, panelY1, 0xCC46CFFF);

        int barW = panelW - 26;
        int progress = Mth.m_14045_((int) ((1.0f - p) * barW), 0, barW);
        gui.m_280056_(mc.f_91062_, "MULTI-FUNCTION HUD // SCP-5000", panelX0 + 12, panelY0 + 12, 0xBEEBFF, false);
        gui.m_280056_(mc.f_91062_, "SYSTEM BOOT", panelX0 + 12, panelY0 + 24, 0x8FD8FF, false);
        gui.m_280509_(panelX0 + 12, panelY0 + 44, panelX0 + 12 + barW, panelY0 + 52, 0xA00A1A29);
        gui.m_280509_(panelX0 + 12, panelY0 + 44, panelX0 + 12 + progress, panelY0 + 52, 0xC84ED7FF);
        gui.m_280056_(mc.f_91062_, ((int) ((1.0f - p) * 100.0f)) + "%", panelX1 - 34, panelY0 + 24, 0xA7E6FF, false);
    }

    /**
     * Mouse capture is updated first so that it follows expansion changes on the same tick. The
     * analysis lock is refreshed even when the radar is collapsed. Clicks are read straight from
     * GLFW and count only on the press edge, and only while no screen is open.
     */
    private static void updateRadarInteraction(Minecraft mc, LocalPlayer player) {
        updateRadarMouseCapture(mc, radarExpanded);
        refreshRadarAnalysisFromSnapshot();

        if (!radarExpanded || mc.f_91080_ != null) {
            leftMouseDownLastTick = false;
            return;
        }

        long window = mc.m_91268_().m_85439_();
        boolean leftDown = window != 0L && GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        if (leftDown && !leftMouseDownLastTick) {
            attemptRadarTargetLock(mc, player);
        }
        leftMouseDownLastTick = leftDown;
    }

    /**
     * Leaves the mouse alone while any screen is open, so a menu's cursor handling is never
     * disturbed. Otherwise it switches the mouse handler once when expansion starts and back once
     * when it ends, with radarMouseReleased recording which switch was made last.
     */
    private static void updateRadarMouseCapture(Minecraft mc, boolean radarExpandedActive) {
        if (mc.f_91080_ != null) {
            return;
        }
        if (radarExpandedActive) {
            if (!radarMouseReleased) {
                mc.f_91067_.m_91602_();
                radarMouseReleased = true;
            }
        } else if (radarMouseReleased) {
            mc.f_91067_.m_91601_();
            radarMouseReleased = false;
        }
    }

    /**
     * Converts the raw mouse position to GUI coordinates by multiplying by the GUI size over a
     * second window measure; Math.max(1.0, …) avoids dividing by zero. The crosshair is drawn only
     * while this class holds the mouse released.
     */
    private static void renderRadarMouseCursor(GuiGraphics gui, Minecraft mc, int width, int height) {
        if (!radarMouseReleased || mc.f_91080_ != null) {
            return;
        }
        int mouseX = (int) Math.round(mc.f_91067_.m_91589_() * (width / Math.max(1.0, mc.m_91268_().m_85443_())));
        int mouseY = (int) Math.round(mc.f_91067_.m_91594_() * (height / Math.max(1.0, mc.m_91268_().m_85444_())));
        int c = 0xE0DFFFFF;
        gui.m_280509_(mouseX - 5, mouseY, mouseX + 6, mouseY + 1, c);
        gui.m_280509_(mouseX, mouseY - 5, mouseX + 1, mouseY + 6, c);
        gui.m_280509_(mouseX - 1, mouseY - 1, mouseX + 2, mouseY + 2, 0xFFFFFFFF);
    }

    /**
     * The click must land inside the radar square from the last snapshot. It then locks the
     * nearest dot, but only within 14 px, since 196 is 14 squared: a click 10 px from a dot (100)
     * locks it, and one 15 px away (225) does nothing.
     */
    private static void attemptRadarTargetLock(Minecraft mc, LocalPlayer player) {
        if (lastRadarSnapshot.size() <= 0 || lastRadarSnapshot.contacts().isEmpty()) {
            return;
        }

        double mouseGuiX = mc.f_91067_.m_91589_() * (mc.m_91268_().m_85445_() / Math.max(1.0, mc.m_91268_().m_85443_()));
        double mouseGuiY = mc.f_91067_.m_91594_() * (mc.m_91268_().m_85446_() / Math.max(1.0, mc.m_91268_().m_85444_()));

        if (mouseGuiX < lastRadarSnapshot.x() || mouseGuiX > lastRadarSnapshot.x() + lastRadarSnapshot.size()
                || mouseGuiY < lastRadarSnapshot.y() || mouseGuiY > lastRadarSnapshot.y() + lastRadarSnapshot.size()) {
            return;
        }

        RadarContact nearest = null;
        double bestSq = Double.MAX_VALUE;
        for (RadarContact contact : lastRadarSnapshot.contacts()) {
            double dx = contact.dotX() - mouseGuiX;
            double dy = contact.dotY() - mouseGuiY;
            double distSq = dx * dx + dy * dy;
            if (distSq < bestSq) {
                bestSq = distSq;
                nearest = contact;
            }
        }

        if (nearest == null || bestSq > 196.0) {
            return;
        }

        RADAR_ANALYSIS.lock(nearest, tickCounter);
        player.m_5661_(Component.m_237110_("message.scpoutline.hdu_analysis_target", nearest.displayName()), true);
    }

    /**
     * A lock ends 220 ticks after it was made, even if the target stays visible. If the target's
     * UUID is missing from the latest snapshot, the old data is kept for up to 50 ticks before the
     * lock is dropped.
     */
    private static void refreshRadarAnalysisFromSnapshot() {
        if (!RADAR_ANALYSIS.active) {
            return;
        }
        if (tickCounter > RADAR_ANALYSIS.expireTick) {
            RADAR_ANALYSIS.clear();
            return;
        }

        RadarContact updated = null;
        for (RadarContact contact : lastRadarSnapshot.contacts()) {
            if (contact.entityUuid().equals(RADAR_ANALYSIS.entityUuid)) {
                updated = contact;
                break;
            }
        }
        if (updated == null) {
            if (tickCounter - RADAR_ANALYSIS.lastSeenTick > 50) {
                RADAR_ANALYSIS.clear();
            }
            return;
        }
        RADAR_ANALYSIS.refresh(updated, tickCounter);
    }

    /**
     * Builds goggles masks for matching entities from the entities the level reports for
     * rendering. Each must satisfy player.m_142582_ and, if it is a Shy Guy, have an exposed face.
     * Bounds captured during the frame are used as they are. Other matching types fall back to
     * projecting face and shoulder points. SCRAMBLE_MEMORY is cleared here and not filled again.
     */
    private static List<MaskTarget> collectScrambleTargets(LocalPlayer player, float partialTick, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        Camera camera = mc.f_91063_.m_109153_();
        if (camera == null) {
            SCRAMBLE_MEMORY.clear();
            return new ArrayList<>();
        }

        List<LivingEntity> entities = new ArrayList<>();
        for (Entity rendered : mc.f_91073_.m_104735_()) {
            if (rendered instanceof LivingEntity living && isScp096Like(living)) {
                entities.add(living);
            }
        }
        Vec3 eye = camera.m_90583_();
        Vec3 look = Vec3.m_82498_(camera.m_90589_(), camera.m_90590_()).m_82541_();
        double fovDegrees = mc.f_91066_.m_231837_().m_231551_();
        double fovHalf = Math.max(30.0, fovDegrees * 0.5);

        List<MaskTarget> targets = new ArrayList<>();
        SCRAMBLE_MEMORY.clear();
        for (LivingEntity entity : entities) {
            if (!isScp096Like(entity) || !player.m_142582_(entity)) {
                continue;
            }
            if (ShyGuyCompat.isShyGuy(entity) && !ShyGuyCompat.hasExposedFace(entity)) {
                continue;
            }

            double distance = entity.m_20270_(player);
            int minX = Integer.MAX_VALUE;
            int minY = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            int maxY = Integer.MIN_VALUE;
            int hits = 0;

            int[] exactBounds = ScrambleRenderedFaces.get(entity.m_19879_());
            // Known SCP-096 models without a captured face this frame are skipped instead of estimated.
            if (exactBounds == null && (entity instanceof Scp096Entity || ShyGuyCompat.isShyGuy(entity))) {
                continue;
            }
            if (exactBounds != null) {
                minX = exactBounds[0];
                minY = exactBounds[1];
                maxX = exactBounds[2];
                maxY = exactBounds[3];
                // Captured bounds count as eight hits, so they always pass the two-hit minimum
                // below.
                hits = 8;
            }

            if (exactBounds == null) {
                for (Vec3 sample : collectFaceShoulderPoints(entity, partialTick)) {
                    int[] screen = projectPointToScreen(sample, eye, look, fovHalf, width, height);
                    if (screen == null) {
                        continue;
                    }
                    minX = Math.min(minX, screen[0]);
                    minY = Math.min(minY, screen[1]);
                    maxX = Math.max(maxX, screen[0]);
                    maxY = Math.max(maxY, screen[1]);
                    hits++;
                }
            }

            // A box needs at least two projected points and must overlap the screen. A single
            // point or a box lying entirely off-screen yields no mask.
            if (hits < 2 || maxX < 0 || maxY < 0 || minX >= width || minY >= height) {
                continue;
            }

            // Padding shrinks with distance: 2 px under 3 blocks, 0 past 128, and 1 otherwise. A
            // zero-width or zero-height box is widened to 1 px before padding, so the drawer
            // always receives a non-empty rectangle.
            int pad = distance > 128.0 ? 0 : (distance < 3.0 ? 2 : 1);
            if (maxX <= minX) {
                maxX = minX + 1;
            }
            if (maxY <= minY) {
                maxY = minY + 1;
            }

            int x0 = Math.max(0, minX - pad);
            int y0 = Math.max(0, minY - pad);
            int x1 = Math.min(width, maxX + pad);
            int y1 = Math.min(height, maxY + pad);
            targets.add(new MaskTarget(entity.m_19879_(), x0, y0, x1, y1, distance));
        }

        targets.sort(Comparator.comparingDouble(target -> target.distance));
        return targets;
    }

    /**
     * Builds face masks for the given mode. The failsafe variant uses smaller boxes, a stricter
     * face gate and 2 ticks of memory. With useMemoryAssist, remembered boxes are shifted for
     * camera turn, merged with fresh boxes to smear fast motion, and reused for entities that drop
     * out for a few ticks. The result is the nearest targets, up to maxRenderTargets.
     */
    private static List<MaskTarget> collectMaskTargets(LocalPlayer player, float partialTick, int width, int height, RadarMode mode, boolean useMemoryAssist, boolean failsafeMask) {
        Minecraft mc = Minecraft.m_91087_();
        Camera camera = mc.f_91063_.m_109153_();
        if (camera == null) {
            return new ArrayList<>();
        }

        List<LivingEntity> candidates = getCachedNearbyEntities(player, trackingRange());

        List<MaskTarget> targets = new ArrayList<>();
        Vec3 eye = camera.m_90583_();
        Vec3 look = Vec3.m_82498_(camera.m_90589_(), camera.m_90590_()).m_82541_();
        double fovDegrees = mc.f_91066_.m_231837_().m_231551_();
        double fovHalf = Math.max(30.0, fovDegrees * 0.5);

        int maxMaskW = failsafeMask ? Math.max(26, Math.min(96, (int) (width * 0.10f))) : Math.max(32, Math.min(160, (int) (width * 0.16f)));
        int maxMaskH = failsafeMask ? Math.max(34, Math.min(122, (int) (height * 0.16f))) : Math.max(42, Math.min(190, (int) (height * 0.25f)));
        int memoryTicks = failsafeMask ? 2 : maskMemoryTicks();

        // The face gate loosens while turning. With a configured dot of 0.5 and a turn velocity of
        // 2, the normal tolerance is min(0.24, 0.18) = 0.18, so the gate is 0.32. The lower limits
        // (0.02 normal, 0.22 failsafe) stop the gate from opening to the whole view.
        double baseFaceGate = failsafeMask ? Math.max(0.32, faceConeMinDot()) : faceConeMinDot();
        double turnTolerance = failsafeMask ? Math.min(0.08, cameraTurnVelocity * 0.025) : Math.min(0.24, cameraTurnVelocity * 0.09);
        double dynamicFaceGate = Math.max(failsafeMask ? 0.22 : 0.02, baseFaceGate - turnTolerance);

        Set<Integer> seenNow = new HashSet<>();
        if (useMemoryAssist) {
            shiftMaskMemoryForCameraTurn(width, height, fovHalf);
        } else if (!MASK_MEMORY.isEmpty()) {
            MASK_MEMORY.clear();
        }
        for (LivingEntity entity : candidates) {
            if (mode == RadarMode.SCP096_ONLY && !isScp096Like(entity)) {
                continue;
            }
            if (!player.m_142582_(entity)) {
                continue;
            }

            Vec3 targetCenter = new Vec3(
                    Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_()),
                    Mth.m_14139_(partialTick, entity.f_19855_, entity.m_20186_()) + (entity.m_20206_() * 0.5),
                    Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_())
            );

            Vec3 toCenter = targetCenter.m_82546_(eye);
            double centerDistanceSq = toCenter.m_82556_();
            // Skips entities beyond tracking range and those whose centre is practically at the
            // eye, where a direction cannot be normalized.
            if (centerDistanceSq > trackingRangeSqr() || centerDistanceSq < 0.05) {
                continue;
            }
            Vec3 centerDir = toCenter.m_82541_();
            if (centerDir.m_82526_(look) < dynamicFaceGate) {
                continue;
            }

            int entityId = entity.m_19879_();
            MaskMemory memory = useMemoryAssist ? MASK_MEMORY.get(entityId) : null;

            Vec3 velocity = entity.m_20184_();
            double speed = velocity.m_82553_();
            double speedFactor = Mth.m_14008_(speed * 2.0, 0.0, 1.5);

            int minX = Integer.MAX_VALUE;
            int minY = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            int maxY = Integer.MIN_VALUE;
            int projectedSamples = 0;

            for (Vec3 sample : collectFaceShoulderPoints(entity, partialTick)) {
                Vec3 toSample = sample.m_82546_(eye);
                if (toSample.m_82556_() < 0.0001) {
                    continue;
                }
                // Samples well behind the view (dot below −0.45) are dropped before projection.
                // Samples near the edge of the view are still kept.
                if (toSample.m_82541_().m_82526_(look) < -0.45) {
                    continue;
                }

                int[] screen = projectPointToScreen(sample, eye, look, fovHalf, width, height);
                if (screen == null) {
                    continue;
                }

                minX = Math.min(minX, screen[0]);
                minY = Math.min(minY, screen[1]);
                maxX = Math.max(maxX, screen[0]);
                maxY = Math.max(maxY, screen[1]);
                projectedSamples++;
            }

            // With fewer than two samples on screen, the entity's centre is projected instead. If
            // even that fails, the remembered box grown by a soft margin is reused while it is
            // younger than memoryTicks; otherwise the entity is skipped.
            if (projectedSamples < 2) {
                int[] centerScreen = projectPointToScreen(targetCenter, eye, look, fovHalf, width, height);
                if (centerScreen == null) {
                    centerScreen = estimateProjectionFromAngles(eye, look, targetCenter, fovHalf, width, height);
                }
                if (centerScreen == null) {
                    if (useMemoryAssist && memory != null && (tickCounter - memory.lastSeenTick) <= memoryTicks) {
                        int softMargin = Mth.m_14045_(2 + (int) Math.ceil(cameraTurnVelocity * 0.9f), 2, 10);
                        int[] remembered = clampMaskRect(
                                memory.x0 - softMargin,
                                memory.y0 - softMargin,
                                memory.x1 + softMargin,
                                memory.y1 + softMargin,
                                maxMaskW,
                                maxMaskH
                        );
                        targets.add(new MaskTarget(entityId, remembered[0], remembered[1], remembered[2], remembered[3], memory.distance + 0.2));
                        seenNow.add(entityId);
                    }
                    continue;
                }

                // The fallback box width comes from the squared distance. At a distance² of 50 the
                // width is 30 − 6 = 24, within its 18..32 bounds, and the height adds 14 to make
                // 38.
                int fallbackWidth = Mth.m_14045_((int) Math.round(30.0 - Math.min(18.0, centerDistanceSq * 0.12)), 18, 32);
                int fallbackHeight = fallbackWidth + 14;
                minX = centerScreen[0] - fallbackWidth / 2;
                maxX = centerScreen[0] + fallbackWidth / 2;
                minY = centerScreen[1] - fallbackHeight / 2;
                maxY = centerScreen[1] + fallbackHeight / 2;
            }

            double distance = Math.sqrt(centerDistanceSq);
            // Boxes more than 100 px past any screen edge are dropped. Slightly off-screen boxes
            // are kept so that masks slide in smoothly at the edges.
            if (maxX < -100 || minX > width + 100 || maxY < -100 || minY > height + 100) {
                continue;
            }

            // The margin grows for near targets, fast movement and camera turn. In normal mode at
            // distance 2, 9 / 2.2 ≈ 4.09 gives 2 + 4 = 6 px before the speed and turn additions.
            // The bottom edge gets 2 px more than the other edges.
            int margin = failsafeMask
                    ? (1 + (int) Mth.m_14008_(5.5 / (distance + 0.2), 0.0, 3.0))
                    : (2 + (int) Mth.m_14008_(9.0 / (distance + 0.2), 0.0, 5.0));
            margin += failsafeMask
                    ? Mth.m_14045_((int) Math.round(speedFactor * 1.2), 0, 1)
                    : Mth.m_14045_((int) Math.round(speedFactor * 2.5), 0, 2);
            margin += failsafeMask
                    ? Mth.m_14045_((int) Math.ceil(cameraTurnVelocity * 0.55f), 0, 2)
                    : Mth.m_14045_((int) Math.ceil(cameraTurnVelocity * 1.15f), 0, 8);

            int x0 = minX - margin;
            int y0 = minY - margin;
            int x1 = maxX + margin;
            int y1 = maxY + margin + 2;

            int[] clamped = clampMaskRect(x0, y0, x1, y1, maxMaskW, maxMaskH);
            x0 = clamped[0];
            y0 = clamped[1];
            x1 = clamped[2];
            y1 = clamped[3];

            // The smear joins this tick's box with the previous one, so a target that moved
            // between ticks stays covered across the gap. It is then clamped again to the maximum
            // size.
            int smear = Mth.m_14045_(1 + (int) Math.round(speedFactor * 2.0) + (int) Math.ceil(cameraTurnVelocity * 0.55f), 1, 7);
            if (useMemoryAssist && memory != null) {
                x0 = Math.min(x0, memory.x0 - smear);
                y0 = Math.min(y0, memory.y0 - smear);
                x1 = Math.max(x1, memory.x1 + smear);
                y1 = Math.max(y1, memory.y1 + smear);

                clamped = clampMaskRect(x0, y0, x1, y1, maxMaskW, maxMaskH);
                x0 = clamped[0];
                y0 = clamped[1];
                x1 = clamped[2];
                y1 = clamped[3];
            }

            targets.add(new MaskTarget(entityId, x0, y0, x1, y1, distance));
            seenNow.add(entityId);

            if (useMemoryAssist) {
                updateMaskMemory(entityId, x0, y0, x1, y1, distance);
            }
        }

        // Entities in memory but not seen this call still get a box, growing by one pixel per
        // missed tick. Their distance is pushed back by 0.1 per tick so fresh targets sort ahead
        // of them when the render limit cuts the list.
        if (useMemoryAssist) {
            for (MaskMemory memory : MASK_MEMORY.values()) {
                int dt = tickCounter - memory.lastSeenTick;
                if (seenNow.contains(memory.entityId) || dt > memoryTicks) {
                    continue;
                }
                int extra = Mth.m_14045_(1 + dt + (int) Math.ceil(cameraTurnVelocity * 0.6f), 1, 7);
                int[] projected = clampMaskRect(
                        memory.x0 - extra,
                        memory.y0 - extra,
                        memory.x1 + extra,
                        memory.y1 + extra,
                        maxMaskW,
                        maxMaskH
                );
                targets.add(new MaskTarget(
                        memory.entityId,
                        projected[0],
                        projected[1],
                        projected[2],
                        projected[3],
                        memory.distance + dt * 0.1
                ));
            }
        }

        if (useMemoryAssist) {
            cleanupMaskMemory(memoryTicks);
        }
        targets.sort(Comparator.comparingDouble(target -> target.distance));
        int renderLimit = maxRenderTargets();
        if (targets.size() > renderLimit) {
            return new ArrayList<>(targets.subList(0, renderLimit));
        }
        return targets;
    }

    private static int[] estimateProjectionFromAngles(Vec3 eye, Vec3 look, Vec3 targetCenter, double halfFovDegrees, int width, int height) {
        // Uses the same projection as the main path.
        return projectPointToScreen(targetCenter, eye, look, halfFovDegrees, width, height);
    }

    /**
     * Moves remembered boxes opposite to the camera turn so that they stay over their targets.
     * Example: 854 × 480 with halfFovX 35 gives halfFovY ≈ 21.5 and 854 / 70 ≈ 12.2 px per degree,
     * so a yaw change of +2 degrees shifts boxes −24 px. The shift is limited to half the screen.
     */
    private static void shiftMaskMemoryForCameraTurn(int width, int height, double halfFovX) {
        if (MASK_MEMORY.isEmpty()) {
            return;
        }
        if (lastMemoryShiftTick == tickCounter) {
            return;
        }
        lastMemoryShiftTick = tickCounter;

        if (Math.abs(cameraYawDelta) < 0.001f && Math.abs(cameraPitchDelta) < 0.001f) {
            return;
        }

        double halfFovY = Math.toDegrees(Math.atan(Math.tan(Math.toRadians(halfFovX)) * (height / Math.max(1.0, width))));
        float pxPerDegX = (float) (width / Math.max(1.0, halfFovX * 2.0));
        float pxPerDegY = (float) (height / Math.max(1.0, halfFovY * 2.0));

        int shiftX = Mth.m_14045_(Math.round(-cameraYawDelta * pxPerDegX), -width / 2, width / 2);
        int shiftY = Mth.m_14045_(Math.round(-cameraPitchDelta * pxPerDegY), -height / 2, height / 2);
        if (shiftX == 0 && shiftY == 0) {
            return;
        }

        for (MaskMemory memory : MASK_MEMORY.values()) {
            memory.x0 += shiftX;
            memory.y0 += shiftY;
            memory.x1 += shiftX;
            memory.y1 += shiftY;
        }
    }

    /**
     * Turns every memory younger than maskMemoryTicks into a box grown by 2 + age pixels, plus
     * extra for camera turn (limited to 2..10), sorted and cut like collectMaskTargets.
     */
    private static List<MaskTarget> collectMemoryFallbackTargets(int width, int height) {
        List<MaskTarget> targets = new ArrayList<>();
        if (MASK_MEMORY.isEmpty()) {
            return targets;
        }

        int maxMaskW = Math.max(32, Math.min(160, (int) (width * 0.16f)));
        int maxMaskH = Math.max(42, Math.min(190, (int) (height * 0.25f)));

        for (MaskMemory memory : MASK_MEMORY.values()) {
            int dt = tickCounter - memory.lastSeenTick;
            if (dt > maskMemoryTicks()) {
                continue;
            }
            int extra = Mth.m_14045_(2 + dt + (int) Math.ceil(cameraTurnVelocity * 0.8f), 2, 10);
            int[] projected = clampMaskRect(
                    memory.x0 - extra,
                    memory.y0 - extra,
                    memory.x1 + extra,
                    memory.y1 + extra,
                    maxMaskW,
                    maxMaskH
            );
            targets.add(new MaskTarget(
                    memory.entityId,
                    projected[0],
                    projected[1],
                    projected[2],
                    projected[3],
                    memory.distance + dt * 0.1
            ));
        }

        targets.sort(Comparator.comparingDouble(target -> target.distance));
        int renderLimit = maxRenderTargets();
        if (targets.size() > renderLimit) {
            return new ArrayList<>(targets.subList(0, renderLimit));
        }
        return targets;
    }

    /**
     * Counts entities that pass the mode filter, the vertical limit, player.m_142582_, the squared
     * range test and the same turn-loosened face gate as the normal mask path. It uses the camera
     * pose, or the player's own eye and look vectors when no camera is available.
     */
    private static int countVisibleTargets(LocalPlayer player, RadarMode mode) {
        Minecraft mc = Minecraft.m_91087_();
        Camera camera = mc.f_91063_.m_109153_();
        Vec3 eye;
        Vec3 look;
        if (camera != null) {
            eye = camera.m_90583_();
            look = Vec3.m_82498_(camera.m_90589_(), camera.m_90590_()).m_82541_();
        } else {
            eye = player.m_20299_(1.0f);
            look = player.m_20252_(1.0f).m_82541_();
        }

        int count = 0;
        double trackRange = trackingRange();
        double trackRangeSq = trackRange * trackRange;
        double yRange = radarVerticalRange();
        List<LivingEntity> candidates = getCachedNearbyEntities(player, trackRange);

        for (LivingEntity entity : candidates) {
            if (mode == RadarMode.SCP096_ONLY && !isScp096Like(entity)) {
                continue;
            }
            if (Math.abs(entity.m_20188_() - player.m_20188_()) > yRange) {
                continue;
            }
            if (!player.m_142582_(entity)) {
                continue;
            }

            Vec3 center = entity.m_20191_().m_82399_();
            Vec3 toEntity = center.m_82546_(eye);
            if (toEntity.m_82556_() > trackRangeSq) {
                continue;
            }

            // The gate is the same for every entity, so it could be computed once before the loop.
            // The loop recomputes it each time with identical results.
            double dynamicFaceGate = Math.max(0.02, faceConeMinDot() - Math.min(0.24, cameraTurnVelocity * 0.09));
            if (toEntity.m_82541_().m_82526_(look) >= dynamicFaceGate) {
                count++;
            }
        }

        return count;
    }

    /**
     * Returns the same list object while the tick, player UUID, dimension id and range match
     * within 1e-4. The several range-based callers in one tick therefore share one level query.
     * The filter drops the player itself, and callers still apply their own distance checks.
     */
    private static List<LivingEntity> getCachedNearbyEntities(LocalPlayer player, double range) {
        if (player == null || player.m_9236_() == null) {
            return List.of();
        }

        String dimension = player.m_9236_().m_46472_().m_135782_().toString();
        UUID playerId = player.m_20148_();
        if (nearbyEntityCacheTick == tickCounter
                && playerId.equals(nearbyEntityCachePlayerId)
                && dimension.equals(nearbyEntityCacheDimension)
                && Math.abs(nearbyEntityCacheRange - range) < 0.0001d) {
            return nearbyEntityCache;
        }

        nearbyEntityCache = player.m_9236_().m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82400_(range),
                entity -> entity.m_6084_() && entity != player
        );
        nearbyEntityCacheTick = tickCounter;
        nearbyEntityCachePlayerId = playerId;
        nearbyEntityCacheDimension = dimension;
        nearbyEntityCacheRange = range;
        return nearbyEntityCache;
    }

    private static void clearNearbyEntityCache() {
        nearbyEntityCache = List.of();
        nearbyEntityCacheTick = Integer.MIN_VALUE;
        nearbyEntityCachePlayerId = null;
        nearbyEntityCacheDimension = "";
        nearbyEntityCacheRange = -1.0;
    }

    /**
     * Uses the captured clip matrix when one exists. Otherwise it builds a camera basis and
     * applies a pinhole projection. In the fallback, 854 × 480 with halfFov 35 gives tanY ≈ 0.700
     * and tanX ≈ 1.246, so a point 10 ahead and 2 to the right has ndcX ≈ 0.16 and lands at x ≈
     * 495. Points past 1.35 in either axis, or in front of zCam 0.01, return null.
     */
    private static int[] projectPointToScreen(Vec3 point, Vec3 eye, Vec3 look, double halfFovDegrees, int width, int height) {
        if (worldToClip != null) {
            Vec3 rel = point.m_82546_(renderCameraPosition);
            return ScreenProjection.project(worldToClip, rel.f_82479_, rel.f_82480_, rel.f_82481_, width, height);
        }
        Vec3 toPoint = point.m_82546_(eye);
        double distanceSq = toPoint.m_82556_();
        if (distanceSq < 0.0001) {
            return null;
        }

        Vec3 forward = look.m_82541_();
        Vec3 worldUp = new Vec3(0.0, 1.0, 0.0);
        // Looking straight up or down leaves the right vector with almost zero length, so a fixed
        // x axis replaces it instead of normalizing a zero vector.
        Vec3 right = forward.m_82537_(worldUp);
        if (right.m_82556_() < 0.0001) {
            right = new Vec3(1.0, 0.0, 0.0);
        } else {
            right = right.m_82541_();
        }
        Vec3 upVec = right.m_82537_(forward).m_82541_();

        double xCam = toPoint.m_82526_(right);
        double yCam = toPoint.m_82526_(upVec);
        double zCam = toPoint.m_82526_(forward);
        if (zCam <= 0.01) {
            return null;
        }

        double tanY = Math.tan(Math.toRadians(halfFovDegrees));
        double tanX = tanY * ((double) width / Math.max(1.0, (double) height));
        if (tanY < 0.01) {
            tanY = tanX;
        }

        double ndcX = xCam / (zCam * tanX);
        double ndcY = yCam / (zCam * tanY);
        if (Math.abs(ndcX) > 1.35 || Math.abs(ndcY) > 1.35) {
            return null;
        }

        int screenX = (int) Math.round((width * 0.5) + (ndcX * width * 0.5));
        int screenY = (int) Math.round((height * 0.5) - (ndcY * height * 0.5));
        return new int[] { screenX, screenY };
    }

    /**
     * Returns nine points interpolated for this frame: three on the body axis at 98%, 86% and 73%
     * of height, two shoulders at 66%, two inner points at 84%, and two chest points at 58% and
     * 52%. The side vector is perpendicular to the body yaw in the horizontal plane. A width of
     * 0.6 places the shoulders 0.276 out and the inner points 0.171 out.
     */
    private static List<Vec3> collectFaceShoulderPoints(LivingEntity entity, float partialTick) {
        double x = Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_());
        double y = Mth.m_14139_(partialTick, entity.f_19855_, entity.m_20186_());
        double z = Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_());

        double height = Math.max(0.6, entity.m_20206_());
        double width = Math.max(0.3, entity.m_20205_());
        float bodyYaw = Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);

        Vec3 forward = Vec3.m_82498_(0.0f, bodyYaw);
        Vec3 side = new Vec3(-forward.f_82481_, 0.0, forward.f_82479_);
        if (side.m_82556_() < 0.0001) {
            side = new Vec3(1.0, 0.0, 0.0);
        } else {
            side = side.m_82541_();
        }

        Vec3 center = new Vec3(x, y, z);
        double shoulderOffset = Math.max(0.17, width * 0.46);
        List<Vec3> points = new ArrayList<>(9);
        points.add(new Vec3(x, y + height * 0.98, z));
        points.add(new Vec3(x, y + height * 0.86, z));
        points.add(new Vec3(x, y + height * 0.73, z));
        points.add(center.m_82549_(side.m_82490_(shoulderOffset)).m_82520_(0.0, height * 0.66, 0.0));
        points.add(center.m_82549_(side.m_82490_(-shoulderOffset)).m_82520_(0.0, height * 0.66, 0.0));
        points.add(center.m_82549_(side.m_82490_(shoulderOffset * 0.62)).m_82520_(0.0, height * 0.84, 0.0));
        points.add(center.m_82549_(side.m_82490_(-shoulderOffset * 0.62)).m_82520_(0.0, height * 0.84, 0.0));
        points.add(new Vec3(x, y + height * 0.58, z));
        points.add(new Vec3(x, y + height * 0.52, z));
        return points;
    }

    /**
     * Ensures a box is at least 2 px in each direction, then shrinks any oversize axis around its
     * centre. For example, x 0..300 with a maximum of 160 becomes 70..230. The box is not clipped
     * to the screen here.
     */
    private static int[] clampMaskRect(int x0, int y0, int x1, int y1, int maxWidth, int maxHeight) {
        if (x1 <= x0) {
            x1 = x0 + 2;
        }
        if (y1 <= y0) {
            y1 = y0 + 2;
        }

        int width = x1 - x0;
        if (width > maxWidth) {
            int center = (x0 + x1) / 2;
            int half = maxWidth / 2;
            x0 = center - half;
            x1 = x0 + maxWidth;
        }

        int height = y1 - y0;
        if (height > maxHeight) {
            int center = (y0 + y1) / 2;
            int half = maxHeight / 2;
            y0 = center - half;
            y1 = y0 + maxHeight;
        }

        return new int[] { x0, y0, x1, y1 };
    }

    /**
     * Creates an entry on first sight, then updates it in place, so shiftMaskMemoryForCameraTurn
     * keeps working on the same objects.
     */
    private static void updateMaskMemory(int entityId, int x0, int y0, int x1, int y1, double distance) {
        MaskMemory memory = MASK_MEMORY.get(entityId);
        if (memory == null) {
            MASK_MEMORY.put(entityId, new MaskMemory(entityId, x0, y0, x1, y1, distance, tickCounter));
            return;
        }

        memory.x0 = x0;
        memory.y0 = y0;
        memory.x1 = x1;
        memory.y1 = y1;
        memory.distance = distance;
        memory.lastSeenTick = tickCounter;
    }

    /**
     * Keeps entries no older than maskMemoryTicks.
     */
    private static void cleanupMaskMemory() {
        MASK_MEMORY.values().removeIf(memory -> tickCounter - memory.lastSeenTick > maskMemoryTicks());
    }

    /**
     * The age limit is at least 1, so a maximum of 0 still keeps entries seen on this tick or the
     * previous one.
     */
    private static void cleanupMaskMemory(int maxAgeTicks) {
        MASK_MEMORY.values().removeIf(memory -> tickCounter - memory.lastSeenTick > Math.max(1, maxAgeTicks));
    }

    /**
     * Matches by registry path: anything Shy Guy compatibility recognizes, or any path containing
     * the listed substrings. A type with no registry key never matches.
     */
    private static boolean isScp096Like(LivingEntity entity) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (id == null) {
            return false;
        }
        String path = id.m_135815_();
        return ShyGuyCompat.isShyGuy(id)
                || path.contains("096")
                || path.contains("scp_096")
                || path.contains("scp096");
    }

    private static boolean isWearingHdu(LocalPlayer player) {
        ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
        return Scp5000SuitUtil.isHudHelmet(head);
    }

    /**
     * Without a HUD helmet this reports 0, which onClientTick treats as an empty battery.
     */
    private static int getBatteryValue(LocalPlayer player) {
        ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
        if (!Scp5000SuitUtil.isHudHelmet(head)) {
            return 0;
        }
        return Scp5000SuitUtil.getBattery(head);
    }

    private static int getBatteryPercent(LocalPlayer player) {
        ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
        if (!Scp5000SuitUtil.isHudHelmet(head)) {
            return 0;
        }
        return Scp5000SuitUtil.getBatteryPercent(head);
    }

    private static double trackingRange() {
        return ScpBalanceConfig.hudTrackingRange();
    }

    private static double trackingRangeSqr() {
        double r = trackingRange();
        return r * r;
    }

    private static double radarVerticalRange() {
        return ScpBalanceConfig.hudRadarYRange();
    }

    private static double faceConeMinDot() {
        return ScpBalanceConfig.hudFaceConeDot();
    }

    private static int maxRenderTargets() {
        return ScpBalanceConfig.hudMaxRenderTargets();
    }

    /**
     * The configured memory length passes through Mth.m_14045_ with 4 and 12 before use.
     */
    private static int maskMemoryTicks() {
        return Mth.m_14045_(ScpBalanceConfig.hudMaskMemoryTicks(), 4, 12);
    }

    /**
     * Always sends all five flags together, so the server never has to merge a partial update.
     */
    private static void syncConfigToServer() {
        ModNetwork.CHANNEL.sendToServer(new UpdateHduConfigPacket(hduEnabled, nightVisionEnabled, stealthEnabled, maskEnabled, autoRepairEnabled));
    }

    /**
     * Null becomes "unknown", and long text is cut so that the result is maxChars long including
     * "...". For example, a 26-letter name with a limit of 20 keeps 17 letters. Limits of 3 or
     * less still keep one character.
     */
    private static String clipLabel(String value, int maxChars) {
        if (value == null) {
            return "unknown";
        }
        if (value.length() <= maxChars) {
            return value;
        }
        return value.substring(0, Math.max(1, maxChars - 3)) + "...";
    }

    /**
     * Bresenham line drawn with 1 px fills. Both endpoints are included, and the loop ends exactly
     * on (x1, y1) because every step moves toward it.
     */
    private static void drawLine(GuiGraphics gui, int x0, int y0, int x1, int y1, int color) {
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx - dy;

        int x = x0;
        int y = y0;
        while (true) {
            gui.m_280509_(x, y, x + 1, y + 1, color);
            if (x == x1 && y == y1) {
                break;
            }
            int e2 = err * 2;
            if (e2 > -dy) {
                err -= dy;
                x += sx;
            }
            if (e2 < dx) {
                err += dx;
                y += sy;
            }
        }
    }

    /**
     * Approximates a circle with straight segments, at least 20 and about 3 per pixel of radius,
     * so a radius of 32 uses 96 segments. Radii of 1 or less draw nothing.
     */
    private static void drawCircle(GuiGraphics gui, int cx, int cy, int radius, int color) {
        if (radius <= 1) {
            return;
        }
        int segments = Math.max(20, radius * 3);
        for (int i = 0; i < segments; i++) {
            double a0 = (double) i / segments * Math.PI * 2.0;
            double a1 = (double) (i + 1) / segments * Math.PI * 2.0;
            int x0 = cx + (int) Math.round(Math.cos(a0) * radius);
            int y0 = cy + (int) Math.round(Math.sin(a0) * radius);
            int x1 = cx + (int) Math.round(Math.cos(a1) * radius);
            int y1 = cy + (int) Math.round(Math.sin(a1) * radius);
            drawLine(gui, x0, y0, x1, y1, color);
        }
    }

    /**
     * Mutable so that camera-turn shifts and updates can change coordinates in place without
     * replacing map entries.
     */
    private static final class MaskMemory {
        private final int entityId;
        private int x0;
        private int y0;
        private int x1;
        private int y1;
        private double distance;
        private int lastSeenTick;

        private MaskMemory(int entityId, int x0, int y0, int x1, int y1, double distance, int lastSeenTick) {
            this.entityId = entityId;
            this.x0 = x0;
            this.y0 = y0;
            this.x1 = x1;
            this.y1 = y1;
            this.distance = distance;
            this.lastSeenTick = lastSeenTick;
        }
    }

    private record MaskTarget(int entityId, int x0, int y0, int x1, int y1, double distance) {
    }

    /**
     * One entity as seen when the radar was drawn. It holds the screen dot for click hit-testing
     * and the world data the analysis panel shows.
     */
    private record RadarContact(
            int entityId,
            UUID entityUuid,
            String displayName,
            String entityTypePath,
            int dotX,
            int dotY,
            double horizontalDistance,
            double yOffset,
            float health,
            float maxHealth,
            boolean scp096Like
    ) {
    }

    /**
     * Position and size of the radar square in GUI coordinates, with the contacts drawn inside it.
     */
    private record RadarSnapshot(int x, int y, int size, List<RadarContact> contacts) {
    }

    /**
     * Immutable, so onClientTick counts an alert down by replacing it with a copy.
     */
    private record ThreatAlert(Component text, int severity, int ticksLeft) {
    }

    /**
     * Holds at most one locked target. lock sets the start and expiry ticks, refresh copies live
     * data but leaves both timings unchanged, and clear restores the defaults shown when nothing
     * is locked.
     */
    private static final class RadarAnalysisState {
        private boolean active;
        private UUID entityUuid;
        private int entityId;
        private String displayName = "unknown";
        private String entityTypePath = "unknown";
        private double horizontalDistance;
        private double yOffset;
        private float health;
        private float maxHealth;
        private int startTick;
        private int expireTick;
        private int lastSeenTick;

        private void lock(RadarContact contact, int nowTick) {
            this.active = true;
            this.entityUuid = contact.entityUuid();
            this.entityId = contact.entityId();
            this.displayName = contact.displayName();
            this.entityTypePath = contact.entityTypePath();
            this.horizontalDistance = contact.horizontalDistance();
            this.yOffset = contact.yOffset();
            this.health = contact.health();
            this.maxHealth = contact.maxHealth();
            this.startTick = nowTick;
            this.expireTick = nowTick + RADAR_ANALYSIS_KEEP_TICKS;
            this.lastSeenTick = nowTick;
        }

        private void refresh(RadarContact contact, int nowTick) {
            this.entityId = contact.entityId();
            this.displayName = contact.displayName();
            this.entityTypePath = contact.entityTypePath();
            this.horizontalDistance = contact.horizontalDistance();
            this.yOffset = contact.yOffset();
            this.health = contact.health();
            this.maxHealth = contact.maxHealth();
            this.lastSeenTick = nowTick;
        }

        private boolean isLockedOn(UUID id) {
            return this.active && this.entityUuid != null && this.entityUuid.equals(id);
        }

        /**
         * Checks substrings of the lowercased path in a fixed order, and the first match wins.
         * Changing the order changes the label for any path that contains more than one of them.
         */
        private String threatLabel() {
            String path = entityTypePath == null ? "" : entityTypePath.toLowerCase();
            if (path.contains("096")) return "EXTREME";
            if (path.contains("173")) return "CRITICAL";
            if (path.contains("106") || path.contains("049")) return "HIGH";
            if (path.contains("131") || path.contains("999")) return "LOW";
            return "UNKNOWN";
        }

        /**
         * Colour for each label from threatLabel, with a neutral blue for UNKNOWN.
         */
        private int threatColor() {
            return switch (threatLabel()) {
                case "EXTREME" -> 0xFF6B7B;
                case "CRITICAL" -> 0xFF8A96;
                case "HIGH" -> 0xFFD99A;
                case "LOW" -> 0x8FE5B7;
                default -> 0x9FD8EE;
            };
        }

        /**
         * Same first-match rule as threatLabel, with its own order of substrings.
         */
        private String visualProfile() {
            String path = entityTypePath == null ? "" : entityTypePath.toLowerCase();
            if (path.contains("096")) return "Tall humanoid";
            if (path.contains("173")) return "Concrete statue";
            if (path.contains("106")) return "Corrosion humanoid";
            if (path.contains("049")) return "Plague doctor";
            if (path.contains("999")) return "Gel support";
            if (path.contains("131")) return "Micro observer";
            return "Unknown bioform";
        }

        private void clear() {
            this.active = false;
            this.entityUuid = null;
            this.entityId = 0;
            this.displayName = "unknown";
            this.entityTypePath = "unknown";
            this.horizontalDistance = 0.0;
            this.yOffset = 0.0;
            this.health = 0.0f;
            this.maxHealth = 0.0f;
            this.startTick = 0;
            this.expireTick = 0;
            this.lastSeenTick = 0;
        }
    }

    /**
     * Every member is static, so no instances are needed.
     */
    private HduClientOverlay() {
    }
}

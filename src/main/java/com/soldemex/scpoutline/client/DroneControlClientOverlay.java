/*
 * Client-side control for the player's own recon drones. Each client tick it decides whether a
 * switched-on portable terminal or a nearby terminal block gives control, picks the drone for the
 * current channel, and moves the camera onto that drone. It then sends lagged, link-degraded
 * movement input and command packets to the server. Render hooks draw either a first-person camera
 * mask with an optional quick-control menu (portable) or a status panel with a clickable radar
 * (station), and record the screen rectangles of what they drew. Mouse handlers then hit-test
 * those rectangles, so a click acts on the layout of the last rendered frame. All state is static
 * and shared across the handlers.
 */
package com.soldemex.scpoutline.client;

import com.soldemex.scpoutline.entity.ReconDroneEntity;
import com.soldemex.scpoutline.item.DroneRepairToolItem;
import com.soldemex.scpoutline.network.DroneControlInputPacket;
import com.soldemex.scpoutline.network.DroneKamikazePacket;
import com.soldemex.scpoutline.network.DroneModeCommandPacket;
import com.soldemex.scpoutline.network.DroneRepairMenuPacket;
import com.soldemex.scpoutline.network.DroneRotorSpeedPacket;
import com.soldemex.scpoutline.network.DroneSelectChannelPacket;
import com.soldemex.scpoutline.network.DroneSetWaypointPacket;
import com.soldemex.scpoutline.network.ModNetwork;
import com.soldemex.scpoutline.registry.ModBlocks;
import com.soldemex.scpoutline.util.DroneTerminalUtil;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "scpoutline", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DroneControlClientOverlay {
    /**
     * Default bindings: G, J and L send mode codes 0, 1 and 2; the arrow keys change rotor speed
     * and yaw; comma and period step the channel. onClientTick drains queued presses or polls held
     * state for each of them.
     */
    private static final String DRONE_KEY_CATEGORY = "key.categories.scpoutline.drone";
    public static final KeyMapping DRONE_TOGGLE_GPS_KEY = new KeyMapping("key.scpoutline.drone_toggle_gps",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_G, DRONE_KEY_CATEGORY);
    public static final KeyMapping DRONE_TOGGLE_AI_KEY = new KeyMapping("key.scpoutline.drone_toggle_ai",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_J, DRONE_KEY_CATEGORY);
    public static final KeyMapping DRONE_TOGGLE_LANDING_KEY = new KeyMapping("key.scpoutline.drone_toggle_landing",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_L, DRONE_KEY_CATEGORY);
    public static final KeyMapping DRONE_MOTOR_SPEED_UP_KEY = new KeyMapping("key.scpoutline.drone_motor_speed_up",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_UP, DRONE_KEY_CATEGORY);
    public static final KeyMapping DRONE_MOTOR_SPEED_DOWN_KEY = new KeyMapping("key.scpoutline.drone_motor_speed_down",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_DOWN, DRONE_KEY_CATEGORY);
    public static final KeyMapping DRONE_YAW_LEFT_KEY = new KeyMapping("key.scpoutline.drone_yaw_left",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT, DRONE_KEY_CATEGORY);
    public static final KeyMapping DRONE_YAW_RIGHT_KEY = new KeyMapping("key.scpoutline.drone_yaw_right",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_RIGHT, DRONE_KEY_CATEGORY);
    public static final KeyMapping DRONE_CHANNEL_PREV_KEY = new KeyMapping("key.scpoutline.drone_channel_prev",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_COMMA, DRONE_KEY_CATEGORY);
    public static final KeyMapping DRONE_CHANNEL_NEXT_KEY = new KeyMapping("key.scpoutline.drone_channel_next",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_PERIOD, DRONE_KEY_CATEGORY);
    /**
     * Player yaw from the previous control tick; NaN means there is no baseline, so the first tick
     * after any reset gives zero mouse yaw instead of a jump.
     */
    private static float lastYaw = Float.NaN;
    /**
     * Axis values of the last DroneControlInputPacket, compared with each tick's input to tell
     * whether a change is worth sending.
     */
    private static float lastForwardSent = 0.0F;
    private static float lastStrafeSent = 0.0F;
    private static float lastVerticalSent = 0.0F;
    private static float lastYawInputSent = 0.0F;
    /**
     * Game time of the last input packet; starting at -100 lets the very first tick clear any
     * minimum send gap.
     */
    private static long lastSendTick = -100L;
    /**
     * Owned-drone scan cache, reused for the same player until nextDroneRefreshTick, so the entity
     * list is walked at most once every 6 game ticks.
     */
    private static long nextDroneRefreshTick = 0L;
    private static UUID cachedOwner;
    private static List<ReconDroneEntity> cachedDrones = List.of();
    /**
     * True while the camera entity has been switched to the selected drone; the camera-angle hook
     * and the yaw-input choice both read it.
     */
    private static boolean droneCameraActive = false;
    /**
     * Channel used when no portable terminal is active; resolveControlContext copies the
     * terminal's channel into it, so falling back to a station keeps the last channel.
     */
    private static int stationChannel = 1;
    private static boolean lastControlFromStation = false;
    /**
     * Menu flag and whether the mouse was released for the menu; every path that closes the menu
     * also takes the mouse back, keeping the pair in step.
     */
    private static boolean controlMenuOpen = false;
    private static boolean mouseReleasedForMenu = false;
    /**
     * Radar hit area and contact markers from the last drawn station panel; onMouseInput reads
     * them, so they describe the previous frame.
     */
    private static RadarRect lastRadarRect;
    private static final List<RadarContact> lastRadarContacts = new ArrayList<>();
    /**
     * Ticks the drone camera is held after the selected drone vanishes (up to 15), and ticks in a
     * row that control was inactive or a screen was open (the camera is dropped after 8).
     */
    private static int linkGraceTicks = 0;
    private static int cameraReleaseTicks = 0;
    /**
     * Game time of the last scan that found owned drones; an empty scan replaces the cache only
     * once more than 8 ticks have passed since then.
     */
    private static long lastNonEmptyDroneTick = 0L;
    /**
     * Earliest game time at which a held rotor-speed key sends its next adjustment.
     */
    private static long nextRotorAdjustTick = 0L;
    /**
     * Hit rectangles recorded while drawing; null means the control was not drawn in the last
     * frame, so a click test on it fails.
     */
    private static UiButtonRect lastAiLandingButton;
    private static UiButtonRect lastPowerButton;
    private static UiButtonRect lastReturnButton;
    private static UiButtonRect lastRecallButton;
    private static UiButtonRect lastAiToggleButton;
    private static UiButtonRect lastGpsToggleButton;
    private static UiButtonRect lastPrevChannelButton;
    private static UiButtonRect lastNextChannelButton;
    private static UiButtonRect repairRotorRect;
    private static UiButtonRect repairLeftRect;
    private static UiButtonRect repairRightRect;
    private static UiButtonRect repairFrameRect;
    private static UiButtonRect repairHullRect;
    /**
     * Telemetry baseline: the drone being measured, its position and game time at the last sample,
     * and the smoothed speeds in blocks per second.
     */
    private static UUID telemetryDroneId;
    private static Vec3 telemetryLastPos = Vec3.f_82478_;
    private static long telemetryLastTick = -1L;
    private static double telemetryHorizontalSpeed = 0.0D;
    private static double telemetryVerticalSpeed = 0.0D;
    /**
     * Camera pitch and roll, eased toward the drone's attitude on each camera update.
     */
    private static float smoothedCameraPitch = 0.0F;
    private static float smoothedCameraRoll = 0.0F;
    /**
     * Lagged copies of the control axes, eased toward raw input by a factor that shrinks as link
     * quality drops.
     */
    private static float delayedForward = 0.0F;
    private static float delayedStrafe = 0.0F;
    private static float delayedVertical = 0.0F;
    private static float delayedYawInput = 0.0F;
    /**
     * Link quality, eased 20% per tick toward the computed value; it starts at, and resets to, a
     * full link.
     */
    private static float smoothedLinkQuality = 1.0F;
    /**
     * Earliest game time for the next repair packet while the repair press is held.
     */
    private static long nextRepairSendTick = 0L;

    /**
     * Holds static event handlers only.
     */
    private DroneControlClientOverlay() {
    }

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
    }

    /**
     * Runs once per client tick and is the only place that sends movement input. It has three
     * exits. With no player or level, everything is reset. When control is inactive or any screen
     * is open, transient state is reset. A station-only context stops after channel, menu and
     * repair handling, so only a portable terminal streams continuous input to the drone.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the work runs once per tick.
        if (event.phase != TickEvent.Phase.END)
            return;
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // Leaving a world clears the caches, camera, menu and mouse release, so nothing carries
        // into the next level.
        if (player == null || minecraft.f_91073_ == null) {
            lastYaw = Float.NaN;
            cachedOwner = null;
            cachedDrones = List.of();
            disableDroneCamera(minecraft);
            linkGraceTicks = 0;
            cameraReleaseTicks = 0;
            lastRadarRect = null;
            lastRadarContacts.clear();
            clearUiButtons();
            controlMenuOpen = false;
            if (mouseReleasedForMenu) {
                minecraft.f_91067_.m_91601_();
                mouseReleasedForMenu = false;
            }
            resetTelemetry();
            smoothedCameraPitch = 0.0F;
            smoothedCameraRoll = 0.0F;
            delayedForward = 0.0F;
            delayedStrafe = 0.0F;
            delayedVertical = 0.0F;
            delayedYawInput = 0.0F;
            smoothedLinkQuality = 1.0F;
            nextRotorAdjustTick = 0L;
            return;
        }
        ControlContext context = resolveControlContext(player, minecraft);
        boolean active = context.active;
        // On loss of control or an open screen, the camera is given back only after more than 8
        // such ticks in a row, so a brief screen does not drop the drone view. Telemetry is kept
        // while control is still active.
        if (!active || minecraft.f_91080_ != null) {
            lastYaw = Float.NaN;
            cameraReleaseTicks++;
            if (cameraReleaseTicks > 8) {
                disableDroneCamera(minecraft);
            }
            linkGraceTicks = 0;
            lastRadarRect = null;
            lastRadarContacts.clear();
            clearUiButtons();
            controlMenuOpen = false;
            if (mouseReleasedForMenu) {
                minecraft.f_91067_.m_91601_();
                mouseReleasedForMenu = false;
            }
            if (!active)
                resetTelemetry();
            smoothedCameraPitch = 0.0F;
            smoothedCameraRoll = 0.0F;
            delayedForward = 0.0F;
            delayedStrafe = 0.0F;
            delayedVertical = 0.0F;
            delayedYawInput = 0.0F;
            smoothedLinkQuality = 1.0F;
            nextRotorAdjustTick = 0L;
            return;
        }
        cameraReleaseTicks = 0;
        // The menu belongs to the portable camera view; a station context cannot keep it open.
        if (controlMenuOpen && !context.portableActive)
            controlMenuOpen = false;
        // Sync the mouse with the menu flag: release it once when the menu opens so the cursor can
        // reach the buttons, and take it back once the menu closes.
        if (controlMenuOpen && !mouseReleasedForMenu) {
            minecraft.f_91067_.m_91602_();
            mouseReleasedForMenu = true;
        } else if (!controlMenuOpen && mouseReleasedForMenu) {
            minecraft.f_91067_.m_91601_();
            mouseReleasedForMenu = false;
        }
        // Holds the player still horizontally while flying but keeps vertical motion, so falling
        // still works; the tiny threshold skips the call when the player is already still.
        if (context.portableActive) {
            Vec3 playerMotion = player.m_20184_();
            if (playerMotion.f_82479_ * playerMotion.f_82479_ + playerMotion.f_82481_ * playerMotion.f_82481_ > 0.000001D)
                player.m_20334_(0.0D, playerMotion.f_82480_, 0.0D);
        }
        lastControlFromStation = context.fromStation;
        int channel = context.channel;
        List<ReconDroneEntity> drones = collectOwnedDrones(player, minecraft);
        ReconDroneEntity selected = resolveSelectedDrone(drones, channel);
        // Powered means alive, not crashed and switched on; both the open menu and the drone
        // camera require it.
        boolean poweredSelected = selected != null && selected.m_6084_() && !selected.isCrashed() && selected.isPoweredOn();
        float linkQuality = computePortableLinkQuality(player, context, selected);
        // Example: link quality falling from 1.0 to 0.5 gives 0.9, then 0.82, then 0.756 over the
        // next ticks.
        smoothedLinkQuality = Mth.m_14179_(0.2F, smoothedLinkQuality, linkQuality);
        if (controlMenuOpen && !poweredSelected) {
            controlMenuOpen = false;
            clearUiButtons();
            if (mouseReleasedForMenu) {
                minecraft.f_91067_.m_91601_();
                mouseReleasedForMenu = false;
            }
        }
        // The camera follows the drone while the smoothed link is above 0.08. If the selected
        // drone disappears while the camera is on, the view is held for up to 15 ticks. Any other
        // failure, including a weak link with the drone still present, drops the camera at once.
        if (context.portableActive && poweredSelected && smoothedLinkQuality > 0.08F) {
            linkGraceTicks = 0;
            enableDroneCamera(minecraft, player, selected);
        } else if (context.portableActive && droneCameraActive && selected == null && linkGraceTicks < 15) {
            linkGraceTicks++;
        } else {
            linkGraceTicks = 0;
            disableDroneCamera(minecraft);
        }
        // Each while loop drains every press queued since the last tick, so two quick presses step
        // the channel twice.
        while (DRONE_CHANNEL_PREV_KEY.m_90859_())
            cycleChannel(player, context, minecraft, -1);
        while (DRONE_CHANNEL_NEXT_KEY.m_90859_())
            cycleChannel(player, context, minecraft, 1);
        // Mode codes 0, 1 and 2 are the same codes the GPS, AI and landing menu buttons send; only
        // a portable terminal takes these keys.
        if (context.portableActive) {
            while (DRONE_TOGGLE_GPS_KEY.m_90859_())
                ModNetwork.CHANNEL.sendToServer(new DroneModeCommandPacket(0));
            while (DRONE_TOGGLE_AI_KEY.m_90859_())
                ModNetwork.CHANNEL.sendToServer(new DroneModeCommandPacket(1));
            while (DRONE_TOGGLE_LANDING_KEY.m_90859_())
                ModNetwork.CHANNEL.sendToServer(new DroneModeCommandPacket(2));
        }
        long now = minecraft.f_91073_.m_46467_();
        boolean speedUp = DRONE_MOTOR_SPEED_UP_KEY.m_90857_();
        boolean speedDown = DRONE_MOTOR_SPEED_DOWN_KEY.m_90857_();
        // Held keys send a 0.04 step every 2 ticks, so holding up for 10 ticks sends five packets
        // asking for +0.2 in all. With both keys held they cancel to zero and nothing is sent, but
        // the 2-tick wait still starts. Releasing both resets the wait, so the next press acts at
        // once.
        if (context.portableActive) {
            if ((speedUp || speedDown) && now >= nextRotorAdjustTick) {
                float delta = 0.0F;
                if (speedUp)
                    delta += 0.04F;
                if (speedDown)
                    delta -= 0.04F;
                if (Math.abs(delta) > 0.001F)
                    ModNetwork.CHANNEL.sendToServer(new DroneRotorSpeedPacket(delta));
                nextRotorAdjustTick = now + 2L;
            } else if (!speedUp && !speedDown) {
                nextRotorAdjustTick = now;
            }
        } else {
            nextRotorAdjustTick = now;
        }
        // Repair holding runs only while the portable menu is open over a powered drone; otherwise
        // the timer follows the clock so a later hold sends immediately.
        if (controlMenuOpen && context.portableActive && poweredSelected) {
            tickRepairHold(minecraft, player, now);
        } else {
            nextRepairSendTick = now;
        }
        // Station control ends here; it acts only through keys, buttons and radar clicks, never
        // through continuous movement input.
        if (!context.portableActive) {
            lastYaw = Float.NaN;
            delayedForward = 0.0F;
            delayedStrafe = 0.0F;
            delayedVertical = 0.0F;
            delayedYawInput = 0.0F;
            return;
        }
        // Mouse turning is read as the change in player yaw per tick, wrapped into -180..180 and
        // scaled so that 14 degrees is full input; a 7-degree turn gives 0.5.
        float yaw = player.m_146908_();
        float yawByMouse = 0.0F;
        if (!Float.isNaN(lastYaw)) {
            float delta = Mth.m_14177_(yaw - lastYaw);
            yawByMouse = Mth.m_14036_(delta / 14.0F, -1.0F, 1.0F);
        }
        lastYaw = yaw;
        float yawByKeys = 0.0F;
        if (DRONE_YAW_LEFT_KEY.m_90857_())
            yawByKeys -= 1.0F;
        if (DRONE_YAW_RIGHT_KEY.m_90857_())
            yawByKeys += 1.0F;
        // Arrow keys take priority over the mouse. Mouse yaw counts only while the camera is not
        // on the drone, so looking around in the drone view does not turn it.
        float yawInput = Math.abs(yawByKeys) > 0.01F ? Mth.m_14036_(yawByKeys, -1.0F, 1.0F) : (droneCameraActive ? 0.0F : yawByMouse);
        // Axes come from six of the game's own key bindings in pairs; each pair cancels to zero
        // when both of its keys are held.
        float forward = 0.0F;
        if (minecraft.f_91066_.f_92085_.m_90857_())
            forward += 1.0F;
        if (minecraft.f_91066_.f_92087_.m_90857_())
            forward -= 1.0F;
        float strafe = 0.0F;
        if (minecraft.f_91066_.f_92086_.m_90857_())
            strafe -= 1.0F;
        if (minecraft.f_91066_.f_92088_.m_90857_())
            strafe += 1.0F;
        float vertical = 0.0F;
        if (minecraft.f_91066_.f_92089_.m_90857_())
            vertical += 1.0F;
        if (minecraft.f_91066_.f_92090_.m_90857_())
            vertical -= 1.0F;
        forward = Mth.m_14036_(forward, -1.0F, 1.0F);
        strafe = Mth.m_14036_(strafe, -1.0F, 1.0F);
        if (context.portableActive) {
            float link = smoothedLinkQuality;
            // At 0.06 or below every axis is zeroed for this send, while the lagged state is left
            // as it was.
            if (link <= 0.06F) {
                forward = 0.0F;
                strafe = 0.0F;
                vertical = 0.0F;
                yawInput = 0.0F;
            } else {
                // A weaker link eases less, so input reaches the drone later. At link 0.9 a new
                // full press gives 0.72 on the first tick and about 0.92 on the second; below 0.26
                // it gives only 0.16, then about 0.29.
                float lagLerp = (link >= 0.8F) ? 0.72F : ((link >= 0.6F) ? 0.54F : ((link >= 0.42F) ? 0.36F : ((link >= 0.26F) ? 0.25F : 0.16F)));
                delayedForward = Mth.m_14179_(lagLerp, delayedForward, forward);
                delayedStrafe = Mth.m_14179_(lagLerp, delayedStrafe, strafe);
                delayedVertical = Mth.m_14179_(lagLerp, delayedVertical, vertical);
                delayedYawInput = Mth.m_14179_(lagLerp, delayedYawInput, yawInput);
                // Noise is added to the lagged state itself, so it carries into the next tick.
                // Example: link 0.5 gives amplitude 0.11, which is up to ±0.055 on forward and
                // strafe, ±0.036 vertical and ±0.069 yaw. Noise is skipped when the link is above
                // about 0.955 and while no input is given, so idle ticks send no stray input.
                float noiseAmp = (1.0F - link) * 0.22F;
                if (noiseAmp > 0.01F && (forward != 0.0F || strafe != 0.0F || vertical != 0.0F || yawInput != 0.0F)) {
                    delayedForward += (player.m_217043_().m_188501_() - 0.5F) * noiseAmp;
                    delayedStrafe += (player.m_217043_().m_188501_() - 0.5F) * noiseAmp;
                    delayedVertical += (player.m_217043_().m_188501_() - 0.5F) * (noiseAmp * 0.65F);
                    delayedYawInput += (player.m_217043_().m_188501_() - 0.5F) * (noiseAmp * 1.25F);
                }
                // Clamping the sent values stops noise from pushing an axis past ±1; the lagged
                // state itself may still hold the unclamped value.
                forward = Mth.m_14036_(delayedForward, -1.0F, 1.0F);
                strafe = Mth.m_14036_(delayedStrafe, -1.0F, 1.0F);
                vertical = Mth.m_14036_(delayedVertical, -1.0F, 1.0F);
                yawInput = Mth.m_14036_(delayedYawInput, -1.0F, 1.0F);
            }
        } else {
            delayedForward = forward;
            delayedStrafe = strafe;
            delayedVertical = vertical;
            delayedYawInput = yawInput;
        }
        // A packet goes out every tick while any axis is above 0.02, or while an axis changed by
        // more than 0.01 since the last send. Otherwise it repeats at most once per gap, so an
        // idle drone still hears from the client; for example, link 0.5 gives a 5-tick gap.
        boolean moving = Math.abs(forward) > 0.02F || Math.abs(strafe) > 0.02F || Math.abs(vertical) > 0.02F || Math.abs(yawInput) > 0.02F;
        boolean changed = Math.abs(forward - lastForwardSent) > 0.01F || Math.abs(strafe - lastStrafeSent) > 0.01F || Math.abs(vertical - lastVerticalSent) > 0.01F || Math.abs(yawInput - lastYawInputSent) > 0.01F;
        long minSendGap = 10L;
        if (context.portableActive) {
            float link = smoothedLinkQuality;
            minSendGap = (link >= 0.8F) ? 2L : ((link >= 0.6F) ? 3L : ((link >= 0.4F) ? 5L : ((link >= 0.25F) ? 7L : 10L)));
        }
        if (!moving && !changed && now - lastSendTick < minSendGap)
            return;
        ModNetwork.CHANNEL.sendToServer(new DroneControlInputPacket(forward, strafe, vertical, yawInput));
        lastForwardSent = forward;
        lastStrafeSent = strafe;
        lastVerticalSent = vertical;
        lastYawInputSent = yawInput;
        lastSendTick = now;
    }

    /**
     * While a portable terminal is active the movement keys steer the drone, so the player's own
     * movement input is cleared on each update. Both impulses are zeroed, both input flags
     * dropped, sprinting stopped and horizontal motion halted. Other entities and open screens are
     * left alone.
     */
    @SubscribeEvent
    public static void onMovementInputUpdate(MovementInputUpdateEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || event.getEntity() != player || minecraft.f_91080_ != null)
            return;
        ControlContext context = resolveControlContext(player, minecraft);
        if (!context.portableActive)
            return;
        event.getInput().f_108567_ = 0.0F;
        event.getInput().f_108566_ = 0.0F;
        event.getInput().f_108572_ = false;
        event.getInput().f_108573_ = false;
        player.m_6858_(false);
        Vec3 motion = player.m_20184_();
        player.m_20334_(0.0D, motion.f_82480_, 0.0D);
    }

    /**
     * Draws only after the hotbar overlay, so the HUD is painted once per frame on top of it. A
     * portable terminal gets the camera mask and, if the menu is open, the menu; a station gets
     * the status panel with radar. The portable branch clears radar data, so station radar clicks
     * cannot reach a map that is no longer shown.
     */
    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (!(event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())))
            return;
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || minecraft.f_91073_ == null)
            return;
        ControlContext context = resolveControlContext(player, minecraft);
        boolean active = context.active;
        if (!active)
            return;
        List<ReconDroneEntity> drones = collectOwnedDrones(player, minecraft);
        int channel = context.channel;
        ReconDroneEntity selected = resolveSelectedDrone(drones, channel);
        if (context.portableActive) {
            lastRadarRect = null;
            lastRadarContacts.clear();
            renderDroneCameraMask(event.getGuiGraphics(), minecraft, selected, channel, event.getPartialTick());
            if (controlMenuOpen)
                renderControlMenu(event.getGuiGraphics(), minecraft, selected, channel, drones.size());
            else
                clearUiButtons();
        } else {
            if (controlMenuOpen)
                clearUiButtons();
            renderDroneHud(event.getGuiGraphics(), minecraft, context.terminal, selected, channel, drones.size(), active, context.fromStation);
        }
    }

    /**
     * Station status panel, 280 by 164, placed 8 px from the right and 52 px above the bottom of
     * the scaled screen. The landing button rectangle is recorded before the drone check, so it
     * works with no drone linked. With a drone, the panel then shows telemetry, health, a repair
     * focus and warnings, and draws the radar last, which records the click map.
     */
    private static void renderDroneHud(GuiGraphics gui, Minecraft minecraft, ItemStack terminal, ReconDroneEntity selected, int channel, int count, boolean active, boolean stationMode) {
        int w = minecraft.m_91268_().m_85445_();
        int h = minecraft.m_91268_().m_85446_();
        int panelW = 280;
        int panelH = 164;
        int x = w - panelW - 8;
        int y = h - panelH - 52;
        gui.m_280509_(x, y, x + panelW, y + panelH, -1073212648);
        gui.m_280509_(x, y, x + panelW, y + 1, -868363009);
        gui.m_280509_(x, y + panelH - 1, x + panelW, y + panelH, -868363009);
        gui.m_280509_(x, y, x + 1, y + panelH, -1440051792);
        gui.m_280509_(x + panelW - 1, y, x + panelW, y + panelH, -1440051792);
        // An empty terminal stack means station control and reads as full battery; the battery
        // color switches at 12% and 35%.
        int battery = terminal.m_41619_() ? 100 : DroneTerminalUtil.getBatteryPercent(terminal);
        int batteryColor = stationMode ? 9430271 : (battery <= 12 ? 16737380 : (battery <= 35 ? 16765075 : 9303495));
        gui.m_280056_(minecraft.f_91062_, "DRONE CTRL " + (active ? "ON" : "STBY"), x + 6, y + 6, active ? 12579839 : 8300467, false);
        gui.m_280056_(minecraft.f_91062_, stationMode ? "STATION LINK" : ("TERMINAL BAT " + battery + "%"), x + 6, y + 18, batteryColor, false);
        gui.m_280056_(minecraft.f_91062_, "CHANNEL " + channel + "/" + Math.max(1, count), x + 6, y + 30, 9818080, false);
        String aiLandingLabel = (Component.m_237115_((selected != null && selected.isLandingMode()) ? "hud.scpoutline.drone_button_ai_landing_cancel" : "hud.scpoutline.drone_button_ai_landing")).getString();
        int btnX = x + 6;
        int btnY = y + panelH - 44;
        int btnW = 132;
        int btnH = 12;
        int btnBorder = (selected != null && selected.isLandingMode()) ? -855658374 : -865543681;
        int btnFill = (selected != null && selected.isLandingMode()) ? -1604703744 : -1609224390;
        gui.m_280509_(btnX, btnY, btnX + btnW, btnY + btnH, btnFill);
        gui.m_280509_(btnX, btnY, btnX + btnW, btnY + 1, btnBorder);
        gui.m_280509_(btnX, btnY + btnH - 1, btnX + btnW, btnY + btnH, btnBorder);
        gui.m_280509_(btnX, btnY, btnX + 1, btnY + btnH, btnBorder);
        gui.m_280509_(btnX + btnW - 1, btnY, btnX + btnW, btnY + btnH, btnBorder);
        gui.m_280056_(minecraft.f_91062_, aiLandingLabel, btnX + 6, btnY + 2, 13955839, false);
        lastAiLandingButton = new UiButtonRect(btnX, btnY, btnX + btnW, btnY + btnH);
        gui.m_280056_(minecraft.f_91062_, "KEYS: [,/.] CH  [G] GPS  [J] AI  [L] LAND", x + 6, y + panelH - 28, 7444902, false);
        gui.m_280056_(minecraft.f_91062_, "      [ARROW UP/DOWN] MOTOR SPD  [LEFT/RIGHT] YAW", x + 6, y + panelH - 16, 7444902, false);
        // With no drone the radar data is cleared, so clicks where the map used to be do nothing.
        if (selected == null) {
            gui.m_280056_(minecraft.f_91062_, "NO DRONE LINKED", x + 6, y + 48, 16747660, false);
            gui.m_280056_(minecraft.f_91062_, "Deploy drone and switch with [<] [>]", x + 6, y + 60, 9615298, false);
            lastRadarRect = null;
            lastRadarContacts.clear();
            return;
        }
        // Drone battery is scaled so that 720 reads as 100%: 360 shows 50% and 540 shows 75%.
        int droneBat = (int) Math.round(selected.getBattery() / 720.0D * 100.0D);
        // Altitude is the drone's Y minus the WORLD_SURFACE heightmap at its block column, so it
        // goes negative under cover and is printed with a sign.
        int altitude = (int) Math.round(selected.m_20186_() - selected.m_9236_().m_5452_(Heightmap.Types.WORLD_SURFACE, selected.m_20183_()).m_123342_());
        // Mode priority is landing, then autopilot, crash, powered and off; kamikaze overrides all
        // of them.
        String mode = selected.isLandingMode() ? "LANDING" : (selected.isAutopilotEnabled() ? "AUTO" : (selected.isCrashed() ? "CRASH" : (selected.isPoweredOn() ? "MANUAL" : "OFF")));
        if (selected.isKamikazeMode())
            mode = "KAMIKAZE";
        Telemetry telemetry = sampleTelemetry(minecraft, selected);
        gui.m_280056_(minecraft.f_91062_, "MODE " + mode, x + 6, y + 44, selected.isCrashed() ? 16747660 : (selected.isAutopilotEnabled() ? 9430271 : (selected.isPoweredOn() ? 11075529 : 16766351)), false);
        gui.m_280056_(minecraft.f_91062_, "DRONE BAT " + droneBat + "%", x + 6, y + 56, (droneBat <= 15) ? 16747660 : 9496831, false);
        gui.m_280056_(minecraft.f_91062_, "HULL " + pct(selected.getHullHealth()) + "%", x + 6, y + 68, statColor(selected.getHullHealth()), false);
        gui.m_280056_(minecraft.f_91062_, "ROTOR " + pct(selected.getRotorHealth()) + "%", x + 110, y + 68, statColor(selected.getRotorHealth()), false);
        gui.m_280056_(minecraft.f_91062_, "L-MOTOR " + pct(selected.getLeftMotorHealth()) + "%", x + 6, y + 80, statColor(selected.getLeftMotorHealth()), false);
        gui.m_280056_(minecraft.f_91062_, "R-MOTOR " + pct(selected.getRightMotorHealth()) + "%", x + 110, y + 80, statColor(selected.getRightMotorHealth()), false);
        gui.m_280056_(minecraft.f_91062_, "FRAME " + pct(selected.getFrameHealth()) + "%", x + 6, y + 92, statColor(selected.getFrameHealth()), false);
        gui.m_280056_(minecraft.f_91062_, "SPD " + Math.round(selected.getRotorSpeedMultiplier() * 100.0F) + "%", x + 110, y + 92, 10078422, false);
        gui.m_280056_(minecraft.f_91062_, String.format("ALT %+dm  ANG %.1f/%.1f", altitude, selected.getDronePitch(), selected.getDroneRoll()), x + 6, y + 104, 8960198, false);
        gui.m_280056_(minecraft.f_91062_, "RPM " + Math.round(selected.getRotorVisualSpeed() * 180.0F), x + 110, y + 104, 8960198, false);
        gui.m_280056_(minecraft.f_91062_, String.format("POS %.1f %.1f %.1f", selected.m_20185_(), selected.m_20186_(), selected.m_20189_()), x + 6, y + 116, 8960198, false);
        gui.m_280056_(minecraft.f_91062_, String.format("HSPD %.1f  VSPD %.1f", telemetry.horizontalSpeed, telemetry.verticalSpeed), x + 6, y + 128, 9156808, false);
        gui.m_280056_(minecraft.f_91062_, "PWR " + (selected.isPoweredOn() ? "ON" : "OFF") + "  GPS " + (selected.isGpsAssistEnabled() ? "ON" : "OFF") + "  AI " + (selected.isAiAssistEnabled() ? "ON" : "OFF"), x + 6, y + 140, selected.isAiAssistEnabled() ? 11075529 : 9156808, false);
        // The repair focus uses the grouped scores from weakestComponent, which average the rotor
        // and motors with their propellers, so its percentage can differ from the single stats
        // above.
        String weakest = weakestComponent(selected);
        float weakestHp = weakestComponentHealth(selected);
        gui.m_280056_(minecraft.f_91062_, "REPAIR FOCUS " + weakest + " " + pct(weakestHp) + "%", x + 6, y + 152, (weakestHp <= 30.0F) ? 16751772 : 8307413, false);
        double moveSpeed = selected.m_20184_().m_82553_();
        // Broken means crashed, hull at or below 15, or rotor at or below 10. Stalled applies only
        // when not broken, with autopilot on, battery left and speed under 0.015 blocks per tick.
        // Broken wins, and the warning bar covers the second key-help line.
        boolean broken = selected.isCrashed() || selected.getHullHealth() <= 15.0F || selected.getRotorHealth() <= 10.0F;
        boolean stalled = !broken && selected.getBattery() > 0 && moveSpeed < 0.015D && selected.isAutopilotEnabled();
        if (broken) {
            gui.m_280509_(x + 4, y + panelH - 20, x + panelW - 4, y + panelH - 5, -1600126976);
            gui.m_280056_(minecraft.f_91062_, "WARNING: DRONE CRITICAL / BROKEN", x + 8, y + panelH - 16, 16742263, false);
        } else if (stalled) {
            gui.m_280509_(x + 4, y + panelH - 20, x + panelW - 4, y + panelH - 5, -2009324544);
            gui.m_280056_(minecraft.f_91062_, "WARNING: DRONE STALLED", x + 8, y + panelH - 16, 16765834, false);
        }
        // The 118 px square map sits in the panel's right part, 34 px below its top.
        int mapSize = 118;
        int mapX = x + panelW - mapSize - 10;
        int mapY = y + 34;
        renderRadarMap(gui, minecraft, selected, mapX, mapY, mapSize);
    }

    /**
     * Rounds to a whole percent and clamps to 0..100, so 99.6 shows 100 and -3 shows 0.
     */
    private static int pct(float v) {
        return Mth.m_14045_(Math.round(v), 0, 100);
    }

    /**
     * Three color tiers: at or below 20, at or below 45, and above.
     */
    private static int statColor(float value) {
        if (value <= 20.0F)
            return 16747403;
        if (value <= 45.0F)
            return 16766351;
        return 9824193;
    }

    /**
     * Portable first-person overlay. A live feed needs a living, powered, uncrashed, unjammed
     * drone and a smoothed link above 0.06; otherwise a dark layer covers the screen. It also
     * moves the camera to the drone during rendering. It then draws the frame, telemetry, compass,
     * horizon line, battery bar, link noise and the landing button, recording the button's
     * rectangle.
     */
    private static void renderDroneCameraMask(GuiGraphics gui, Minecraft minecraft, ReconDroneEntity selected, int channel, float partialTick) {
        int w = minecraft.m_91268_().m_85445_();
        int h = minecraft.m_91268_().m_85446_();
        int cx = w / 2;
        int cy = h / 2;
        boolean liveFeed = selected != null && selected.m_6084_() && !selected.isCrashed() && selected.isPoweredOn() && !selected.isJammed() && smoothedLinkQuality > 0.06F;
        if (liveFeed && minecraft.m_91288_() != selected)
            minecraft.m_91118_(selected);
        if (!liveFeed)
            gui.m_280509_(0, 0, w, h, -804252905);
        gui.m_280509_(0, 0, w, h, 134217728);
        gui.m_280509_(0, 0, w, 2, -1206116056);
        gui.m_280509_(0, h - 2, w, h, -1206116056);
        gui.m_280509_(0, 0, 2, h, -1206116056);
        gui.m_280509_(w - 2, 0, w, h, -1206116056);
        int topBarH = 14;
        gui.m_280509_(0, 0, w, topBarH, -1878323952);
        gui.m_280509_(0, h - 14, w, h, -1895101168);
        int cornerLen = 22;
        int cornerThick = 2;
        int frameColor = -840306441;
        gui.m_280509_(8, 8, 8 + cornerLen, 8 + cornerThick, frameColor);
        gui.m_280509_(8, 8, 8 + cornerThick, 8 + cornerLen, frameColor);
        gui.m_280509_(w - 8 - cornerLen, 8, w - 8, 8 + cornerThick, frameColor);
        gui.m_280509_(w - 8 - cornerThick, 8, w - 8, 8 + cornerLen, frameColor);
        gui.m_280509_(8, h - 8 - cornerThick, 8 + cornerLen, h - 8, frameColor);
        gui.m_280509_(8, h - 8 - cornerLen, 8 + cornerThick, h - 8, frameColor);
        gui.m_280509_(w - 8 - cornerLen, h - 8 - cornerThick, w - 8, h - 8, frameColor);
        gui.m_280509_(w - 8 - cornerThick, h - 8 - cornerLen, w - 8, h - 8, frameColor);
        // With no drone a placeholder landing button is drawn but its rectangle is cleared, so
        // clicking it does nothing.
        if (selected == null) {
            gui.m_280056_(minecraft.f_91062_, "DJI LINK CH-" + channel + " [NO DRONE]", 8, 3, 16766351, false);
            gui.m_280056_(minecraft.f_91062_, "DEPLOY DRONE AND SET CHANNEL [1-9]", 8, h - 11, 9156808, false);
            int btnX = 8;
            int btnY = h - 28;
            int btnW = 112;
            int btnH = 12;
            gui.m_280509_(btnX, btnY, btnX + btnW, btnY + btnH, 1880037922);
            gui.m_280509_(btnX, btnY, btnX + btnW, btnY + 1, -1437758043);
            gui.m_280509_(btnX, btnY + btnH - 1, btnX + btnW, btnY + btnH, -1437758043);
            gui.m_280056_(minecraft.f_91062_, (Component.m_237115_("hud.scpoutline.drone_button_ai_landing")).getString(), btnX + 5, btnY + 2, 9554138, false);
            lastAiLandingButton = null;
            return;
        }
        Telemetry telemetry = sampleTelemetry(minecraft, selected);
        double hSpeed = telemetry.horizontalSpeed;
        double vSpeed = telemetry.verticalSpeed;
        int surfaceY = selected.m_9236_().m_5452_(Heightmap.Types.WORLD_SURFACE, selected.m_20183_()).m_123342_();
        int altitude = (int) Math.round(selected.m_20186_() - surfaceY);
        // Distance to the pilot is straight-line distance, height included.
        double distPilot = (minecraft.f_91074_ != null) ? selected.m_20270_(minecraft.f_91074_) : 0.0D;
        // Heading is yaw wrapped into 0..360 and floored: yaw -90 gives 270, and yaw 450.5 gives
        // 90.
        int heading = Mth.m_14143_(Mth.m_14091_(selected.m_146908_(), 360.0F));
        int bat = (int) Math.round(selected.getBattery() / 720.0D * 100.0D);
        int rpm = Math.round(selected.getRotorVisualSpeed() * 180.0F);
        float linkQ = Mth.m_14036_(smoothedLinkQuality, 0.0F, 1.0F);
        // Bars: five above 0.86, four above 0.68, three above 0.48, two above 0.24, otherwise one;
        // a link of 0.5 shows three.
        int signalBars = (linkQ > 0.86F) ? 5 : ((linkQ > 0.68F) ? 4 : ((linkQ > 0.48F) ? 3 : ((linkQ > 0.24F) ? 2 : 1)));
        // Recording time is the drone's age in ticks divided by 20, shown as mm:ss.
        int recSec = Math.max(0, selected.f_19797_ / 20);
        // Kamikaze outranks landing, autopilot and power state here, and jamming overrides
        // everything; unlike the station panel, a crash is not shown as a mode of its own.
        String mode = selected.isKamikazeMode() ? "KAMIKAZE" : (selected.isLandingMode() ? "LANDING" : (selected.isAutopilotEnabled() ? "AUTO" : (selected.isPoweredOn() ? "MANUAL" : "OFF")));
        if (selected.isJammed())
            mode = "JAMMED";
        gui.m_280056_(minecraft.f_91062_, "DJI O3 LINK CH-" + channel + (liveFeed ? "  LIVE" : "  NO SIGNAL"), 8, 3, liveFeed ? 12841471 : 16766351, false);
        gui.m_280056_(minecraft.f_91062_, "REC " + formatMmSs(recSec), w - 80, 3, 16742263, false);
        String linkVisual = switch (signalBars) {
            case 5 -> "|||||";
            case 4 -> "|||| ";
            case 3 -> "|||  ";
            case 2 -> "||   ";
            default -> "|    ";
        };
        gui.m_280056_(minecraft.f_91062_, "LINK " + linkVisual, w - 72, 16, (signalBars <= 2) ? 16766351 : 11989247, false);
        gui.m_280056_(minecraft.f_91062_, "Q " + Math.round(linkQ * 100.0F) + "%", w - 118, 16, (linkQ < 0.35F) ? 16751515 : 11069439, false);
        gui.m_280056_(minecraft.f_91062_, "BAT " + bat + "%", 8, 16, (bat <= 15) ? 16747403 : 9824193, false);
        gui.m_280056_(minecraft.f_91062_, String.format("HSPD %.1f m/s", hSpeed), 8, 29, 12641518, false);
        gui.m_280056_(minecraft.f_91062_, String.format("VSPD %.1f m/s", vSpeed), 8, 39, 12641518, false);
        gui.m_280056_(minecraft.f_91062_, "ALT " + altitude + " m", 8, 49, 12641518, false);
        gui.m_280056_(minecraft.f_91062_, "DIST " + (int) Math.round(distPilot) + " m", w - 90, 29, 12641518, false);
        gui.m_280056_(minecraft.f_91062_, "HDG " + heading, w - 90, 39, 12641518, false);
        gui.m_280056_(minecraft.f_91062_, "RPM " + rpm, w - 90, 49, 12641518, false);
        drawCompassStrip(gui, minecraft, cx, 61, heading, w - 30);
        float roll = selected.getDroneRoll();
        float pitch = selected.getDronePitch();
        // The horizon moves 0.9 px per degree of pitch and tilts with roll. On a 480-wide screen
        // the half-width is 68 (w/7, kept within 40..90), and a 10° roll lifts one end and lowers
        // the other by about 7 px.
        int horizonY = cy + Math.round(pitch * 0.9F);
        int horizonHalf = Math.max(40, Math.min(90, w / 7));
        int rise = Math.round((float)Math.tan(Math.toRadians(roll)) * (horizonHalf * 0.55F));
        drawThinLine(gui, cx - horizonHalf, horizonY - rise, cx + horizonHalf, horizonY + rise, -1075187465);
        gui.m_280509_(cx - 1, horizonY - 8, cx + 1, horizonY + 9, -1612058377);
        gui.m_280509_(cx - 8, horizonY - 1, cx + 9, horizonY + 1, -1612058377);
        // A fixed crosshair at the screen center; the cross drawn just above moves with the
        // horizon.
        gui.m_280509_(cx - 14, cy, cx - 4, cy + 1, -689311497);
        gui.m_280509_(cx + 4, cy, cx + 14, cy + 1, -689311497);
        gui.m_280509_(cx, cy - 14, cx + 1, cy - 4, -689311497);
        gui.m_280509_(cx, cy + 4, cx + 1, cy + 14, -689311497);
        drawBatteryBar(gui, 8, h - 12, 74, 7, bat);
        gui.m_280056_(minecraft.f_91062_, "MODE " + mode, w - 94, h - 11, selected.isKamikazeMode() ? 16745861 : (selected.isAutopilotEnabled() ? 10414847 : 11075529), false);
        gui.m_280056_(minecraft.f_91062_, "GPS " + (selected.isGpsAssistEnabled() ? "ON" : "OFF") + "  AI " + (selected.isAiAssistEnabled() ? "ON" : "OFF"), w / 2 - 54, h - 11, 9025480, false);
        // Below a link of 0.7, random one-pixel streaks are drawn each frame: 18, 38 or 64 of
        // them, with rising alpha as quality drops past 0.4 and 0.22. Below 0.12 a full-screen
        // tint and a loss message are added. The level's random source is used whenever a level
        // exists.
        if (linkQ < 0.7F) {
            int jitterRows = (linkQ < 0.22F) ? 64 : ((linkQ < 0.4F) ? 38 : 18);
            for (int i = 0; i < jitterRows; i++) {
                int ny = (minecraft.f_91073_ != null) ? minecraft.f_91073_.f_46441_.m_188503_(h) : (int)(Math.random() * h);
                int nx = (minecraft.f_91073_ != null) ? minecraft.f_91073_.f_46441_.m_188503_(w) : (int)(Math.random() * w);
                int nw = 8 + ((minecraft.f_91073_ != null) ? minecraft.f_91073_.f_46441_.m_188503_(28) : (int)(Math.random() * 28.0D));
                int alpha = (linkQ < 0.22F) ? 160 : ((linkQ < 0.4F) ? 120 : 72);
                gui.m_280509_(nx, ny, Math.min(w, nx + nw), Math.min(h, ny + 1), alpha << 24 | 0xD0D8E0);
            }
            if (linkQ < 0.12F) {
                gui.m_280509_(0, 0, w, h, 1879904533);
                gui.m_280056_(minecraft.f_91062_, "SIGNAL LOST - RETURN TO HOME", w / 2 - 78, h / 2 - 4, 16758711, false);
            }
        }
        // The same landing button as in the no-drone case, now colored by landing mode and
        // recorded for clicks.
        String aiLandingLabel = (Component.m_237115_(selected.isLandingMode() ? "hud.scpoutline.drone_button_ai_landing_cancel" : "hud.scpoutline.drone_button_ai_landing")).getString();
        int btnX = 8;
        int btnY = h - 28;
        int btnW = 112;
        int btnH = 12;
        int btnBorder = selected.isLandingMode() ? -855658374 : -865543681;
        int btnFill = selected.isLandingMode() ? -1604703744 : -1609224390;
        gui.m_280509_(btnX, btnY, btnX + btnW, btnY + btnH, btnFill);
        gui.m_280509_(btnX, btnY, btnX + btnW, btnY + 1, btnBorder);
        gui.m_280509_(btnX, btnY + btnH - 1, btnX + btnW, btnY + btnH, btnBorder);
        gui.m_280509_(btnX, btnY, btnX + 1, btnY + btnH, btnBorder);
        gui.m_280509_(btnX + btnW - 1, btnY, btnX + btnW, btnY + btnH, btnBorder);
        gui.m_280056_(minecraft.f_91062_, aiLandingLabel, btnX + 5, btnY + 2, 13955839, false);
        lastAiLandingButton = new UiButtonRect(btnX, btnY, btnX + btnW, btnY + btnH);
    }

    /**
     * Top-down radar centered on the drone, with +X to the right and +Z downward. Before drawing
     * contacts it records the map rectangle with the drone and a 96-block range, and empties the
     * contact list, so a later click maps against this frame's layout. Contacts are living
     * entities within 96 blocks horizontally, other than the drone and its owner.
     */
    private static void renderRadarMap(GuiGraphics gui, Minecraft minecraft, ReconDroneEntity selected, int x, int y, int size) {
        int x1 = x + size;
        int y1 = y + size;
        gui.m_280509_(x, y, x1, y1, -1341781488);
        gui.m_280509_(x, y, x1, y + 1, -1437345537);
        gui.m_280509_(x, y1 - 1, x1, y1, -1437345537);
        gui.m_280509_(x, y, x + 1, y1, -1437345537);
        gui.m_280509_(x1 - 1, y, x1, y1, -1437345537);
        int cx = x + size / 2;
        int cy = y + size / 2;
        gui.m_280509_(cx - 1, y + 2, cx + 1, y1 - 2, 710583225);
        gui.m_280509_(x + 2, cy - 1, x1 - 2, cy + 1, 710583225);
        float radarRange = 96.0F;
        lastRadarRect = new RadarRect(x, y, x1, y1, radarRange, selected);
        lastRadarContacts.clear();
        if (minecraft.f_91073_ == null)
            return;
        // The query box is the drone's bounding box grown by 96 on every side, a cube, so the
        // distance check below trims it to a horizontal circle.
        for (LivingEntity living : minecraft.f_91073_.m_6443_(LivingEntity.class, selected.m_20191_().m_82400_(radarRange), entity -> (entity.m_6084_() && entity != selected))) {
            if (living.m_20148_().equals(selected.getOwnerUuid()))
                continue;
            double dx = living.m_20185_() - selected.m_20185_();
            double dz = living.m_20189_() - selected.m_20189_();
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist > radarRange)
                continue;
            // The scale leaves a 5 px margin: on a 118 px map, 54 px stand for 96 blocks, so an
            // entity 48 blocks east sits 27 px right of center.
            int px = cx + (int)Math.round(dx / radarRange * (size / 2.0D - 5.0D));
            int py = cy + (int)Math.round(dz / radarRange * (size / 2.0D - 5.0D));
            // Contacts use one of two colors, chosen by a flag on the entity.
            int color = living.m_6162_() ? -16272 : -37523;
            gui.m_280509_(px - 1, py - 1, px + 2, py + 2, color);
            // Each contact's screen point is stored with its entity id, so a click within 6 px can
            // target it.
            lastRadarContacts.add(new RadarContact(living.m_19879_(), px, py));
        }
        // Facing marker: yaw 0 puts it about 26 px below center on a 118 px map (size × 0.22),
        // matching +Z pointing down.
        float yawRad = selected.m_146908_() * 0.017453292F;
        int fx = cx + (int)Math.round(Math.sin(-yawRad) * (size * 0.22D));
        int fy = cy + (int)Math.round(Math.cos(yawRad) * (size * 0.22D));
        gui.m_280509_(cx - 2, cy - 2, cx + 3, cy + 3, -7933697);
        gui.m_280509_(fx - 1, fy - 1, fx + 2, fy + 2, -5701687);
    }

    /**
     * Rechecks the drone's state and falls back to the player's view if it cannot stream. The
     * camera entity is switched only when its entity id differs, so calling this every tick does
     * not keep reassigning it.
     */
    private static void enableDroneCamera(Minecraft minecraft, LocalPlayer player, ReconDroneEntity selected) {
        if (!selected.m_6084_() || selected.isCrashed() || !selected.isPoweredOn() || selected.isJammed()) {
            disableDroneCamera(minecraft);
            return;
        }
        if (minecraft.m_91288_() == null || minecraft.m_91288_().m_19879_() != selected.m_19879_())
            minecraft.m_91118_(selected);
        droneCameraActive = true;
    }

    /**
     * Leaves the camera alone when the player already holds it, and always clears the flag.
     */
    private static void disableDroneCamera(Minecraft minecraft) {
        LocalPlayer player = minecraft.f_91074_;
        if (player != null && minecraft.m_91288_() != player)
            minecraft.m_91118_(player);
        droneCameraActive = false;
    }

    /**
     * Speeds are in blocks per second, smoothed by 0.33 per call. Reported velocity per tick is
     * scaled by 20 and compared with the position change since the previous sample over the ticks
     * elapsed. Horizontal speed takes the larger of the measured value and 75% of the reported
     * one. Vertical speed takes the measured value only when it beats the reported one by more
     * than 0.02. A new drone or a missing baseline restarts from reported velocity.
     */
    private static Telemetry sampleTelemetry(Minecraft minecraft, ReconDroneEntity selected) {
        if (selected == null || minecraft.f_91073_ == null) {
            resetTelemetry();
            return new Telemetry(0.0D, 0.0D);
        }
        long now = minecraft.f_91073_.m_46467_();
        Vec3 pos = selected.m_20182_();
        Vec3 vel = selected.m_20184_();
        double velH = Math.sqrt(vel.f_82479_ * vel.f_82479_ + vel.f_82481_ * vel.f_82481_) * 20.0D;
        double velV = vel.f_82480_ * 20.0D;
        if (telemetryDroneId == null || !selected.m_20148_().equals(telemetryDroneId) || telemetryLastTick < 0L) {
            telemetryDroneId = selected.m_20148_();
            telemetryLastPos = pos;
            telemetryLastTick = now;
            telemetryHorizontalSpeed = velH;
            telemetryVerticalSpeed = velV;
            return new Telemetry(telemetryHorizontalSpeed, telemetryVerticalSpeed);
        }
        // dt is at least 1, so a second call in the same tick sees no movement and the horizontal
        // target falls to 75% of reported velocity for that call. Example: a 0.5-block move over 2
        // ticks gives 5.0 blocks per second.
        long dt = Math.max(1L, now - telemetryLastTick);
        Vec3 delta = pos.m_82546_(telemetryLastPos);
        double inferredH = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_) * (20.0D / dt);
        double inferredV = delta.f_82480_ * (20.0D / dt);
        // Example: a previous 4.0 and a target of 7.0 give 4.99.
        telemetryHorizontalSpeed = Mth.m_14139_(0.33D, telemetryHorizontalSpeed, Math.max(inferredH, velH * 0.75D));
        telemetryVerticalSpeed = Mth.m_14139_(0.33D, telemetryVerticalSpeed, (Math.abs(inferredV) > Math.abs(velV) + 0.02D) ? inferredV : velV);
        telemetryLastPos = pos;
        telemetryLastTick = now;
        return new Telemetry(telemetryHorizontalSpeed, telemetryVerticalSpeed);
    }

    /**
     * Clears the baseline, so the next sample reseeds from reported velocity.
     */
    private static void resetTelemetry() {
        telemetryDroneId = null;
        telemetryLastPos = Vec3.f_82478_;
        telemetryLastTick = -1L;
        telemetryHorizontalSpeed = 0.0D;
        telemetryVerticalSpeed = 0.0D;
    }

    /**
     * 125 s gives 02:05; beyond 99 minutes the minutes field grows past two digits.
     */
    private static String formatMmSs(int sec) {
        int mm = Math.max(0, sec / 60);
        int ss = Math.max(0, sec % 60);
        return String.format("%02d:%02d", mm, ss);
    }

    /**
     * Fill width is the percent of the inner width (width − 2), so 50% of a 74 px bar fills 36 px.
     * A 2 px nub is drawn past the right edge, and colors switch at 15% and 40%.
     */
    private static void drawBatteryBar(GuiGraphics gui, int x, int y, int width, int height, int percent) {
        int clamped = Mth.m_14045_(percent, 0, 100);
        int fillW = Math.max(0, Math.round(clamped / 100.0F * (width - 2)));
        int color = (clamped <= 15) ? -3118486 : ((clamped <= 40) ? -1720717 : -6626654);
        gui.m_280509_(x, y, x + width, y + height, -1524949212);
        gui.m_280509_(x + 1, y + 1, x + 1 + fillW, y + height - 1, color);
        gui.m_280509_(x + width, y + 2, x + width + 2, y + height - 2, -790040844);
    }

    /**
     * Shows ±90° around the heading, with a tick every 10° and longer ticks and labels every 30°.
     * Example: at heading 100 and width 450, the +30° mark reads 130 and sits 75 px right of
     * center. Letters appear only when a labeled offset lands exactly on 0, 90, 180 or 270, as
     * heading 60 shows E at +30.
     */
    private static void drawCompassStrip(GuiGraphics gui, Minecraft minecraft, int cx, int y, int heading, int width) {
        int x0 = cx - width / 2;
        int x1 = cx + width / 2;
        gui.m_280509_(x0, y - 4, x1, y + 6, 1729107484);
        gui.m_280509_(cx, y - 5, cx + 1, y + 7, -924192521);
        for (int deg = -90; deg <= 90; deg += 10) {
            int worldDeg = Math.floorMod(heading + deg, 360);
            int px = cx + Math.round(deg / 90.0F * (width / 2.0F));
            int tickH = (deg % 30 == 0) ? 5 : 3;
            gui.m_280509_(px, y + 1, px + 1, y + 1 + tickH, -1125913614);
            if (deg % 30 == 0) {
                String label = switch (worldDeg) {
                    case 0 -> "N";
                    case 90 -> "E";
                    case 180 -> "S";
                    case 270 -> "W";
                    default -> Integer.toString(worldDeg);
                };
                gui.m_280056_(minecraft.f_91062_, label, px - minecraft.f_91062_.m_92895_(label) / 2, y - 4, -840437770, false);
            }
        }
    }

    /**
     * Draws a 1 px line by stepping along the longer axis and rounding the other; a zero-length
     * line still draws one pixel. From (0,0) to (4,2) it plots y values 0, 1, 1, 2 and 2.
     */
    private static void drawThinLine(GuiGraphics gui, int x0, int y0, int x1, int y1, int color) {
        int dx = x1 - x0;
        int dy = y1 - y0;
        int steps = Math.max(Math.abs(dx), Math.abs(dy));
        if (steps <= 0) {
            gui.m_280509_(x0, y0, x0 + 1, y0 + 1, color);
            return;
        }
        for (int i = 0; i <= steps; i++) {
            float t = (float) i / steps;
            int x = Math.round(x0 + dx * t);
            int y = Math.round(y0 + dy * t);
            gui.m_280509_(x, y, x + 1, y + 1, color);
        }
    }

    /**
     * While the drone camera is active and the camera entity is an uncrashed drone, view pitch and
     * roll follow the drone's attitude. They are scaled by 0.9 and 0.85, capped at ±80° and ±38°,
     * and eased each update. Example: drone pitch 30 targets 27, and the first update moves from 0
     * to 5.94. In every other case both values drop to zero, so the next session starts level.
     */
    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (!droneCameraActive || minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            smoothedCameraPitch = 0.0F;
            smoothedCameraRoll = 0.0F;
            return;
        }
        Entity camEntity = minecraft.m_91288_();
        if (camEntity instanceof ReconDroneEntity drone && !drone.isCrashed()) {
            float targetPitch = Mth.m_14036_(drone.getDronePitch() * 0.9F, -80.0F, 80.0F);
            float targetRoll = Mth.m_14036_(drone.getDroneRoll() * 0.85F, -38.0F, 38.0F);
            smoothedCameraPitch = Mth.m_14179_(0.22F, smoothedCameraPitch, targetPitch);
            smoothedCameraRoll = Mth.m_14179_(0.2F, smoothedCameraRoll, targetRoll);
            event.setPitch(smoothedCameraPitch);
            event.setRoll(smoothedCameraRoll);
            return;
        }
        smoothedCameraPitch = 0.0F;
        smoothedCameraRoll = 0.0F;
    }

    /**
     * Handles button presses only. A Shift-right-click with a portable terminal toggles the quick
     * menu or reports that no drone is selected. A left click goes first to the open menu, then to
     * the landing button, then, in station mode, to the radar. The cursor is converted from window
     * pixels to GUI-scaled pixels, the space the overlay draws in.
     */
    @SubscribeEvent
    public static void onMouseInput(InputEvent.MouseButton.Pre event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || minecraft.f_91073_ == null)
            return;
        ControlContext context = resolveControlContext(player, minecraft);
        boolean hasPortableTerminal = !DroneTerminalUtil.findPortableTerminal(player).m_41619_();
        // Returns early unless control is active, the menu is open or a portable terminal is
        // carried, even a switched-off one, so the menu toggle can still report a missing drone.
        if (!context.active && !controlMenuOpen && !hasPortableTerminal)
            return;
        int channel = context.channel;
        ReconDroneEntity selected = resolveSelectedDrone(collectOwnedDrones(player, minecraft), channel);
        boolean poweredSelected = selected != null && selected.m_6084_() && !selected.isCrashed() && selected.isPoweredOn();
        // Action 1 is a press; other actions are ignored here.
        if (event.getAction() != 1)
            return;
        if (event.getButton() == 1) {
            // The toggle needs the down-axis binding held, which the menu text calls Shift; a
            // plain right click passes through untouched.
            if (minecraft.f_91066_.f_92090_.m_90857_() && hasPortableTerminal) {
                // A missing, dead or crashed drone closes any open menu, takes the mouse back and
                // shows a message; the click is canceled either way.
                if (selected == null || !selected.m_6084_() || selected.isCrashed()) {
                    if (controlMenuOpen) {
                        controlMenuOpen = false;
                        clearUiButtons();
                        if (mouseReleasedForMenu) {
                            minecraft.f_91067_.m_91601_();
                            mouseReleasedForMenu = false;
                        }
                    }
                    player.m_5661_(Component.m_237115_("message.scpoutline.drone_no_selected"), true);
                    if (event.isCancelable())
                        event.setCanceled(true);
                    return;
                }
                // Opening only sets the flag and the next tick releases the mouse; closing takes
                // the mouse back at once.
                controlMenuOpen = !controlMenuOpen;
                if (!controlMenuOpen) {
                    clearUiButtons();
                    if (mouseReleasedForMenu) {
                        minecraft.f_91067_.m_91601_();
                        mouseReleasedForMenu = false;
                    }
                }
                if (event.isCancelable())
                    event.setCanceled(true);
            }
            return;
        }
        if (event.getButton() != 0)
            return;
        // Example: a 1920 px wide window at GUI width 480 scales by 0.25, so cursor x 960 becomes
        // 240. Math.max keeps the divisor at least 1.
        int mx = (int)Math.round(minecraft.f_91067_.m_91589_() * (minecraft.m_91268_().m_85445_() / Math.max(1.0D, minecraft.m_91268_().m_85443_())));
        int my = (int)Math.round(minecraft.f_91067_.m_91594_() * (minecraft.m_91268_().m_85446_() / Math.max(1.0D, minecraft.m_91268_().m_85444_())));
        // A handled menu click is canceled so the game does not also act on it.
        if (controlMenuOpen && context.portableActive && handleControlMenuClick(mx, my, player, context, minecraft)) {
            if (event.isCancelable())
                event.setCanceled(true);
            return;
        }
        // This path, like the radar below, sends without canceling the event.
        if (lastAiLandingButton != null && lastAiLandingButton.contains(mx, my)) {
            ModNetwork.CHANNEL.sendToServer(new DroneModeCommandPacket(2));
            return;
        }
        // Radar clicks apply only in station mode, and clicks outside the map do nothing. A
        // contact within 6 px (squared distance 36) is picked first, and any other point on the
        // map sets a waypoint. Example: a click 4 px right and 4 px down gives 32, a hit.
        if (context.fromStation && lastRadarRect != null) {
            if (!lastRadarRect.contains(mx, my))
                return;
            for (RadarContact contact : lastRadarContacts) {
                int dx = mx - contact.screenX;
                int dy = my - contact.screenY;
                if (dx * dx + dy * dy <= 36) {
                    ModNetwork.CHANNEL.sendToServer(new DroneKamikazePacket(contact.entityId));
                    return;
                }
            }
            BlockPos target = lastRadarRect.mapToWorld(mx, my);
            ModNetwork.CHANNEL.sendToServer(new DroneSetWaypointPacket(target));
        }
    }

    /**
     * Returns true when the click belongs to the menu and must be swallowed. A missing or dead
     * drone swallows every click. The power button is tested before the power state, and while the
     * drone is off every other click is swallowed with no effect. Buttons are tested in a fixed
     * order, which settles overlaps.
     */
    private static boolean handleControlMenuClick(int mouseX, int mouseY, LocalPlayer player, ControlContext context, Minecraft minecraft) {
        int channel = context.channel;
        ReconDroneEntity selected = resolveSelectedDrone(collectOwnedDrones(player, minecraft), channel);
        if (selected == null || !selected.m_6084_() || selected.isCrashed()) {
            return true;
        }
        // Menu-only mode codes: 3 for the power button, 4 for return home and 5 for recall; 0, 1
        // and 2 match the GPS, AI and landing keys.
        if (lastPowerButton != null && lastPowerButton.contains(mouseX, mouseY)) {
            ModNetwork.CHANNEL.sendToServer(new DroneModeCommandPacket(3));
            return true;
        }
        if (!selected.isPoweredOn()) {
            return true;
        }
        if (lastReturnButton != null && lastReturnButton.contains(mouseX, mouseY)) {
            ModNetwork.CHANNEL.sendToServer(new DroneModeCommandPacket(4));
            return true;
        }
        if (lastRecallButton != null && lastRecallButton.contains(mouseX, mouseY)) {
            ModNetwork.CHANNEL.sendToServer(new DroneModeCommandPacket(5));
            return true;
        }
        if (lastAiToggleButton != null && lastAiToggleButton.contains(mouseX, mouseY)) {
            ModNetwork.CHANNEL.sendToServer(new DroneModeCommandPacket(1));
            return true;
        }
        if (lastGpsToggleButton != null && lastGpsToggleButton.contains(mouseX, mouseY)) {
            ModNetwork.CHANNEL.sendToServer(new DroneModeCommandPacket(0));
            return true;
        }
        // The repair map is drawn over the landing button; a press on a part is left to
        // tickRepairHold.
        if (hoveredRepairComponent(mouseX, mouseY) != null) {
            return true;
        }
        if (lastAiLandingButton != null && lastAiLandingButton.contains(mouseX, mouseY)) {
            ModNetwork.CHANNEL.sendToServer(new DroneModeCommandPacket(2));
            return true;
        }
        // The channel buttons use the same wrapping step as the comma and period keys.
        if (lastPrevChannelButton != null && lastPrevChannelButton.contains(mouseX, mouseY)) {
            cycleChannel(player, context, minecraft, -1);
            return true;
        }
        if (lastNextChannelButton != null && lastNextChannelButton.contains(mouseX, mouseY)) {
            cycleChannel(player, context, minecraft, 1);
            return true;
        }
        return false;
    }

    /**
     * Centered 206 × 128 panel. Each button draw returns its rectangle, which is stored for
     * handleControlMenuClick, so the layout here and the test order there must agree. Buttons sit
     * in two 92 px columns 98 px apart, in rows 18 px apart starting 36 px down. The repair map is
     * drawn last at (126, 66) from the panel's corner.
     */
    private static void renderControlMenu(GuiGraphics gui, Minecraft minecraft, ReconDroneEntity selected, int channel, int droneCount) {
        int w = minecraft.m_91268_().m_85445_();
        int h = minecraft.m_91268_().m_85446_();
        int panelW = 206;
        int panelH = 128;
        int x = (w - panelW) / 2;
        int y = (h - panelH) / 2;
        gui.m_280509_(x, y, x + panelW, y + panelH, -736814302);
        gui.m_280509_(x, y, x + panelW, y + 1, -865739777);
        gui.m_280509_(x, y + panelH - 1, x + panelW, y + panelH, -865739777);
        gui.m_280509_(x, y, x + 1, y + panelH, -865739777);
        gui.m_280509_(x + panelW - 1, y, x + panelW, y + panelH, -865739777);
        gui.m_280056_(minecraft.f_91062_, "DRONE QUICK CONTROL", x + 8, y + 8, 14218751, false);
        gui.m_280056_(minecraft.f_91062_, "CH " + channel + "/" + Math.max(1, droneCount) + "  Shift+RMB: CLOSE", x + 8, y + 20, 9355475, false);
        int bx = x + 8;
        int by = y + 36;
        int bw = 92;
        int bh = 14;
        lastPowerButton = drawMenuButton(gui, minecraft, bx, by, bw, bh, (selected != null && selected.isPoweredOn()) ? "POWER OFF" : "POWER ON", (selected != null && selected.isPoweredOn()));
        lastReturnButton = drawMenuButton(gui, minecraft, bx + 98, by, bw, bh, "RETURN HOME", false);
        lastRecallButton = drawMenuButton(gui, minecraft, bx, by + 18, bw, bh, "RECALL HERE", false);
        lastAiToggleButton = drawMenuButton(gui, minecraft, bx + 98, by + 18, bw, bh, (selected != null && selected.isAiAssistEnabled()) ? "AI: ON" : "AI: OFF", (selected != null && selected.isAiAssistEnabled()));
        lastGpsToggleButton = drawMenuButton(gui, minecraft, bx, by + 36, bw, bh, (selected != null && selected.isGpsAssistEnabled()) ? "GPS: ON" : "GPS: OFF", (selected != null && selected.isGpsAssistEnabled()));
        lastAiLandingButton = drawMenuButton(gui, minecraft, bx + 98, by + 36, bw, bh, (selected != null && selected.isLandingMode()) ? "LANDING CANCEL" : "LANDING", (selected != null && selected.isLandingMode()));
        lastPrevChannelButton = drawMenuButton(gui, minecraft, bx, by + 54, 44, bh, "CH -", false);
        lastNextChannelButton = drawMenuButton(gui, minecraft, bx + 48, by + 54, 44, bh, "CH +", false);
        renderRepairPanel(gui, minecraft, selected, x + 126, y + 66);
        gui.m_280056_(minecraft.f_91062_, "Manual controls remain active while this panel is open.", x + 8, y + panelH - 12, 7969967, false);
    }

    /**
     * Draws a bordered button, highlighted when enabledStyle is set, and returns its half-open
     * rectangle for hit tests.
     */
    private static UiButtonRect drawMenuButton(GuiGraphics gui, Minecraft minecraft, int x, int y, int w, int h, String label, boolean enabledStyle) {
        int border = enabledStyle ? -863109188 : -865808917;
        int fill = enabledStyle ? -1876731085 : -1877792971;
        gui.m_280509_(x, y, x + w, y + h, fill);
        gui.m_280509_(x, y, x + w, y + 1, border);
        gui.m_280509_(x, y + h - 1, x + w, y + h, border);
        gui.m_280509_(x, y, x + 1, y + h, border);
        gui.m_280509_(x + w - 1, y, x + w, y + h, border);
        gui.m_280056_(minecraft.f_91062_, label, x + 5, y + 3, 14151416, false);
        return new UiButtonRect(x, y, x + w, y + h);
    }

    /**
     * A 72 × 48 schematic whose five part rectangles are recorded here and read by
     * hoveredRepairComponent and tickRepairHold. The frame is drawn before the hull, so the hull
     * shows on top of it. With no drone every part is colored as 0 health. The hint under the map
     * names the part under the cursor.
     */
    private static void renderRepairPanel(GuiGraphics gui, Minecraft minecraft, ReconDroneEntity selected, int x, int y) {
        gui.m_280056_(minecraft.f_91062_, "REPAIR MAP", x, y - 10, 9685210, false);
        gui.m_280509_(x, y, x + 72, y + 48, 1611667488);
        gui.m_280509_(x, y, x + 72, y + 1, -1722435631);
        gui.m_280509_(x, y + 47, x + 72, y + 48, -1722435631);
        gui.m_280509_(x, y, x + 1, y + 48, -1722435631);
        gui.m_280509_(x + 71, y, x + 72, y + 48, -1722435631);
        float hull = (selected != null) ? selected.getHullHealth() : 0.0F;
        float frame = (selected != null) ? selected.getFrameHealth() : 0.0F;
        float rotor = (selected != null) ? selected.getRotorHealth() : 0.0F;
        float left = (selected != null) ? selected.getLeftMotorHealth() : 0.0F;
        float right = (selected != null) ? selected.getRightMotorHealth() : 0.0F;
        // The hull (14 × 17) lies inside the frame (22 × 23); the rotor is a 26 × 4 strip just
        // above the frame, and the motors are 15 × 11 blocks on either side.
        repairHullRect = new UiButtonRect(x + 29, y + 17, x + 43, y + 34);
        repairFrameRect = new UiButtonRect(x + 25, y + 14, x + 47, y + 37);
        repairRotorRect = new UiButtonRect(x + 23, y + 10, x + 49, y + 14);
        repairLeftRect = new UiButtonRect(x + 8, y + 19, x + 23, y + 30);
        repairRightRect = new UiButtonRect(x + 49, y + 19, x + 64, y + 30);
        gui.m_280509_(repairFrameRect.x0, repairFrameRect.y0, repairFrameRect.x1, repairFrameRect.y1, componentHealthColor(frame));
        gui.m_280509_(repairHullRect.x0, repairHullRect.y0, repairHullRect.x1, repairHullRect.y1, componentHealthColor(hull));
        gui.m_280509_(repairRotorRect.x0, repairRotorRect.y0, repairRotorRect.x1, repairRotorRect.y1, componentHealthColor(rotor));
        gui.m_280509_(repairLeftRect.x0, repairLeftRect.y0, repairLeftRect.x1, repairLeftRect.y1, componentHealthColor(left));
        gui.m_280509_(repairRightRect.x0, repairRightRect.y0, repairRightRect.x1, repairRightRect.y1, componentHealthColor(right));
        String hover = hoveredRepairComponent(
                (int)Math.round(minecraft.f_91067_.m_91589_() * (minecraft.m_91268_().m_85445_() / Math.max(1.0D, minecraft.m_91268_().m_85443_()))),
                (int)Math.round(minecraft.f_91067_.m_91594_() * (minecraft.m_91268_().m_85446_() / Math.max(1.0D, minecraft.m_91268_().m_85444_())))
        );
        if (hover != null)
            gui.m_280056_(minecraft.f_91062_, "HOLD LMB: " + hover.toUpperCase(), x, y + 52, 12052213, false);
        else
            gui.m_280056_(minecraft.f_91062_, "HOLD LMB TO REPAIR", x, y + 52, 8104120, false);
    }

    /**
     * Uses the same 20 and 45 thresholds as statColor, combined with one fixed alpha.
     */
    private static int componentHealthColor(float health) {
        int alpha = -1442840576;
        if (health <= 20.0F)
            return alpha | 0xD44D4D;
        if (health <= 45.0F)
            return alpha | 0xCC9A4A;
        return alpha | 0x4FA979;
    }

    /**
     * The hull is tested before the frame because its rectangle lies inside the frame's; reversing
     * the order would make the hull unreachable. Returns the lowercase key sent in the repair
     * packet, or null; the hint shows the key upper-cased.
     */
    @Nullable
    private static String hoveredRepairComponent(int mx, int my) {
        if (repairRotorRect != null && repairRotorRect.contains(mx, my))
            return "rotor";
        if (repairLeftRect != null && repairLeftRect.contains(mx, my))
            return "left_motor";
        if (repairRightRect != null && repairRightRect.contains(mx, my))
            return "right_motor";
        if (repairHullRect != null && repairHullRect.contains(mx, my))
            return "hull";
        if (repairFrameRect != null && repairFrameRect.contains(mx, my))
            return "frame";
        return null;
    }

    /**
     * A repair tool in either hand counts.
     */
    private static boolean hasRepairTool(LocalPlayer player) {
        return (player.m_21205_().m_41720_() instanceof DroneRepairToolItem || player.m_21206_().m_41720_() instanceof DroneRepairToolItem);
    }

    /**
     * Polls the left button through GLFW every tick instead of using click events, since repair is
     * a hold. With the button down, a tool in hand and the cursor on a part, it sends one repair
     * packet every 3 ticks, so a hold from tick 0 through 8 sends at 0, 3 and 6. Releasing, or a
     * zero window handle, resets the timer so the next press sends at once; losing the tool or
     * leaving the part does not reset it.
     */
    private static void tickRepairHold(Minecraft minecraft, LocalPlayer player, long now) {
        long window = minecraft.m_91268_().m_85439_();
        if (window == 0L || GLFW.glfwGetMouseButton(window, 0) != 1) {
            nextRepairSendTick = now;
            return;
        }
        if (!hasRepairTool(player))
            return;
        int mx = (int)Math.round(minecraft.f_91067_.m_91589_() * (minecraft.m_91268_().m_85445_() / Math.max(1.0D, minecraft.m_91268_().m_85443_())));
        int my = (int)Math.round(minecraft.f_91067_.m_91594_() * (minecraft.m_91268_().m_85446_() / Math.max(1.0D, minecraft.m_91268_().m_85444_())));
        String component = hoveredRepairComponent(mx, my);
        if (component == null)
            return;
        if (now < nextRepairSendTick)
            return;
        ModNetwork.CHANNEL.sendToServer(new DroneRepairMenuPacket(component));
        nextRepairSendTick = now + 3L;
    }

    /**
     * Drops every recorded hit rectangle, including the menu and repair map, so no click can land
     * on a control that was not drawn.
     */
    private static void clearUiButtons() {
        lastAiLandingButton = null;
        lastPowerButton = null;
        lastReturnButton = null;
        lastRecallButton = null;
        lastAiToggleButton = null;
        lastGpsToggleButton = null;
        lastPrevChannelButton = null;
        lastNextChannelButton = null;
        repairRotorRect = null;
        repairLeftRect = null;
        repairRightRect = null;
        repairFrameRect = null;
        repairHullRect = null;
    }

    /**
     * Steps the channel by one in the direction of delta's sign, wrapping within 1..count of owned
     * drones. The current channel is clamped first: with 3 drones, channel 7 moving forward
     * becomes 3, then wraps to 1. The result goes into the terminal stack when a portable terminal
     * is active, otherwise into stationChannel, and is always sent to the server.
     */
    private static void cycleChannel(LocalPlayer player, ControlContext context, Minecraft minecraft, int delta) {
        int count = Math.max(1, collectOwnedDrones(player, minecraft).size());
        int current = Mth.m_14045_(context.channel, 1, count);
        int next = current + ((delta >= 0) ? 1 : -1);
        if (next < 1) {
            next = count;
        } else if (next > count) {
            next = 1;
        }
        if (context.portableActive && !context.terminal.m_41619_()) {
            DroneTerminalUtil.setChannel(context.terminal, next);
        } else {
            stationChannel = next;
        }
        ModNetwork.CHANNEL.sendToServer(new DroneSelectChannelPacket(next));
    }

    /**
     * The rotor score averages rotor health with the average propeller health, and each motor
     * score averages the motor with its front and back propellers. Hull is the starting choice,
     * and only a strictly lower score replaces it, so a tie keeps the earlier part. Example: hull
     * 70 against rotor 90 with propellers 50 ties at 70 and stays HULL; a left motor at 40 with
     * propellers 60 and 50 scores 50 and wins.
     */
    private static String weakestComponent(ReconDroneEntity drone) {
        float rotor = (drone.getRotorHealth() + drone.getAveragePropellerHealth()) * 0.5F;
        float left = (drone.getLeftMotorHealth() + drone.getFrontLeftPropellerHealth() + drone.getBackLeftPropellerHealth()) / 3.0F;
        float right = (drone.getRightMotorHealth() + drone.getFrontRightPropellerHealth() + drone.getBackRightPropellerHealth()) / 3.0F;
        float frame = drone.getFrameHealth();
        float hull = drone.getHullHealth();
        float min = hull;
        String key = "HULL";
        if (rotor < min) {
            min = rotor;
            key = "ROTOR";
        }
        if (left < min) {
            min = left;
            key = "L-MOTOR";
        }
        if (right < min) {
            min = right;
            key = "R-MOTOR";
        }
        if (frame < min)
            key = "FRAME";
        return key;
    }

    /**
     * Uses the same scores as weakestComponent, so the label and percentage shown together refer
     * to the same minimum value.
     */
    private static float weakestComponentHealth(ReconDroneEntity drone) {
        float rotor = (drone.getRotorHealth() + drone.getAveragePropellerHealth()) * 0.5F;
        float left = (drone.getLeftMotorHealth() + drone.getFrontLeftPropellerHealth() + drone.getBackLeftPropellerHealth()) / 3.0F;
        float right = (drone.getRightMotorHealth() + drone.getFrontRightPropellerHealth() + drone.getBackRightPropellerHealth()) / 3.0F;
        return Math.min(Math.min(drone.getHullHealth(), drone.getFrameHealth()), Math.min(rotor, Math.min(left, right)));
    }

    /**
     * Channels are 1-based positions in the UUID-sorted list, clamped to its ends: with 3 drones,
     * channel 5 picks the third and channel 0 the first. Returns null only for an empty list.
     */
    private static ReconDroneEntity resolveSelectedDrone(List<ReconDroneEntity> drones, int channel) {
        if (drones.isEmpty())
            return null;
        int idx = Mth.m_14045_(channel - 1, 0, drones.size() - 1);
        return drones.get(idx);
    }

    /**
     * Full link within 30% of the terminal's range, none at or past the range, and linear in
     * between, with an extra ×0.72 in the last 5%. Example: with range 100, distance 65 gives 0.5
     * and distance 97 gives about 0.031. Anything but an active portable terminal with a live
     * drone returns 1, and a range of 1 or less returns 0.
     */
    private static float computePortableLinkQuality(LocalPlayer player, ControlContext context, ReconDroneEntity selected) {
        if (!context.portableActive || context.terminal.m_41619_() || selected == null || !selected.m_6084_())
            return 1.0F;
        double range = DroneTerminalUtil.getPortableRange(context.terminal);
        if (range <= 1.0D)
            return 0.0F;
        double dist = selected.m_20270_(player);
        double ratio = dist / range;
        if (ratio <= 0.30D)
            return 1.0F;
        if (ratio >= 1.0D)
            return 0.0F;
        double q = 1.0D - (ratio - 0.30D) / 0.70D;
        if (ratio > 0.95D)
            q *= 0.72D;
        return (float)Mth.m_14008_(q, 0.0D, 1.0D);
    }

    /**
     * Scans the level's entities for living drones owned by this player, sorted by UUID string so
     * each channel keeps pointing at the same drone across scans. Results are cached for 6 ticks.
     * An empty scan keeps the previous non-empty list until more than 8 ticks have passed since
     * drones were last seen, so the selected drone survives a brief gap.
     */
    private static List<ReconDroneEntity> collectOwnedDrones(LocalPlayer player, Minecraft minecraft) {
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null)
            return List.of();
        UUID ownerId = player.m_20148_();
        long now = minecraft.f_91073_.m_46467_();
        if (ownerId.equals(cachedOwner) && now < nextDroneRefreshTick)
            return cachedDrones;
        List<ReconDroneEntity> list = new ArrayList<>();
        for (Entity entity : minecraft.f_91073_.m_104735_()) {
            if (!(entity instanceof ReconDroneEntity drone))
                continue;
            if (drone.m_6084_() && ownerId.equals(drone.getOwnerUuid()))
                list.add(drone);
        }
        list.sort(Comparator.comparing(drone -> drone.m_20148_().toString()));
        cachedOwner = ownerId;
        if (!list.isEmpty()) {
            cachedDrones = list;
            lastNonEmptyDroneTick = now;
        } else if (cachedDrones.isEmpty() || now - lastNonEmptyDroneTick > 8L) {
            cachedDrones = list;
        }
        nextDroneRefreshTick = now + 6L;
        return cachedDrones;
    }

    /**
     * A portable terminal counts only when found, switched on and with battery left; its channel
     * then wins and is copied into stationChannel. A terminal block within 7 blocks horizontally
     * and 2 vertically also gives control, but fromStation is set only when no portable terminal
     * is active.
     */
    private static ControlContext resolveControlContext(LocalPlayer player, Minecraft minecraft) {
        ItemStack terminal = DroneTerminalUtil.findPortableTerminal(player);
        boolean portableActive = (!terminal.m_41619_() && DroneTerminalUtil.isActive(terminal) && DroneTerminalUtil.getBattery(terminal) > 0);
        boolean stationActive = hasNearbyStationTerminal(player, minecraft, 7);
        int channel = portableActive ? DroneTerminalUtil.getChannel(terminal) : stationChannel;
        if (portableActive)
            stationChannel = channel;
        boolean anyActive = portableActive || stationActive;
        boolean stationOnly = (!portableActive && stationActive);
        return new ControlContext(anyActive, portableActive, stationOnly, terminal, channel);
    }

    /**
     * Checks 15 × 15 × 5 = 1125 block positions around the player's block, reusing one mutable
     * position, and stops at the first terminal block. It runs each time a context is resolved,
     * which includes every rendered frame.
     */
    private static boolean hasNearbyStationTerminal(LocalPlayer player, Minecraft minecraft, int radius) {
        if (minecraft.f_91073_ == null)
            return false;
        BlockPos origin = player.m_20183_();
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        for (int y = -2; y <= 2; y++) {
            for (int z = -radius; z <= radius; z++) {
                for (int x = -radius; x <= radius; x++) {
                    mutable.m_122178_(origin.m_123341_() + x, origin.m_123342_() + y, origin.m_123343_() + z);
                    if (minecraft.f_91073_.m_8055_(mutable).m_60713_(ModBlocks.DRONE_CONTROL_TERMINAL.get()))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * active is true for either source; fromStation is true only for a station with no active
     * portable terminal; terminal may be an empty stack.
     */
    private record ControlContext(boolean active, boolean portableActive, boolean fromStation, ItemStack terminal, int channel) {
    }

    /**
     * Screen point of a drawn radar contact, with the entity id sent when it is clicked.
     */
    private record RadarContact(int entityId, int screenX, int screenY) {
    }

    /**
     * Radar area from the last frame, plus the drone and range it was drawn for; bounds are
     * half-open.
     */
    private record RadarRect(int x0, int y0, int x1, int y1, float range, ReconDroneEntity drone) {
        boolean contains(int x, int y) {
            return (x >= this.x0 && x < this.x1 && y >= this.y0 && y < this.y1);
        }

        /**
         * Maps a screen point to a world block at the drone's current Y, taking the map's
         * half-width as the full range. Example: on a 118 px map the half-width is 59, so a click
         * 27 px right of center lands 27/59 × 96 ≈ 43.9 blocks east of the drone, floored to a
         * block.
         */
        BlockPos mapToWorld(int mouseX, int mouseY) {
            int cx = (this.x0 + this.x1) / 2;
            int cy = (this.y0 + this.y1) / 2;
            double relX = (double) (mouseX - cx) / ((this.x1 - this.x0) / 2);
            double relZ = (double) (mouseY - cy) / ((this.y1 - this.y0) / 2);
            relX = Mth.m_14008_(relX, -1.0D, 1.0D);
            relZ = Mth.m_14008_(relZ, -1.0D, 1.0D);
            int worldX = Mth.m_14107_(this.drone.m_20185_() + relX * this.range);
            int worldZ = Mth.m_14107_(this.drone.m_20189_() + relZ * this.range);
            int worldY = Mth.m_14107_(this.drone.m_20186_());
            return new BlockPos(worldX, worldY, worldZ);
        }
    }

    /**
     * Speeds in blocks per second.
     */
    private record Telemetry(double horizontalSpeed, double verticalSpeed) {
    }

    /**
     * Half-open rectangle: a 92 px button starting at x 10 covers x 10 through 101.
     */
    private record UiButtonRect(int x0, int y0, int x1, int y1) {
        boolean contains(int x, int y) {
            return (x >= this.x0 && x < this.x1 && y >= this.y0 && y < this.y1);
        }
    }
}

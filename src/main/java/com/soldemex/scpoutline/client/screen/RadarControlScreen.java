/*
 * Shows a top-down radar centred on the local player, with a side panel of status text and a
 * right-click action menu. Each render and each left click on the radar rebuilds the blip list in
 * collectBlips from nearby living entities, players wearing the full suit (per Scp5000SuitUtil)
 * and RadarMarkerManager markers, scaling horizontal offsets by a zoom-dependent world range.
 * Rendering and mouse handling share zoom, actionMode, actionMenuOpen, statusLine and
 * selectedBlip, and both derive the panel, radar and menu positions from the same arithmetic.
 * localTick only drives the sweep line's angle.
 */
package com.soldemex.scpoutline.client.screen;

import com.soldemex.scpoutline.client.RadarMarkerManager;
import com.soldemex.scpoutline.util.Scp5000SuitUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.registries.ForgeRegistries;

public class RadarControlScreen extends Screen {
    /**
     * Panel and radar sizes are used by both rendering and click handling, so changing one keeps
     * hit-testing aligned with what is drawn.
     */
    private static final int PANEL_WIDTH = 336;
    private static final int PANEL_HEIGHT = 248;
    private static final int RADAR_SIZE = 196;
    private static final int ACTION_ROW_HEIGHT = 14;

    private final BlockPos sourcePos;

    /**
     * Kept between 0.4 and 4.0 by the wheel handler, and divided into 180 by getEffectiveRange to
     * give the world radius of the radar circle.
     */
    private double zoom = 1.0;
    private ActionMode actionMode = ActionMode.INFO;
    private boolean actionMenuOpen = false;
    private String statusLine = "RMB: actions";
    /**
     * A snapshot taken at click time: the side panel shows its stored label, distance and Y
     * offset, which are not refreshed as the target moves. Only its id is matched against each
     * frame's new blips to enlarge the dot.
     */
    private RadarBlip selectedBlip;
    /**
     * Incremented once per call of m_86600_; the sweep line turns 3 degrees per increment, so a
     * full turn takes 120 increments.
     */
    private int localTick;

    public RadarControlScreen(BlockPos sourcePos) {
        super(Component.m_237115_("gui.scpoutline.radar_block.title"));
        this.sourcePos = sourcePos.m_7949_();
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // RadarMarkerManager.clientTick runs only when the client has a player.
        localTick++;
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            RadarMarkerManager.clientTick(f_96541_.f_91074_);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        m_280273_(gui);
        super.m_88315_(gui, mouseX, mouseY, partialTick);

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }

        // Centres the fixed-size panel; m_6375_ repeats this exact layout, so any change here must
        // be mirrored there.
        int panelX = (this.f_96543_ - PANEL_WIDTH) / 2;
        int panelY = (this.f_96544_ - PANEL_HEIGHT) / 2;

        int radarX = panelX + 10;
        int radarY = panelY + 28;
        int centerX = radarX + RADAR_SIZE / 2;
        int centerY = radarY + RADAR_SIZE / 2;
        // With RADAR_SIZE 196 this gives 91 px, leaving a 7 px margin inside the 196 px square.
        int radarRadius = RADAR_SIZE / 2 - 7;

        double effectiveRange = getEffectiveRange();

        // Panel background, then four 1-pixel strips along the top, bottom, left and right edges.
        gui.m_280509_(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xE006111D);
        gui.m_280509_(panelX, panelY, panelX + PANEL_WIDTH, panelY + 1, 0xCC3CE2FF);
        gui.m_280509_(panelX, panelY + PANEL_HEIGHT - 1, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xCC3CE2FF);
        gui.m_280509_(panelX, panelY, panelX + 1, panelY + PANEL_HEIGHT, 0xAA3CE2FF);
        gui.m_280509_(panelX + PANEL_WIDTH - 1, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xAA3CE2FF);

        gui.m_280614_(this.f_96547_, this.f_96539_, panelX + 10, panelY + 8, 0xB6EBFF, false);
        gui.m_280056_(this.f_96547_, "ZOOM x" + String.format("%.2f", zoom), panelX + PANEL_WIDTH - 78, panelY + 8, 0x93D7F5, false);

        gui.m_280509_(radarX, radarY, radarX + RADAR_SIZE, radarY + RADAR_SIZE, 0xCC061321);
        gui.m_280509_(radarX, centerY, radarX + RADAR_SIZE, centerY + 1, 0x963EA8D7);
        gui.m_280509_(centerX, radarY, centerX + 1, radarY + RADAR_SIZE, 0x963EA8D7);
        // Outer ring at 91 px and an inner ring at half that (45 px), never smaller than 8 px.
        drawCircle(gui, centerX, centerY, radarRadius, 0x5A3EA8D7);
        drawCircle(gui, centerX, centerY, Math.max(8, radarRadius / 2), 0x323EA8D7);

        // floorMod keeps the angle in 0..359 even if localTick * 3 overflows to a negative value.
        int sweep = Math.floorMod(localTick * 3, 360);
        double sweepRad = Math.toRadians(sweep);
        int sx = centerX + (int) Math.round(Math.cos(sweepRad) * radarRadius);
        int sy = centerY + (int) Math.round(Math.sin(sweepRad) * radarRadius);
        drawLine(gui, centerX, centerY, sx, sy, 0x8A68E9FF);

        List<RadarBlip> blips = collectBlips(mc.f_91074_, centerX, centerY, radarRadius, effectiveRange);
        for (RadarBlip blip : blips) {
            // The selected blip is drawn as a 7x7 square instead of 5x5, matched by id because the
            // blip objects are rebuilt every frame.
            int size = selectedBlip != null && selectedBlip.id.equals(blip.id) ? 3 : 2;
            int color = blip.color;
            // Blips whose signal flag is false (only markers can have it false) are drawn grey
            // regardless of their own color.
            if (!blip.signal) {
                color = 0xAA666666;
            }
            gui.m_280509_(blip.dotX - size, blip.dotY - size, blip.dotX + size + 1, blip.dotY + size + 1, color);
            // The isBlank check guarantees substring(0, 1) has a character to take.
            if (blip.kind == BlipKind.MARKER && blip.label != null && !blip.label.isBlank()) {
                gui.m_280056_(this.f_96547_, blip.label.substring(0, 1), blip.dotX + 4, blip.dotY - 3, 0xC7F3FF, false);
            }
        }

        gui.m_280056_(this.f_96547_, "CENTER: SCP-5000 USER", radarX + 6, radarY + RADAR_SIZE + 4, 0x93D7F5, false);
        gui.m_280056_(this.f_96547_, "Range: " + (int) effectiveRange + "m", radarX + 6, radarY + RADAR_SIZE + 14, 0x8FC7DF, false);

        int infoX = panelX + RADAR_SIZE + 24;
        int infoY = panelY + 34;
        gui.m_280056_(this.f_96547_, "MODE: " + actionMode.label, infoX, infoY, 0xABE6FF, false);
        gui.m_280056_(this.f_96547_, "Source: " + sourcePos.m_123341_() + ", " + sourcePos.m_123342_() + ", " + sourcePos.m_123343_(), infoX, infoY + 12, 0x8ABBD1, false);
        gui.m_280056_(this.f_96547_, "Markers: " + RadarMarkerManager.markerCount() + "/24", infoX, infoY + 24, 0x8ABBD1, false);
        gui.m_280056_(this.f_96547_, statusLine, infoX, infoY + 36, 0xC6EFFF, false);
        gui.m_280056_(this.f_96547_, "LMB: select / action", infoX, infoY + 52, 0x82B8D0, false);
        gui.m_280056_(this.f_96547_, "RMB: action list", infoX, infoY + 62, 0x82B8D0, false);
        gui.m_280056_(this.f_96547_, "Wheel: zoom", infoX, infoY + 72, 0x82B8D0, false);

        if (selectedBlip != null) {
            int sy0 = infoY + 94;
            gui.m_280509_(infoX - 4, sy0 - 3, infoX + 128, sy0 + 53, 0x7A0A1928);
            gui.m_280056_(this.f_96547_, "Selected:", infoX, sy0, 0xBEEBFF, false);
            gui.m_280056_(this.f_96547_, selectedBlip.label, infoX, sy0 + 10, 0xE8F8FF, false);
            gui.m_280056_(this.f_96547_, selectedBlip.kindLabel, infoX, sy0 + 20, 0x9CCEE6, false);
            gui.m_280056_(this.f_96547_, "Dist " + (int) Math.round(selectedBlip.distance) + "m", infoX, sy0 + 30, 0x9CCEE6, false);
            gui.m_280056_(this.f_96547_, String.format("Y %+.1fm", selectedBlip.yOffset), infoX, sy0 + 40, 0x9CCEE6, false);
        }

        if (actionMenuOpen) {
            renderActionMenu(gui, mouseX, mouseY, panelX + PANEL_WIDTH - 154, panelY + 30);
        }
    }

    /**
     * Each notch with positive delta multiplies zoom by 1.15 up to 4.0, negative delta divides
     * down to 0.4; a zero delta changes nothing but still rewrites statusLine and consumes the
     * event.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (delta > 0) {
            zoom = Math.min(4.0, zoom * 1.15);
        } else if (delta < 0) {
            zoom = Math.max(0.4, zoom / 1.15);
        }
        statusLine = "Zoom x" + String.format("%.2f", zoom);
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return super.m_6375_(mouseX, mouseY, button);
        }

        // Same layout arithmetic as rendering, so click regions match the drawn panel, radar and
        // menu.
        int panelX = (this.f_96543_ - PANEL_WIDTH) / 2;
        int panelY = (this.f_96544_ - PANEL_HEIGHT) / 2;

        int radarX = panelX + 10;
        int radarY = panelY + 28;
        int centerX = radarX + RADAR_SIZE / 2;
        int centerY = radarY + RADAR_SIZE / 2;
        int radarRadius = RADAR_SIZE / 2 - 7;

        double effectiveRange = getEffectiveRange();

        int menuX = panelX + PANEL_WIDTH - 154;
        int menuY = panelY + 30;

        // Button 1 inside an open menu picks a row; anywhere else it toggles the menu.
        if (button == 1) {
            if (actionMenuOpen && insideActionMenu(mouseX, mouseY, menuX, menuY)) {
                applyActionMenuSelection((int) mouseX, (int) mouseY, menuX, menuY, mc.f_91074_);
                return true;
            }
            actionMenuOpen = !actionMenuOpen;
            statusLine = actionMenuOpen ? "Action list opened" : "Action list closed";
            return true;
        }

        // Runs for every button other than 1, so a left click on the open menu selects a row
        // before any radar handling.
        if (actionMenuOpen && insideActionMenu(mouseX, mouseY, menuX, menuY)) {
            applyActionMenuSelection((int) mouseX, (int) mouseY, menuX, menuY, mc.f_91074_);
            return true;
        }

        if (button != 0) {
            return super.m_6375_(mouseX, mouseY, button);
        }

        // Clicks outside the radar square fall through to the superclass; clicks inside the square
        // but outside the circle are consumed without effect.
        if (mouseX < radarX || mouseX > radarX + RADAR_SIZE || mouseY < radarY || mouseY > radarY + RADAR_SIZE) {
            return super.m_6375_(mouseX, mouseY, button);
        }

        double dxScreen = mouseX - centerX;
        double dzScreen = mouseY - centerY;
        if (dxScreen * dxScreen + dzScreen * dzScreen > radarRadius * radarRadius) {
            return true;
        }

        if (actionMode == ActionMode.PLACE_MARKER) {
            // Inverse of the blip mapping: screen pixels are scaled back to blocks. With radius 91
            // and range 180, a click 45.5 px right of centre gives dx = 0.5 * 180 = 90 blocks.
            // Max(1.0, ...) avoids dividing by zero.
            double dx = (dxScreen / Math.max(1.0, radarRadius)) * effectiveRange;
            double dz = (dzScreen / Math.max(1.0, radarRadius)) * effectiveRange;
            // The marker keeps the player's Y and its label numbers from the current marker count
            // plus one.
            RadarMarkerManager.addStaticMarker(mc.f_91074_, mc.f_91074_.m_20182_().m_82520_(dx, 0.0, dz), "MK-" + (RadarMarkerManager.markerCount() + 1));
            statusLine = "Marker placed";
            return true;
        }

        // The click position is ignored in this mode beyond being inside the circle; the target
        // comes from mc.f_91077_ and must be a LivingEntity other than the player.
        if (actionMode == ActionMode.TRACK_LOOK_TARGET) {
            if (mc.f_91077_ instanceof EntityHitResult hit && hit.m_82443_() instanceof LivingEntity living && living != mc.f_91074_) {
                RadarMarkerManager.addTrackedMarker(mc.f_91074_, living);
                statusLine = "Tracking " + living.m_7755_().getString();
            } else {
                statusLine = "Look at a mob first";
            }
            return true;
        }

        // INFO mode: picks the blip whose dot is nearest the cursor by squared pixel distance,
        // accepted only within 14 px; otherwise the selection is cleared.
        List<RadarBlip> blips = collectBlips(mc.f_91074_, centerX, centerY, radarRadius, effectiveRange);
        RadarBlip nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (RadarBlip blip : blips) {
            double ddx = blip.dotX - mouseX;
            double ddy = blip.dotY - mouseY;
            double dist = ddx * ddx + ddy * ddy;
            if (dist < nearestDist) {
                nearestDist = dist;
                nearest = blip;
            }
        }

        if (nearest != null && nearestDist <= 14.0 * 14.0) {
            selectedBlip = nearest;
            statusLine = "Selected: " + nearest.label;
        } else {
            selectedBlip = null;
            statusLine = "No target";
        }
        return true;
    }

    /**
     * At zoom 1.0 the quotient is 180; the zoom limits 0.4 and 4.0 give quotients 450 and 45,
     * passed to Mth.m_14008_ together with the bounds 24.0 and 320.0.
     */
    private double getEffectiveRange() {
        return Mth.m_14008_(180.0 / zoom, 24.0, 320.0);
    }

    /**
     * Builds blips in three passes and sorts them by horizontal world distance, nearest first. Dot
     * positions scale offset/range by radarRadius: with range 180 and radius 91, an entity 90
     * blocks east lands round(45.5) = 46 px right of centre. Offsets are passed through
     * Mth.m_14045_ with bounds of plus and minus radarRadius.
     */
    private List<RadarBlip> collectBlips(LocalPlayer player, int centerX, int centerY, int radarRadius, double range) {
        double rangeSqr = range * range;
        List<RadarBlip> out = new ArrayList<>();

        // Mobs are limited to 96 blocks above or below the player. Players in the full suit are
        // left to the suited-player loop below, which filters on horizontal distance only.
        List<LivingEntity> mobs = player.m_9236_().m_6443_(
            LivingEntity.class,
            player.m_20191_().m_82377_(range, 96.0, range),
            entity -> entity.m_6084_() && entity != player && !(entity instanceof Player other && Scp5000SuitUtil.isWearingFullSuit(other))
        );

        for (LivingEntity living : mobs) {
            double dx = living.m_20185_() - player.m_20185_();
            double dz = living.m_20189_() - player.m_20189_();
            double horizontalSqr = dx * dx + dz * dz;
            // The search box is square, so this trims mobs in its corners to the circular range.
            if (horizontalSqr > rangeSqr) {
                continue;
            }

            int dotX = centerX + Mth.m_14045_((int) Math.round((dx / range) * radarRadius), -radarRadius, radarRadius);
            int dotY = centerY + Mth.m_14045_((int) Math.round((dz / range) * radarRadius), -radarRadius, radarRadius);

            String type = entityTypePath(living);
            // Entity types whose registry path contains "096" get a distinct color from all other
            // mobs.
            int color = type.contains("096") ? 0xFFFD5C70 : 0xFF7BE8FF;

            out.add(new RadarBlip(
                "mob:" + living.m_20148_(),
                living.m_7755_().getString(),
                "Mob",
                dotX,
                dotY,
                Math.sqrt(horizontalSqr),
                living.m_20186_() - player.m_20186_(),
                color,
                true
            ));
        }

        // Suited players are taken from the level's player list with no vertical limit, only the
        // horizontal range check below.
        for (Player other : player.m_9236_().m_6907_()) {
            if (other == player || !other.m_6084_() || !Scp5000SuitUtil.isWearingFullSuit(other)) {
                continue;
            }

            double dx = other.m_20185_() - player.m_20185_();
            double dz = other.m_20189_() - player.m_20189_();
            double horizontalSqr = dx * dx + dz * dz;
            if (horizontalSqr > rangeSqr) {
                continue;
            }

            int dotX = centerX + Mth.m_14045_((int) Math.round((dx / range) * radarRadius), -radarRadius, radarRadius);
            int dotY = centerY + Mth.m_14045_((int) Math.round((dz / range) * radarRadius), -radarRadius, radarRadius);

            out.add(new RadarBlip(
                "scp5000:" + other.m_20148_(),
                "SCP-5000 " + other.m_7755_().getString(),
                "SCP-5000",
                dotX,
                dotY,
                Math.sqrt(horizontalSqr),
                other.m_20186_() - player.m_20186_(),
                0xFF8DFFCB,
                true
            ));
        }

        // Range and the 96-block vertical limit are handed to RadarMarkerManager.collectVisible,
        // which also supplies each marker's distance, Y offset, color and signal, so no distance
        // check is repeated here.
        for (RadarMarkerManager.MarkerContact marker : RadarMarkerManager.collectVisible(player, range, 96.0)) {
            double dx = marker.x() - player.m_20185_();
            double dz = marker.z() - player.m_20189_();

            int dotX = centerX + Mth.m_14045_((int) Math.round((dx / range) * radarRadius), -radarRadius, radarRadius);
            int dotY = centerY + Mth.m_14045_((int) Math.round((dz / range) * radarRadius), -radarRadius, radarRadius);

            String kindLabel = marker.tracked() ? "Tracked Marker" : "Marker";
            out.add(new RadarBlip(
                "marker:" + marker.id(),
                marker.label(),
                kindLabel,
                dotX,
                dotY,
                marker.horizontalDistance(),
                marker.yOffset(),
                marker.color(),
                marker.signal()
            ));
        }

        out.sort(Comparator.comparingDouble(value -> value.distance));
        return out;
    }

    /**
     * Falls back to "unknown" when the entity type has no registry key, so the "096" test above
     * never sees null.
     */
    private String entityTypePath(Entity entity) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        return id == null ? "unknown" : id.m_135815_();
    }

    private void renderActionMenu(GuiGraphics gui, int mouseX, int mouseY, int x, int y) {
        int width = 144;
        // One 14 px row per ActionMode plus 2 px padding top and bottom; with four modes this is
        // 60 px. insideActionMenu computes the same height.
        int height = 4 + ACTION_ROW_HEIGHT * ActionMode.values().length;

        gui.m_280509_(x, y, x + width, y + height, 0xE0081726);
        gui.m_280509_(x, y, x + width, y + 1, 0xCC46CFFF);
        gui.m_280509_(x, y + height - 1, x + width, y + height, 0xCC46CFFF);

        for (int i = 0; i < ActionMode.values().length; i++) {
            ActionMode mode = ActionMode.values()[i];
            int rowY0 = y + 2 + i * ACTION_ROW_HEIGHT;
            int rowY1 = rowY0 + ACTION_ROW_HEIGHT;

            boolean hovered = mouseX >= x + 2 && mouseX <= x + width - 2 && mouseY >= rowY0 && mouseY <= rowY1;
            boolean selected = mode == actionMode;

            // Hover highlighting takes precedence over the current-mode highlight; the current
            // mode keeps its brighter text color either way.
            if (hovered) {
                gui.m_280509_(x + 2, rowY0, x + width - 2, rowY1, 0x6A184060);
            } else if (selected) {
                gui.m_280509_(x + 2, rowY0, x + width - 2, rowY1, 0x4A18364C);
            }

            int color = selected ? 0xC6F1FF : 0x8FC2D9;
            gui.m_280056_(this.f_96547_, mode.label, x + 6, rowY0 + 3, color, false);
        }
    }

    private boolean insideActionMenu(double mouseX, double mouseY, int x, int y) {
        int width = 144;
        int height = 4 + ACTION_ROW_HEIGHT * ActionMode.values().length;
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    /**
     * Converts the click's Y into a row index: a click 30 px below menuY gives localY 28 and index
     * 2, TRACK_LOOK_TARGET. Clicks in the top padding or the bottom padding (index 4) return early
     * and leave the menu open.
     */
    private void applyActionMenuSelection(int mouseX, int mouseY, int menuX, int menuY, LocalPlayer player) {
        int localY = mouseY - menuY - 2;
        if (localY < 0) {
            return;
        }
        int index = localY / ACTION_ROW_HEIGHT;
        if (index < 0 || index >= ActionMode.values().length) {
            return;
        }

        ActionMode selected = ActionMode.values()[index];
        // CLEAR_MARKERS is a one-shot action rather than a mode: it clears immediately and returns
        // to INFO.
        if (selected == ActionMode.CLEAR_MARKERS) {
            RadarMarkerManager.clearMarkers(player);
            statusLine = "Markers cleared";
            actionMode = ActionMode.INFO;
        } else {
            actionMode = selected;
            statusLine = "Mode set: " + selected.label;
        }
        actionMenuOpen = false;
    }

    /**
     * Integer error-term line walk from (x0, y0) to (x1, y1), drawing one 1x1 cell per step; it
     * stops only when both coordinates reach the end point, stepping x, y or both each iteration.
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

    private static void drawCircle(GuiGraphics gui, int centerX, int centerY, int radius, int color) {
        // Approximates the circle with straight segments, about three per pixel of radius and at
        // least 20: 273 for the 91 px ring, 135 for the 45 px ring.
        int segments = Math.max(20, radius * 3);
        for (int i = 0; i < segments; i++) {
            double a0 = (double) i / segments * Math.PI * 2.0;
            double a1 = (double) (i + 1) / segments * Math.PI * 2.0;
            int x0 = centerX + (int) Math.round(Math.cos(a0) * radius);
            int y0 = centerY + (int) Math.round(Math.sin(a0) * radius);
            int x1 = centerX + (int) Math.round(Math.cos(a1) * radius);
            int y1 = centerY + (int) Math.round(Math.sin(a1) * radius);
            drawLine(gui, x0, y0, x1, y1, color);
        }
    }

    /**
     * Declaration order sets the menu row order and the index used by applyActionMenuSelection, so
     * reordering constants changes what each row does.
     */
    private enum ActionMode {
        INFO("INFO"),
        PLACE_MARKER("PLACE MARKER"),
        TRACK_LOOK_TARGET("TRACK LOOK TARGET"),
        CLEAR_MARKERS("CLEAR MARKERS");

        private final String label;

        ActionMode(String label) {
            this.label = label;
        }
    }

    /**
     * Immutable per-frame radar contact. Its id prefix decides its kind, and the full id
     * identifies the selected blip across frames.
     */
    private static final class RadarBlip {
        private final String id;
        private final String label;
        private final String kindLabel;
        private final int dotX;
        private final int dotY;
        private final double distance;
        private final double yOffset;
        private final int color;
        private final boolean signal;
        private final BlipKind kind;

        private RadarBlip(String id, String label, String kindLabel, int dotX, int dotY, double distance, double yOffset, int color, boolean signal) {
            this.id = id;
            this.label = label;
            this.kindLabel = kindLabel;
            this.dotX = dotX;
            this.dotY = dotY;
            this.distance = distance;
            this.yOffset = yOffset;
            this.color = color;
            this.signal = signal;
            // The prefixes match those written in collectBlips; any id without "marker:" or
            // "scp5000:" is treated as MOB.
            if (id.startsWith("marker:")) {
                this.kind = BlipKind.MARKER;
            } else if (id.startsWith("scp5000:")) {
                this.kind = BlipKind.SUIT;
            } else {
                this.kind = BlipKind.MOB;
            }
        }
    }

    private enum BlipKind {
        MOB,
        MARKER,
        SUIT
    }
}

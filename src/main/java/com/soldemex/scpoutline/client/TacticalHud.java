/*
 * Draws the suit HUD from shared primitives: text writes a string with the game font, panel draws
 * a gradient box with edge lines and accent marks, and meter draws a 12-segment bar. goggles,
 * suitStatus and suitPower read the head-slot item through Scp5000SuitUtil, and compass reads the
 * player's yaw. Each places its panels, meters and labels from the given screen size, shrinking or
 * hiding parts on small screens.
 */
package com.soldemex.scpoutline.client;

import com.soldemex.scpoutline.config.ScpBalanceConfig;
import com.soldemex.scpoutline.util.Scp5000SuitUtil;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** Small reusable drawing primitives for the suit interface. */
public final class TacticalHud {
    private TacticalHud() {
    }

    private static void text(GuiGraphics gui, String value, int x, int y, int color) {
        gui.m_280056_(Minecraft.m_91087_().f_91062_, value, x, y, color, false);
    }

    public static void panel(GuiGraphics gui, int x, int y, int width, int height, int accent) {
        // The four strips draw a top line, a bottom line, a 2 by 12 accent tick at the top left
        // and a 12 by 2 accent bar at the bottom right.
        gui.m_280024_(x, y, x + width, y + height, 0xE009151D, 0xB003080E);
        gui.m_280509_(x, y, x + width, y + 1, 0x803B5966);
        gui.m_280509_(x, y + height - 1, x + width, y + height, 0x503B5966);
        gui.m_280509_(x, y, x + 2, y + 12, accent);
        gui.m_280509_(x + width - 12, y + height - 2, x + width, y + height, accent);
    }

    public static void meter(GuiGraphics gui, int x, int y, int width, int percent, int fill) {
        int segments = 12;
        int gap = 2;
        // Segments share the width left after eleven 2-unit gaps: width 158 gives (158 - 22) / 12
        // = 11 each, at least 1.
        int segment = Math.max(1, (width - gap * (segments - 1)) / segments);
        for (int i = 0; i < segments; i++) {
            int left = x + i * (segment + gap);
            // Segment i lights when percent reaches (i + 1) * 100 / 12 in integer maths, giving
            // thresholds 8, 16, 25 up to 91 and 100; 50% lights six segments, and only 100% lights
            // all twelve.
            int color = percent >= (i + 1) * 100 / segments ? fill : 0x7030444A;
            gui.m_280509_(left, y, left + segment, y + 5, color);
        }
    }

    public static void goggles(GuiGraphics gui, LocalPlayer player, int w, int h,
                               int contacts, boolean enabled) {
        int battery = Scp5000SuitUtil.getBatteryPercent(player.m_6844_(EquipmentSlot.HEAD));
        // Text is drawn at half scale, so sw and sh are the screen size in scaled units: w = 320
        // gives sw = 640, and right-aligned text ends 12 units from the edge.
        float s = 0.5F;
        int sw = Math.round(w / s);
        int sh = Math.round(h / s);
        gui.m_280168_().m_85836_();
        try {
            gui.m_280168_().m_85841_(s, s, 1.0F);
        // Contacts are zero-padded to two digits; when disabled the label reads OFFLINE and a
        // centred hint 20 units below the middle shows the empty-cell notice at 0% battery,
        // otherwise the standby hint.
        String state = enabled
                ? "SCRAMBLE / " + String.format(Locale.ROOT, "%02d", contacts)
                : "SCRAMBLE / OFFLINE";
        text(gui, state, 12, 10, enabled ? 0x96B4D2CF : 0xC0E5AA87);
        String label = battery + "%";
        text(gui, label, sw - Minecraft.m_91087_().f_91062_.m_92895_(label) - 12, 10,
                battery <= 15 ? 0xB0E5AA87 : 0x96B4D2CF);
            if (!enabled) {
                String ready = battery == 0 ? "CELL EMPTY / RECHARGE REQUIRED" : "STANDBY / SHIFT + M";
                text(gui, ready, (sw - Minecraft.m_91087_().f_91062_.m_92895_(ready)) / 2,
                        sh / 2 + 20, 0xFFE5AA87);
            }
        } finally {
            gui.m_280168_().m_85849_();
        }
    }

    public static void suitStatus(GuiGraphics gui, LocalPlayer player, int w, int h,
                                  boolean night, boolean stealth, boolean repair, int contacts) {
        ItemStack suit = player.m_6844_(EquipmentSlot.HEAD);
        int health = Scp5000SuitUtil.getSuitIntegrity(suit);
        int alert = Scp5000SuitUtil.getHackProgress(suit);
        // Warning accent when integrity is below 30 or hack progress above 70; the same thresholds
        // colour their text lines.
        int accent = health < 30 || alert > 70 ? 0xFFFF8874 : 0xFF65D5ED;
        int sx = 8;
        int sy = 106;
        // Screens narrower than 480 or shorter than 300 get a smaller panel and meter and lose the
        // repair, contacts and key-hint lines.
        boolean compact = w < 480 || h < 300;
        panel(gui, sx, sy, compact ? 152 : 178, compact ? 77 : 99, accent);
        text(gui, "SCP-5000 // SYSTEMS", sx + 9, sy + 8, 0xC4F4FF);
        text(gui, "INTEGRITY  " + health + "%", sx + 9, sy + 23,
                health < 30 ? 0xFF997C : 0x8ACEDD);
        meter(gui, sx + 9, sy + 36, compact ? 132 : 158, health, accent);
        // Security is shown as the inverse of hack progress: progress 25 reads 75%.
        text(gui, "SECURITY   " + (100 - alert) + "%", sx + 9, sy + 47,
                alert > 70 ? 0xFF997C : 0x8ACEDD);
        text(gui, "NV " + (night ? "ON" : "--") + " / CLOAK " + (stealth ? "ON" : "--"),
                sx + 9, sy + 60, 0xA3D8E2);
        if (!compact) {
            text(gui, "REPAIR " + (repair ? "AUTO" : "MANUAL") + " / CONTACTS " + contacts,
                    sx + 9, sy + 76, 0x76AAB7);
            text(gui, "N:NV  B:CLOAK  SHIFT+B:REPAIR",
                    sx + 9, sy + 87, 0x597A85);
        }
        if (Scp5000SuitUtil.isUnderTakeover(suit)) {
            String warning = "SECURITY BREACH / CONTROL LOST";
            // Centred as if the text were 180 wide, never closer than 8 to the left edge.
            text(gui, warning, Math.max(8, (w - 180) / 2), h - 65, 0xFF766D);
        }
    }

    public static void suitPower(GuiGraphics gui, LocalPlayer player, int w,
                                 boolean night, boolean stealth) {
        ItemStack suit = player.m_6844_(EquipmentSlot.HEAD);
        int percent = Scp5000SuitUtil.getBatteryPercent(suit);
        int drain = ScpBalanceConfig.suitBaseDrainPerSecond()
                + (night ? ScpBalanceConfig.suitNightVisionDrainPerSecond() : 0)
                + (stealth ? ScpBalanceConfig.suitStealthDrainPerSecond() : 0);
        // Raw battery over the drain, with drain floored at 1 so it never divides by zero: 1500
        // over 10 is 150 seconds, shown as RESERVE ~02:30; a zero drain shows the idle text
        // instead.
        int seconds = Scp5000SuitUtil.getBattery(suit) / Math.max(1, drain);
        String endurance = drain == 0
                ? "RESERVE / IDLE"
                : String.format(Locale.ROOT, "RESERVE ~%02d:%02d", seconds / 60, seconds % 60);
        // The 132-wide panel sits 142 from the right edge, leaving a 10-unit margin.
        int x = w - 142;
        int color = percent <= 15 ? 0xFFFF9B78 : 0xFF75DFED;
        panel(gui, x, 10, 132, 48, color);
        text(gui, "POWER / " + percent + "%", x + 9, 18,
                percent <= 15 ? 0xFFB195 : 0xBAEAF1);
        meter(gui, x + 9, 31, 114, percent, color);
        text(gui, endurance, x + 9, 42, 0x6799A6);
    }

    /** A compass strip showing the cardinal directions within 60 degrees of the view. */
    public static void compass(GuiGraphics gui, LocalPlayer player, int w) {
        // Hidden below width 420. One degree of heading is one unit on screen, so a tick 30
        // degrees right of the view sits at centre + 30.
        if (w < 420) return;
        int centre = w / 2;
        float yaw = Mth.m_14177_(player.m_146908_());
        gui.m_280509_(centre - 68, 9, centre + 68, 27, 0x70040F17);
        // Ticks every 15 degrees from -180 to 165, so -180 and 180 are not drawn twice; only those
        // within 60 degrees of the view are drawn, inside the 136-wide strip.
        for (int degrees = -180; degrees < 180; degrees += 15) {
            float delta = Mth.m_14177_(degrees - yaw);
            if (Math.abs(delta) > 60) continue;
            int x = centre + Math.round(delta);
            gui.m_280509_(x, 12, x + 1, degrees % 90 == 0 ? 18 : 15, 0x9084BDCE);
            // Multiples of 90 get longer ticks and a letter: 0 is S, 90 W, -90 E and -180 N.
            if (degrees % 90 == 0) {
                String direction = degrees == 0 ? "S"
                        : degrees == 90 ? "W"
                        : degrees == -90 ? "E"
                        : "N";
                text(gui, direction, x - 2, 19, 0xB9E8F1);
            }
        }
        // A fixed 3-wide marker above the strip's centre shows the current heading.
        gui.m_280509_(centre - 1, 8, centre + 2, 11, 0xFF8FE5EF);
    }
}

/*
 * Draws a procedurally generated scramble mask over a face rectangle given in screen coordinates.
 * random() is a deterministic hash of seed, time cycle and a per-shape salt. draw() uses it to lay
 * overlapping blocks across the face, then scattered outlined frames and short scan fragments on
 * top. The same inputs always give the same pattern, so a seed's mask holds still within a cycle
 * and changes when ageTicks reaches the next one. Shapes are clipped to the face bounds plus a
 * margin, and the closing calls in the finally block run even on the early return for small faces.
 */
package com.soldemex.scpoutline.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

public final class ScrambleMaskPattern {

    private ScrambleMaskPattern() {
    }

    /**
     * Mixes the three ints with multiplies and xor-shifts, keeps the low 16 bits and divides by
     * 65535, so results lie in 0..1 inclusive. Callers keep their salt ranges apart (blocks below
     * 256, frames 500 to 617, fragments from 900) so shapes do not share values.
     */
    private static float random(int seed, int cycle, int salt) {
        int value = seed ^ cycle * 0x9E3779B9 ^ salt * 0x632BE5AB;
        value ^= value >>> 16;
        value *= 0x7FEB352D;
        value ^= value >>> 15;
        value *= 0x846CA68B;
        value ^= value >>> 16;
        return (value & 0xFFFF) / 65535.0F;
    }

    public static void draw(GuiGraphics gui, int centerX, int centerY, int width, int height,
                            float ageTicks, int seed, int screenWidth, int screenHeight, double scale) {
        // Face bounds are in GUI units; the mask is drawn in physical pixels.
        float scissorScale = (float) Math.max(1.0D, scale);
        int pixelWidth = Math.round(width * scissorScale);
        int pixelHeight = Math.round(height * scissorScale);
        if (pixelWidth <= 0 || pixelHeight <= 0) {
            return;
        }

        // Clip to the face bounds plus a margin so the mask does not spill far outside the head.
        int innerMarginX = Math.max(1, Math.round(width * 0.30F));
        int innerMarginY = Math.max(1, Math.round(height * 0.25F));
        int left = Math.max(0, centerX - width / 2 - innerMarginX);
        int top = Math.max(0, centerY - height / 2 - innerMarginY);
        int right = Math.min(screenWidth, centerX + (width + 1) / 2 + innerMarginX);
        int bottom = Math.min(screenHeight, centerY + (height + 1) / 2 + innerMarginY);
        if (left >= right || top >= bottom) {
            return;
        }

        gui.m_280588_(left, top, right, bottom);
        gui.m_280168_().m_85836_();
        try {
            // From here on shapes use coordinates centred on the face and spanning -pixelWidth/2
            // to pixelWidth/2, matching the centre and 1/scissorScale values passed to these two
            // calls.
            gui.m_280168_().m_252880_(centerX, centerY, 0.0F);
            gui.m_280168_().m_85841_(1.0F / scissorScale, 1.0F / scissorScale, 1.0F);
            // cycle comes from ageTicks over four and glitchCycle from ageTicks over two, so
            // blocks and frames change half as often as fragments and ghost outlines.
            int cycle = Mth.m_14143_(ageTicks / 4.0F);
            int glitchCycle = Mth.m_14143_(ageTicks / 2.0F);

            // One cell per 9 pixels, 1 to 8 per axis: a 40-pixel face gives 4 columns of 10.
            int columns = Math.max(1, Math.min(8, pixelWidth / 9));
            int rows = Math.max(1, Math.min(8, pixelHeight / 9));
            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    int index = row * columns + column;
                    int cellLeft = -pixelWidth / 2 + column * pixelWidth / columns;
                    int cellBottom = -pixelHeight / 2 + row * pixelHeight / rows;
                    int cellRight = -pixelWidth / 2 + (column + 1) * pixelWidth / columns;
                    int cellTop = -pixelHeight / 2 + (row + 1) * pixelHeight / rows;
                    int cellWidth = cellRight - cellLeft;
                    int cellHeight = cellTop - cellBottom;
                    // Each cell grows into a square at least as large as its longer side and up to
                    // 65% of its shorter side larger; shifting it left and down by at most size
                    // minus the cell size keeps the original cell covered, so together the squares
                    // hide the whole face.
                    int size = Math.max(cellWidth, cellHeight)
                            + Math.round(random(seed, cycle, index * 4) * Math.min(cellWidth, cellHeight) * 0.65F);
                    cellLeft -= Math.round(random(seed, cycle, index * 4 + 1) * (size - cellWidth));
                    cellBottom -= Math.round(random(seed, cycle, index * 4 + 2) * (size - cellHeight));
                    cellRight = cellLeft + size;
                    cellTop = cellBottom + size;
                    gui.m_280509_(cellLeft, cellBottom, cellRight, cellTop, 0xFF031315);
                }
            }

            // Too small for the outlined frames and scan fragments.
            if (pixelWidth < 4 || pixelHeight < 4) {
                return;
            }

            // Outlined square frames scattered over the face; the first four are pinned to the edges.
            int perimeterSeedBase = 500;
            // Faces under 16 pixels on either side get five frames instead of twenty; frame i
            // takes its salts from 500 + i * 6.
            int arcCount = pixelWidth >= 16 && pixelHeight >= 16 ? 20 : 5;
            for (int i = 0; i < arcCount; i++) {
                int di = perimeterSeedBase + i * 6;
                // Width is 10% to 46% of the face width and at least 3; height stays within 10% of
                // the width, and every fourth frame is forced square.
                int arcWidth = Math.max(3, Math.round(pixelWidth * (0.10F + random(seed, cycle, di) * 0.36F)));
                int arcHeight = Math.max(3, Math.round(arcWidth * (0.90F + random(seed, cycle, di + 1) * 0.20F)));
                if (i % 4 == 0) {
                    arcHeight = arcWidth;
                }

                // Offsets are fractions of the face size within about ±0.475; frames 0 to 3
                // override one axis with ±0.48 so that one sits near each side.
                float px = (random(seed, cycle, di + 2) - 0.5F) * 0.95F;
                float py = (random(seed, cycle, di + 3) - 0.5F) * 0.95F;
                if (i == 0) px = -0.48F;
                if (i == 1) px = 0.48F;
                if (i == 2) py = -0.48F;
                if (i == 3) py = 0.48F;
                int arcLeft = Math.round(px * pixelWidth) - arcWidth / 2;
                int arcBottom = Math.round(py * pixelHeight) - arcHeight / 2;

                // Every fifth frame is filled one unit inside its outline with the block colour.
                if (i % 5 == 0) {
                    gui.m_280509_(arcLeft + 1, arcBottom + 1, arcLeft + arcWidth - 1, arcBottom + arcHeight - 1, 0xFF031315);
                }
                int edgeAlpha = i % 3 == 0 ? 0xD0D3E5E5 : 0xA0ACC9CA;
                outline(gui, arcLeft, arcBottom, arcLeft + arcWidth, arcBottom + arcHeight, edgeAlpha);

                // Offset ghost outline on some frames every third glitch cycle.
                if (i % 4 == 1 && glitchCycle % 3 == 0) {
                    outline(gui, arcLeft + 2, arcBottom - 1, arcLeft + arcWidth + 2, arcBottom + arcHeight - 1, 0x607FADAE);
                }
            }

            // Short horizontal scan fragments.
            int fragmentCount = Math.min(48, Math.max(8, pixelWidth * pixelHeight / 120));
            for (int i = 0; i < fragmentCount; i++) {
                // Positions may reach slightly past the face (factors 1.15 and 1.12); anything
                // beyond the margin is cut by the clip.
                int fx = Math.round((random(seed, glitchCycle, i + 900) - 0.5F) * pixelWidth * 1.15F);
                int fy = Math.round((random(seed, glitchCycle, i + 1000) - 0.5F) * pixelHeight * 1.12F);
                // Length is 1.5% to 10.5% of the face width and at least 1; every fourth fragment
                // uses the other colour.
                int length = Math.max(1, Math.round(pixelWidth * (0.015F + random(seed, glitchCycle, i + 1100) * 0.09F)));
                gui.m_280509_(fx, fy, fx + length, fy + 1, i % 4 == 0 ? 0xB0B9D4D4 : 0x5073A2A5);
            }
        } finally {
            gui.m_280168_().m_85849_();
            gui.m_280618_();
        }
    }

    /**
     * Four one-unit bars along the inside of the rectangle, so the frame never passes the given
     * bounds; corners are painted twice.
     */
    private static void outline(GuiGraphics gui, int left, int top, int right, int bottom, int color) {
        gui.m_280509_(left, top, right, top + 1, color);
        gui.m_280509_(left, bottom - 1, right, bottom, color);
        gui.m_280509_(left, top, left + 1, bottom, color);
        gui.m_280509_(right - 1, top, right, bottom, color);
    }
}

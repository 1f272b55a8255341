/*
 * Converts a point to integer screen coordinates by applying a combined matrix, dividing by w and
 * mapping normalized device coordinates onto a width by height area, with null when the point
 * cannot be placed.
 */
package com.soldemex.scpoutline.client;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public final class ScreenProjection {
    private ScreenProjection() {
    }

    public static int[] project(Matrix4f transform, double x, double y, double z, int width, int height) {
        if (width <= 0 || height <= 0) return null;
        Vector4f clip = transform.transform(new Vector4f((float) x, (float) y, (float) z, 1.0F));
        // A w at or below 0.01 means the point is behind or almost at the camera plane.
        if (!Float.isFinite(clip.w) || clip.w <= 0.01F) return null;
        float nx = clip.x / clip.w;
        float ny = clip.y / clip.w;
        if (!Float.isFinite(nx) || !Float.isFinite(ny)) return null;
        // Clamp NDC so vertices near a frustum plane do not produce huge screen coordinates.
        nx = Math.max(-4.0F, Math.min(4.0F, nx));
        ny = Math.max(-4.0F, Math.min(4.0F, ny));
        // x maps -1..1 onto 0..width; y is flipped so ny = 1 is the top: ny = 0 with height 240
        // gives 120. After clamping, results range from -1.5 to 2.5 times the size.
        return new int[]{
                Math.round((nx + 1.0F) * width * 0.5F),
                Math.round((1.0F - ny) * height * 0.5F)
        };
    }
}

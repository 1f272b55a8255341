// Stand-in for the game's RenderSystem class: keeps the render state it is given, draws nothing.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import org.joml.Matrix4f;

public class RenderSystem {
    private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final int[] shaderTextures = new int[12];
    private static final int[] viewport = new int[4];
    private static Matrix4f projectionMatrix = new Matrix4f();
    private static boolean blend;
    private static boolean depthTest = true;
    private static Supplier<ShaderInstance> shader;

    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static boolean isBlendEnabled() { return blend; }
    /**
     * The blend function calls, like depthMask and the cull toggles below, do nothing here,
     * whereas in the game they set that GL state.
     */
    public static void defaultBlendFunc() { }
    public static void blendFunc(int src, int dst) { }
    public static void enableDepthTest() { depthTest = true; }
    public static void disableDepthTest() { depthTest = false; }
    public static boolean isDepthTestEnabled() { return depthTest; }
    public static void depthMask(boolean mask) { }
    public static void enableCull() { }
    public static void disableCull() { }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static float[] getShaderColor() {
        return shaderColor;
    }

    public static void setShaderTexture(int unit, int textureId) {
        shaderTextures[unit] = textureId;
    }

    /**
     * Both arguments are ignored, so getShaderTexture keeps giving the old ID for that unit; the
     * game looks the texture up and binds its ID to the unit.
     */
    public static void setShaderTexture(int unit, net.minecraft.resources.ResourceLocation texture) {
    }

    public static int getShaderTexture(int unit) {
        return shaderTextures[unit];
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier;
    }

    public static ShaderInstance getShader() {
        return shader == null ? null : shader.get();
    }

    public static void viewport(int x, int y, int width, int height) {
        viewport[0] = x;
        viewport[1] = y;
        viewport[2] = width;
        viewport[3] = height;
    }

    public static int[] getViewport() {
        return viewport;
    }

    public static Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    public static void setProjectionMatrix(Matrix4f matrix) {
        projectionMatrix = new Matrix4f(matrix);
    }
}

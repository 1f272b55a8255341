/*
 * Installs or removes the scramble_vision post-processing chain on the game renderer depending on
 * the active flag. A load is attempted only while no chain is present, and attempts are spaced at
 * least five seconds apart by the static nextAttempt time.
 */
package com.soldemex.scpoutline.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;

public final class ScrambleVisionEffect {
    private static final ResourceLocation EFFECT =
            new ResourceLocation("scpoutline", "shaders/post/scramble_vision.json");
    private static long nextAttempt;

    private ScrambleVisionEffect() {
    }

    public static void update(boolean active) {
        GameRenderer renderer = Minecraft.m_91087_().f_91063_;
        PostChain current = renderer.m_109149_();
        // ours is true only when the current chain's name equals EFFECT's string form, so a
        // different chain is neither removed nor replaced.
        boolean ours = current != null && EFFECT.toString().equals(current.m_110022_());
        if (!active) {
            // Only remove the chain we installed.
            if (ours) renderer.m_109086_();
            return;
        }
        // Retry loading at most every five seconds instead of every frame.
        if (current == null && System.nanoTime() >= nextAttempt) {
            nextAttempt = System.nanoTime() + 5_000_000_000L;
            renderer.m_109128_(EFFECT);
        }
    }
}

// Stand-in for the game's BufferUploader class: accepts finished buffers and counts draws, draws nothing.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    private static int draws;

    // drawWithShader
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        draws++;
    }

    public static int drawCount() {
        return draws;
    }
}

// Stand-in for the game's TextureTarget class: only what the mod calls, with plain real state.
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends com.mojang.blaze3d.pipeline.RenderTarget {
}

// Stand-in for the game's RenderTarget class: only what the mod calls, with plain real state.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
}

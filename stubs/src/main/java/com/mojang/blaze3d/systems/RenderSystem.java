// Stand-in for the game's RenderSystem class: only what the mod calls, with plain real state.
package com.mojang.blaze3d.systems;

public class RenderSystem {
}

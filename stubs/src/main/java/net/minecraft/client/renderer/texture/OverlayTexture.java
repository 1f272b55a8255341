// Stand-in for the game's OverlayTexture class: only what the mod calls, with plain real state.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}

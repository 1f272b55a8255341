// Stand-in for the game's BlockEntityRenderDispatcher class: only what the mod calls, with plain real state.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}

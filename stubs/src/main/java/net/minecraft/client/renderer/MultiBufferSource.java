// Stand-in for the game's MultiBufferSource interface: only what the mod calls, with plain real state.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}

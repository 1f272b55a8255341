// Stand-in for the game's RenderType class: only what the mod calls, with plain real state.
package net.minecraft.client.renderer;

public class RenderType {
}

// Stand-in for the game's Frustum class: only what the mod calls, with plain real state.
package net.minecraft.client.renderer.culling;

public class Frustum {
}

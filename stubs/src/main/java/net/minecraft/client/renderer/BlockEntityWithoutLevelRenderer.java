// Stand-in for the game's BlockEntityWithoutLevelRenderer class: only what the mod calls, with plain real state.
package net.minecraft.client.renderer;

public class BlockEntityWithoutLevelRenderer {
}

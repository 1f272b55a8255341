// Stand-in for the game's PostChain class: only what the mod calls, with plain real state.
package net.minecraft.client.renderer;

public class PostChain {
}

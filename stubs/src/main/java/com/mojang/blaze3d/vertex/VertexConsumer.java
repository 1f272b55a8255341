// Stand-in for the game's VertexConsumer interface: only what the mod calls, with plain real state.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}

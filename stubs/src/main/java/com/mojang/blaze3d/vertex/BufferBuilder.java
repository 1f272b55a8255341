// Stand-in for the game's BufferBuilder class: only what the mod calls, with plain real state.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements com.mojang.blaze3d.vertex.VertexConsumer {
}

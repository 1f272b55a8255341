// Stand-in for the game's DefaultVertexFormat class: only what the mod calls, with plain real state.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
}

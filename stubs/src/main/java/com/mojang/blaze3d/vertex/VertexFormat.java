// Stand-in for the game's VertexFormat class: only what the mod calls, with plain real state.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode {
        ;
    }
}

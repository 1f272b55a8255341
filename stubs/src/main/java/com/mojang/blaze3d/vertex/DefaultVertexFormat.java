// Stand-in for the game's DefaultVertexFormat class: the vertex layouts the mod names.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85817_ = new VertexFormat("position_tex"); // POSITION_TEX
}

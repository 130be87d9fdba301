// Stand-in for Blaze3D's DefaultVertexFormat (the game is not served here). Not the game's code.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /**
     * Holds no elements, unlike the game's format.
     */
    public static final VertexFormat POSITION_TEX_COLOR_NORMAL = new VertexFormat();
}

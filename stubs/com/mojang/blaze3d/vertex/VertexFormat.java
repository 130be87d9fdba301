// Stand-in for Blaze3D's VertexFormat (the game is not served here): names a layout only. Not the
// game's code.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode {
        QUADS
    }
}

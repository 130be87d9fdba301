// Stand-in for Blaze3D's MeshData (the game is not served here): the built vertices, each x, y, z,
// u, v, red, green, blue, alpha, and the normal's x, y, z. Not the game's code.
package com.mojang.blaze3d.vertex;

import java.util.List;

public record MeshData(List<float[]> vertices) {
    public int quads() {
        return vertices.size() / 4;
    }
}

// Stand-in for Blaze3D's BufferBuilder (the game is not served here): keeps each vertex it is given.
// Not the game's code.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class BufferBuilder {
    private final List<float[]> vertices = new ArrayList<>();

    public BufferBuilder addVertex(float x, float y, float z) {
        // Unset elements keep these defaults; the game's throws on missing elements.
        vertices.add(new float[] {x, y, z, 0, 0, 1, 1, 1, 1, 0, 1, 0});
        return this;
    }

    public BufferBuilder setUv(float u, float v) {
        return set(3, u, v);
    }

    public BufferBuilder setColor(float red, float green, float blue, float alpha) {
        return set(5, red, green, blue, alpha);
    }

    public BufferBuilder setNormal(float x, float y, float z) {
        return set(9, x, y, z);
    }

    private BufferBuilder set(int from, float... values) {
        System.arraycopy(values, 0, vertices.getLast(), from, values.length);
        return this;
    }

    /**
     * Null when no vertex was added.
     */
    @Nullable
    public MeshData build() {
        return vertices.isEmpty() ? null : new MeshData(List.copyOf(vertices));
    }
}

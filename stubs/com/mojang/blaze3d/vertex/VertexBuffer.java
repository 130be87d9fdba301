// Stand-in for Blaze3D's VertexBuffer (the game is not served here): nothing reaches a GPU; each draw
// is kept in DRAWS with the shader state it was made with, so a run can show what was drawn. Not the
// game's code.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public class VertexBuffer implements AutoCloseable {
    public enum Usage {
        STATIC
    }

    public record Draw(ShaderInstance shader, MeshData mesh, Matrix4f modelView, float[] color, ResourceLocation texture, boolean fog) {
    }

    public static final List<Draw> DRAWS = new ArrayList<>();

    private MeshData mesh;

    public VertexBuffer(Usage usage) {
    }

    public void bind() {
    }

    public static void unbind() {
    }

    public void upload(MeshData mesh) {
        this.mesh = mesh;
    }

    public void drawWithShader(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        DRAWS.add(new Draw(shader, mesh, new Matrix4f(modelView), RenderSystem.getShaderColor().clone(), RenderSystem.getShaderTexture(), FogRenderer.fog));
    }

    @Override
    public void close() {
        mesh = null;
    }
}

// Stand-in for Blaze3D's RenderSystem (the game is not served here): keeps the shader state that draws
// are made with. Not the game's code.
package com.mojang.blaze3d.systems;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    private static ShaderInstance shader;
    private static final float[] shaderColor = {1, 1, 1, 1};
    private static ResourceLocation shaderTexture;

    public static ShaderInstance getShader() {
        return shader;
    }

    public static void setShader(ShaderInstance instance) {
        shader = instance;
    }

    public static float[] getShaderColor() {
        return shaderColor;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    /**
     * Unit is ignored; the game's keeps a texture per unit.
     */
    public static void setShaderTexture(int unit, ResourceLocation texture) {
        shaderTexture = texture;
    }

    public static ResourceLocation getShaderTexture() {
        return shaderTexture;
    }
}

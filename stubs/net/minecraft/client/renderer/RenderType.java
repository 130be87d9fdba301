// Stand-in for Minecraft's RenderType (the game is not served here): setting one up selects its
// shader. Not the game's code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

public class RenderType {
    private static final RenderType CLOUDS = new RenderType("clouds");
    private static final RenderType CLOUDS_DEPTH_ONLY = new RenderType("clouds_depth_only");

    private final ShaderInstance shader;

    private RenderType(String name) {
        this.shader = new ShaderInstance(name);
    }

    public static RenderType clouds() {
        return CLOUDS;
    }

    public static RenderType cloudsDepthOnly() {
        return CLOUDS_DEPTH_ONLY;
    }

    public void setupRenderState() {
        RenderSystem.setShader(shader);
    }

    public void clearRenderState() {
        RenderSystem.setShader(null);
    }
}

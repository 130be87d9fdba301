// Stand-in for Minecraft's LevelRenderer (the game is not served here): renderClouds is the mod's mixin
// target; the game's own clouds are not rebuilt, so it draws nothing. Not the game's code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Matrix4f;

public class LevelRenderer {
    public void renderClouds(PoseStack poseStack, Matrix4f modelViewMatrix, Matrix4f projectionMatrix, float partialTick, double camX, double camY, double camZ) {
    }
}

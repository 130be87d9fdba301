/*
 * Hooks the start of LevelRenderer's renderClouds with the same parameters. When the check passes,
 * it passes them on with the renderer itself and then cancels, so none of the game's code after
 * the hook runs. Otherwise it returns and the game draws as usual.
 */
package mod.lwhrvw.cloud_layers.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import mod.lwhrvw.cloud_layers.CloudLayers;

import net.minecraft.client.renderer.LevelRenderer;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class LevelRendererMixin {
    /**
     * Draws the layers in place of the game's clouds while the mod is enabled and clouds are fancy.
     */
    @Inject(method = "renderClouds", at = @At("HEAD"), cancellable = true)
    private void cloud_layers$renderClouds(PoseStack poseStack, Matrix4f modelViewMatrix, Matrix4f projectionMatrix, float tickDelta, double x, double y, double z, CallbackInfo ci) {
        if (CloudLayers.config.isModEnabled() && CloudLayers.isFancyEnabled()) {
            // The cast through Object lets the mixin class, which is no LevelRenderer at compile
            // time, pass the renderer it is merged into.
            CloudLayers.renderClouds((LevelRenderer) (Object) this, poseStack, modelViewMatrix, projectionMatrix, tickDelta, x, y, z);
            ci.cancel();
        }
    }
}

/*
 * Settings that CloudLayers reads; the custom layers and conditions replace the resource-loaded
 * ones only while useCustomConditions returns true.
 */
package mod.lwhrvw.cloud_layers;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public interface ICloudLayersConfig {
    boolean isModEnabled();

    int getHeightOffset();

    boolean useWorldOffset();

    boolean useWorldTime();

    int getCloudRenderDistance();

    boolean useVanillaFog();

    Map<ResourceLocation, Layer> getCustomLayers();

    Map<ResourceLocation, List<LayerManager.Conditions>> getCustomConditions();

    boolean useCustomConditions();
}

/*
 * Holds the mod's shared state (the active config plus one layer manager, texture map manager and
 * cloud renderer) and drives it. loadConfig stores the config and, when custom conditions are on,
 * takes the layers from it. loadResources otherwise reads layers from resources, then rebuilds the
 * texture maps and drops cached cloud meshes. renderClouds passes each frame's visible layers to
 * the renderer. loadConfig must run before any other method here, since they all read config.
 */
package mod.lwhrvw.cloud_layers;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Tuple;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloudLayers {
    public final static String MOD_ID = "cloud_layers";
    public final static String MOD_NAME = "CloudLayers";
    public final static Logger LOG = LoggerFactory.getLogger(MOD_NAME);
    public static final Minecraft MC = Minecraft.getInstance();
    public static ICloudLayersConfig config;
    public static CloudRenderer cloudRenderer = new CloudRenderer();
    public static LayerManager layerManager = new LayerManager();
    public static MapManager mapManager = new MapManager();

    /**
     * Config goes first, so that loadResources sees the new useCustomConditions value when it
     * decides where the layers come from.
     */
    public static void reloadConfig(ICloudLayersConfig configuration) {
        loadConfig(configuration);
        loadResources(MC.getResourceManager());
    }

    public static void loadConfig(ICloudLayersConfig configuration) {
        config = configuration;
        if (config.useCustomConditions()) {
            layerManager.loadLayers(config.getCustomLayers());
            layerManager.setConditions(config.getCustomConditions());
        }
    }

    public static void loadResources(ResourceManager manager) {
        if (!config.useCustomConditions()) {
            layerManager.loadLayersWithinDirectory(manager, "layers");
            layerManager.setConditionsFromResources(manager);
        }
        // Texture maps are rebuilt from whichever layers are now loaded, and the cached meshes are
        // closed so that no layer keeps a mesh built from old settings.
        mapManager.clearTextureMaps();
        mapManager.addTextureMaps(layerManager.getTextureMaps());
        mapManager.loadTextureMaps(manager);
        cloudRenderer.clearLayerRenders();
    }

    public static long getWorldTime() {
        // Needs a loaded level, since MC.level is read without a null check.
        if (config.useWorldTime()) return MC.level.getDayTime();
        return MC.level.getGameTime();
    }

    private static int getWorldOffset() {
        if (!config.useWorldOffset()) return 0;
        // Example: a horizon height of 93 gives (93 - 63) / 1.5 = 20, truncated toward zero.
        return (int) ((MC.level.getLevelData().getHorizonHeight(MC.level) - 63) / 1.5);
    }

    public static int getHeightOffset() {
        return config.getHeightOffset() + getWorldOffset();
    }

    public static int getRenderDistance() {
        // A configured distance of 0 means following the game's render distance: 10 gives (int)
        // 16.0 = 16 and 12 gives 19, while 16 jumps to max(16, 20) = 20 and 24 stays 24.
        if (config.getCloudRenderDistance() == 0) {
            int worldDistance = MC.options.renderDistance().get();
            if (worldDistance <= 12) return (int) (worldDistance * 1.6);
            else return Math.max(worldDistance, 20);
        }
        return config.getCloudRenderDistance();
    }

    public static boolean isFancyEnabled() {
        return MC.options.getCloudsType() == CloudStatus.FANCY;
    }

    public static void renderClouds(LevelRenderer levelRenderer, PoseStack poseStack, Matrix4f modelViewMatrix, Matrix4f projectionMatrix, float tickDelta, double x, double y, double z) {
        Vec3 cloudColor = MC.level.getCloudColor(tickDelta);
        List<Tuple<Layer, Double>> layerAndVisibility = layerManager.getVisibleLayers(MC.level, tickDelta);
        CloudRenderer.MixinParameters params = new CloudRenderer.MixinParameters(levelRenderer, poseStack, modelViewMatrix, projectionMatrix, getWorldTime(), tickDelta, x, y, z, cloudColor);
        cloudRenderer.renderAll(layerAndVisibility, params);
    }

    public static ResourceLocation withCLNamespace(String location) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, location);
    }
}

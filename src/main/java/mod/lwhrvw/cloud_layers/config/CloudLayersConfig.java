/*
 * Holds the user's settings as public fields that AutoConfig saves and edits, and hands them to
 * the rest of the mod through the ICloudLayersConfig getters. Most getters return a field as it
 * is. The two custom getters decode their JSON text again on every call, through one shared
 * helper. So edits to the text take effect at the next read, and text that does not decode gives
 * an empty map instead of an error.
 */
package mod.lwhrvw.cloud_layers.config;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.util.List;
import java.util.Map;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;

import mod.lwhrvw.cloud_layers.CloudLayers;
import mod.lwhrvw.cloud_layers.ICloudLayersConfig;
import mod.lwhrvw.cloud_layers.Layer;
import mod.lwhrvw.cloud_layers.LayerManager;

import net.minecraft.resources.ResourceLocation;

@Config(name = CloudLayers.MOD_ID)
public class CloudLayersConfig implements ConfigData, ICloudLayersConfig {
    /**
     * Reads a JSON object whose keys are resource ids, each mapped to a layer; getCustomLayers
     * decodes customLayers with it.
     */
    private static final Codec<Map<ResourceLocation, Layer>> LAYERS_CODEC = Codec.unboundedMap(ResourceLocation.CODEC, Layer.CODEC);

    public boolean modEnabled = true;
    public int heightOffset = 0;
    public boolean useWorldOffset = false;
    public boolean useWorldTime = false;
    /**
     * Left at 0, the cloud distance follows the game's (the tests show 12 gives 19); a set value
     * such as 5 is used as is.
     */
    public int cloudRenderDistance = 0;
    public boolean useVanillaFog = true;
    public boolean useCustomConditions = false;
    /**
     * Layer id to layer, as in the files under assets/cloud_layers/layers.
     */
    public String customLayers = "{}";
    /**
     * Dimension id to conditions, as in assets/cloud_layers/layers.json.
     */
    public String customConditions = "{}";

    @Override
    public boolean isModEnabled() {
        return modEnabled;
    }

    @Override
    public int getHeightOffset() {
        return heightOffset;
    }

    @Override
    public boolean useWorldOffset() {
        return useWorldOffset;
    }

    @Override
    public boolean useWorldTime() {
        return useWorldTime;
    }

    @Override
    public int getCloudRenderDistance() {
        return cloudRenderDistance;
    }

    @Override
    public boolean useVanillaFog() {
        return useVanillaFog;
    }

    @Override
    public Map<ResourceLocation, Layer> getCustomLayers() {
        return decode(LAYERS_CODEC, customLayers);
    }

    @Override
    public Map<ResourceLocation, List<LayerManager.Conditions>> getCustomConditions() {
        return decode(LayerManager.CODEC, customConditions);
    }

    @Override
    public boolean useCustomConditions() {
        return useCustomConditions;
    }

    /**
     * Text that doesn't decode gives an empty map.
     */
    private static <T> Map<ResourceLocation, T> decode(Codec<Map<ResourceLocation, T>> codec, String json) {
        try {
            // Malformed text such as an unclosed bracket throws JsonParseException, while
            // well-formed text the codec rejects gives an empty result; both end in Map.of(). As
            // the tests show, one layer without a height fails the whole map, not only its entry.
            return codec.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).result().orElse(Map.of());
        } catch (JsonParseException e) {
            return Map.of();
        }
    }
}

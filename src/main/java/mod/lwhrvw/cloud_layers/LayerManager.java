/*
 * Chooses which cloud layers to draw and how strongly, from two sets of data: layer definitions
 * keyed by id, loaded from JSON files in a directory, and per-dimension condition lists read from
 * layers.json. getVisibleLayers walks the current dimension's conditions, multiplies their weather
 * and time-of-day factors into a 0..1 visibility, and pairs each layer that exists and is visible
 * with that value. Layers and conditions load independently, so a condition that names an unknown
 * layer is skipped only when queried. getTextureMaps lists every texture the loaded layers use.
 */
package mod.lwhrvw.cloud_layers;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Tuple;

public class LayerManager {
    public record Weather(boolean clear, boolean rain, boolean thunder) {
        public static final Codec<Weather> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.BOOL.fieldOf("clear").forGetter(Weather::clear),
                Codec.BOOL.fieldOf("rain").forGetter(Weather::rain),
                Codec.BOOL.fieldOf("thunder").forGetter(Weather::thunder)
        ).apply(instance, Weather::new));

        /**
         * Splits the sky into three shares that sum to 1: thunder, rain without thunder, and
         * clear. With rain 1 and thunder 0.25 these are 0.25, 0.75 and 0, so a rule allowing rain
         * and thunder gets 1 and one allowing only clear gets 0.
         */
        public double getVisibility(ClientLevel level, float partialTick) {
            float thunderLevel = level.getThunderLevel(partialTick);
            float rainLevel = level.getRainLevel(partialTick) - thunderLevel;
            float clearLevel = 1f - rainLevel - thunderLevel;

            double visibility = 0;

            if (this.clear()) visibility += clearLevel;
            if (this.rain()) visibility += rainLevel;
            if (this.thunder()) visibility += thunderLevel;

            return visibility;
        }
    }

    public record Time(int start, int end) {
        public static final Codec<Time> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.intRange(0, 24000).fieldOf("start").forGetter(Time::start),
                Codec.intRange(0, 24000).fieldOf("end").forGetter(Time::end)
        ).apply(instance, Time::new));

        /**
         * Works on the 24000-tick day, measuring from start forward with wraparound. For start
         * 23000 and end 1000 the range is 2000 ticks, so time 23050 is 50 in and returns 0.5
         * during the 100-tick fade-in.
         */
        public double getVisibility(ClientLevel level, float partialTick) {
            final int FADE = 100;
            final int time = ((int) level.getDayTime()) % 24000;
            final int distance = (time - this.start + 24000) % 24000;
            final int rangeLength = (this.end - this.start + 24000) % 24000;

            // Equal start and end, including 0 and 24000, mean the layer is visible all day.
            if (rangeLength == 0) return 1;

            if (distance <= rangeLength) {
                if (distance < FADE) return distance / (double) FADE; // fade in
                int distanceFromEnd = rangeLength - distance;
                if (distanceFromEnd < FADE) return distanceFromEnd / (double) FADE; // fade out
                return 1;
            } else {
                return 0;
            }
        }
    }

    public record Conditions (ResourceLocation layer, Optional<Weather> weather, Optional<Time> time) {
        public static final Codec<Conditions> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ResourceLocation.CODEC.fieldOf("layer").forGetter(Conditions::layer),
                Weather.CODEC.optionalFieldOf("weather").forGetter(Conditions::weather),
                Time.CODEC.optionalFieldOf("time").forGetter(Conditions::time)
        ).apply(instance, Conditions::new));

        /**
         * Each condition that is present multiplies the result, an absent one counts as 1, and the
         * product is clamped into 0..1.
         */
        public double getVisibility(ClientLevel level, float partialTick) {
            double visibility = 1D;

            if (weather().isPresent()) visibility *= weather().get().getVisibility(level, partialTick);
            if (time().isPresent()) visibility *= time().get().getVisibility(level, partialTick);

            return Math.clamp(visibility, 0, 1);
        }
    }

    /**
     * Keyed by dimension id and replaced as a whole, never merged.
     */
    private Map<ResourceLocation, List<Conditions>> conditions = Map.of();
    private final HashMap<ResourceLocation, Layer> layers = new HashMap<>();

    public void setConditions(Map<ResourceLocation, List<Conditions>> conditions) {
        this.conditions = conditions;
    }

    /**
     * Expects a JSON object mapping dimension ids to arrays of condition objects.
     */
    public static final Codec<Map<ResourceLocation, List<Conditions>>> CODEC = Codec.unboundedMap(ResourceLocation.CODEC, Conditions.CODEC.listOf());

    /**
     * A parse failure clears all conditions instead of keeping the previous set.
     */
    private void setConditionsFromJson(JsonElement jsonElement) {
        DataResult<Map<ResourceLocation, List<Conditions>>> result = CODEC.parse(JsonOps.INSTANCE, jsonElement);
        if (result.isSuccess() && result.result().isPresent()) {
            this.setConditions(result.result().get());
        }
        else {
            this.setConditions(Map.of());
        }
    }

    /**
     * If layers.json is missing the current conditions stay as they are, while an unreadable file
     * clears them.
     */
    public void setConditionsFromResources(ResourceManager manager) {
        final ResourceLocation RESOURCE = CloudLayers.withCLNamespace("layers.json");

        Optional<Resource> resource = manager.getResource(RESOURCE);
        if (resource.isPresent()) {
            JsonElement json = getJsonFromResource(resource.get());
            if (json != null) {
                this.setConditionsFromJson(json);
            } else {
                this.setConditions(Map.of());
            }
        }
    }

    /**
     * Logs the error and returns null on an I/O or JSON syntax error, so callers must check for
     * null.
     */
    private JsonElement getJsonFromResource(Resource resource) {
        try (BufferedReader reader = resource.openAsReader()) {
            return JsonParser.parseReader(reader);
        } catch (IOException | JsonParseException ignored) {
            CloudLayers.LOG.error("Could not load layers.json");
        }
        return null;
    }

    private List<Conditions> getConditionsForDimension(ResourceLocation dimensionID) {
        if (conditions != null && conditions.containsKey(dimensionID)) {
            return conditions.get(dimensionID);
        } else return List.of();
    }

    /**
     * Entries follow the order of the dimension's condition list, a layer named twice appears
     * twice, and layers with zero visibility are left out.
     */
    public List<Tuple<Layer, Double>> getVisibleLayers(ClientLevel level, float partialTick) {
        ArrayList<Tuple<Layer, Double>> visible = new ArrayList<>();
        ResourceLocation dimensionID = level.dimension().location();

        for (Conditions layerConditions : this.getConditionsForDimension(dimensionID)) {
            ResourceLocation layerID = layerConditions.layer();
            double visibility = layerConditions.getVisibility(level, partialTick);
            if (this.layers.containsKey(layerID) && visibility > 0D)
                visible.add(new Tuple<>(this.layers.get(layerConditions.layer()), visibility));
        }

        return visible;
    }

    /**
     * loadLayer and loadLayers only add or overwrite entries, so removing layers that no longer
     * exist requires this.
     */
    public void clearLayers() {
        this.layers.clear();
    }

    public void loadLayer(ResourceLocation layerID, Layer newLayer) {
        this.layers.put(layerID, newLayer);
    }

    public void loadLayers(Map<ResourceLocation, Layer> newLayers) {
        this.layers.putAll(newLayers);
    }

    /**
     * Only files in this mod's namespace are used, and each one's id comes from fileToId, which
     * drops the directory prefix and the .json extension; files that fail to decode are skipped
     * without a message.
     */
    public void loadLayersWithinDirectory(ResourceManager manager, String directory) {
        FileToIdConverter finder = FileToIdConverter.json(directory);
        finder.listMatchingResources(manager).forEach((location, resource) -> {
            if (location.getNamespace().equals(CloudLayers.MOD_ID)) {
                JsonElement json = getJsonFromResource(resource);
                DataResult<Layer> result = Layer.CODEC.parse(JsonOps.INSTANCE, json);
                if (result.isSuccess() && result.result().isPresent()) {
                    this.loadLayer(finder.fileToId(location), result.result().get());
                }
            }
        });
    }

    /**
     * Textures shared by several layers appear once per use.
     */
    public List<ResourceLocation> getTextureMaps() {
        return layers.values().stream()
                .flatMap(layer -> layer.getTextureMaps().stream())
                .toList();
    }
}

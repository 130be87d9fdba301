/*
 * Checks how LayerManager decides which layers show, and how much. Time fades over its window by
 * day time, and Weather splits the level's rain and thunder into clear, rain and thunder shares.
 * Conditions multiply those shares and clamp at zero, and getVisibleLayers walks a dimension's
 * conditions in order against the loaded layers. The last test follows setConditionsFromResources
 * through a present, absent, unreadable, invalid and malformed layers.json. JUnit makes a new
 * instance per test, so each test gets its own level field; each test also builds its own manager.
 */
package mod.lwhrvw.cloud_layers;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import mod.lwhrvw.cloud_layers.LayerManager.Conditions;
import mod.lwhrvw.cloud_layers.LayerManager.Time;
import mod.lwhrvw.cloud_layers.LayerManager.Weather;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Tuple;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class LayerManagerTest {
    private static final ResourceLocation HIGH = CloudLayers.withCLNamespace("high");
    /**
     * A layer giving only its height, decoded the same way as resource files.
     */
    private static final Layer HIGH_LAYER = Layer.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"height\": 300}")).result().orElseThrow();
    private final ClientLevel level = new ClientLevel(ResourceLocation.parse("overworld"));

    /**
     * Sets the level's day time, then reads the window's visibility at partial tick 0.
     */
    private double at(Time time, long dayTime) {
        level.dayTime = dayTime;
        return time.getVisibility(level, 0F);
    }

    @Test
    void timeOfDayFadesInAndOutWrapsPastMidnightAndCanLastAllDay() {
        Time morning = new Time(1000, 2000);
        // 50 ticks past the start already gives half visibility.
        assertEquals(0.5, at(morning, 1050));
        assertEquals(1, at(morning, 1500));
        // Day time past 24000 wraps: 25950 counts as 1950, 50 ticks before the end, giving 0.5.
        assertEquals(0.5, at(morning, 24000 + 1950));
        assertEquals(0, at(morning, 2500));
        // An end below the start spans midnight, so 0 falls inside and 12000 outside.
        Time night = new Time(23000, 1000);
        assertEquals(1, at(night, 0));
        assertEquals(0, at(night, 12000));
        // A window from 0 to 24000 covers the whole day with no fade.
        assertEquals(1, at(new Time(0, 24000), 12345));
    }

    @Test
    void weatherSharesCountThunderOutOfRain() {
        level.rainLevel = 1F;
        level.thunderLevel = 0.6F;
        // The rain share 0.4 is rain level 1 less thunder 0.6, thunder's share is 0.6, and clear,
        // 1 less rain, is 0.
        assertEquals(0.4, new Weather(false, true, false).getVisibility(level, 0F), 1e-6);
        assertEquals(0.6, new Weather(false, false, true).getVisibility(level, 0F), 1e-6);
        assertEquals(0, new Weather(true, false, false).getVisibility(level, 0F), 1e-6);
    }

    @Test
    void conditionsMultiplyAndClampToZero() {
        level.rainLevel = 0.5F;
        level.dayTime = 1050;
        // Clear weather 0.5 times the window's 0.5 at day time 1050 gives 0.25.
        assertEquals(0.25, new Conditions(HIGH, Optional.of(new Weather(true, false, false)), Optional.of(new Time(1000, 2000))).getVisibility(level, 0F), 1e-6);
        // Thunder above rain leaves a negative rain share.
        level.rainLevel = 0.2F;
        level.thunderLevel = 0.6F;
        // Rain 0.2 less thunder 0.6 is -0.4, which the clamp turns into 0.
        assertEquals(0, new Conditions(HIGH, Optional.of(new Weather(false, true, false)), Optional.empty()).getVisibility(level, 0F));
    }

    @Test
    void visibleLayersKeepConditionOrderAndLeaveOutUnknownAndInvisibleLayers() {
        // The same as the high layer except for height 100.
        Layer low = new Layer(100, false, 12F, List.of(0D, 0D), List.of(0D, 0D), HIGH_LAYER.color(), HIGH_LAYER.opacity(), HIGH_LAYER.thickness());
        ResourceLocation lowId = CloudLayers.withCLNamespace("low");
        LayerManager manager = new LayerManager();
        manager.loadLayers(Map.of(HIGH, HIGH_LAYER, lowId, low));
        // Day time 6000 lies outside the 13000 to 23000 window, so that high entry gets no
        // visibility.
        level.dayTime = 6000;
        manager.setConditions(Map.of(level.dimension().location(), List.of(
                new Conditions(lowId, Optional.empty(), Optional.empty()),
                new Conditions(CloudLayers.withCLNamespace("unknown"), Optional.empty(), Optional.empty()),
                new Conditions(HIGH, Optional.empty(), Optional.of(new Time(13000, 23000))),
                new Conditions(HIGH, Optional.empty(), Optional.empty()))));

        // The result follows condition order: low, then the high entry with no time. The unknown
        // id and the invisible entry are skipped, so high appears once.
        assertEquals(List.of(low, HIGH_LAYER), manager.getVisibleLayers(level, 0F).stream().map(Tuple::getA).toList());
        // A dimension with no conditions gives an empty list.
        assertEquals(List.of(), manager.getVisibleLayers(new ClientLevel(ResourceLocation.parse("the_nether")), 0F));
    }

    @Test
    void layersJsonAbsentKeepsConditionsWhileUnreadableOrInvalidClearsThem(@TempDir Path pack) throws IOException {
        Path layersJson = Files.createDirectories(pack.resolve("assets/cloud_layers")).resolve("layers.json");
        Files.writeString(layersJson, "{\"minecraft:overworld\": [{\"layer\": \"cloud_layers:high\"}]}");
        LayerManager manager = new LayerManager();
        // loadLayer adds one layer, which the conditions then name.
        manager.loadLayer(HIGH, HIGH_LAYER);
        manager.setConditionsFromResources(new ResourceManager(List.of(pack)));
        assertEquals(1, manager.getVisibleLayers(level, 0F).size());

        // With no layers.json in any pack, the earlier conditions stay in place.
        manager.setConditionsFromResources(new ResourceManager(List.of()));
        assertEquals(1, manager.getVisibleLayers(level, 0F).size());

        // A resource pointing at a file that doesn't exist, so opening it fails.
        ResourceManager unreadable = new ResourceManager(List.of()) {
            @Override
            public Optional<Resource> getResource(ResourceLocation location) {
                return Optional.of(new Resource(pack.resolve("gone.json")));
            }
        };
        manager.setConditionsFromResources(unreadable);
        // A failed read clears the conditions.
        assertEquals(0, manager.getVisibleLayers(level, 0F).size());

        // Conditions are restored first, so the next check shows the invalid file clearing them.
        manager.setConditionsFromResources(new ResourceManager(List.of(pack)));
        // A number where an id belongs: valid JSON that the codec rejects.
        Files.writeString(layersJson, "{\"minecraft:overworld\": [{\"layer\": 5}]}");
        manager.setConditionsFromResources(new ResourceManager(List.of(pack)));
        assertEquals(0, manager.getVisibleLayers(level, 0F).size());

        Files.writeString(layersJson, "{\"minecraft:overworld\": [{\"layer\": \"cloud_layers:high\"}]}");
        manager.setConditionsFromResources(new ResourceManager(List.of(pack)));
        // Malformed JSON also clears the conditions.
        Files.writeString(layersJson, "{\"minecraft:overworld\": [");
        manager.setConditionsFromResources(new ResourceManager(List.of(pack)));
        assertEquals(0, manager.getVisibleLayers(level, 0F).size());
    }
}

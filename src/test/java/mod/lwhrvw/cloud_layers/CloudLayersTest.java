/*
 * Before each test, puts a fresh config into CloudLayers and a new overworld level into the shared
 * game instance. Each test then changes one field at a time to see what CloudLayers' frame-wide
 * getters and the config's JSON getters return.
 */
package mod.lwhrvw.cloud_layers;

import java.util.List;
import java.util.Map;

import mod.lwhrvw.cloud_layers.config.CloudLayersConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The config options that act on every frame, and the config's custom JSON.
 */
class CloudLayersTest {
    private static final Minecraft MC = Minecraft.getInstance();
    private final CloudLayersConfig config = new CloudLayersConfig();

    @BeforeEach
    void setUp() {
        CloudLayers.config = config;
        MC.level = new ClientLevel(ResourceLocation.parse("overworld"));
    }

    @Test
    void renderDistanceFollowsTheGamesUnlessSet() {
        MC.options.renderDistance().set(12);
        // With no distance set, the cloud distance is derived from the game's: 12 gives 19 and 13
        // gives 20.
        assertEquals(19, CloudLayers.getRenderDistance());
        MC.options.renderDistance().set(13);
        assertEquals(20, CloudLayers.getRenderDistance());
        config.cloudRenderDistance = 5;
        // A set value replaces the derived one.
        assertEquals(5, CloudLayers.getRenderDistance());
    }

    @Test
    void worldOffsetAndWorldTimeFollowTheConfig() {
        MC.level.getLevelData().horizonHeight = 93;
        MC.level.dayTime = 100;
        MC.level.gameTime = 5000;
        config.heightOffset = 5;
        // With useWorldOffset off, only heightOffset counts and the horizon height of 93 is
        // ignored; the time is gameTime.
        assertEquals(5, CloudLayers.getHeightOffset());
        assertEquals(5000, CloudLayers.getWorldTime());
        config.useWorldOffset = true;
        config.useWorldTime = true;
        // With both options on, heightOffset 5 and horizonHeight 93 give 25, and the time switches
        // to dayTime.
        assertEquals(25, CloudLayers.getHeightOffset());
        assertEquals(100, CloudLayers.getWorldTime());
    }

    @Test
    void customJsonDecodesOrGivesEmptyMaps() {
        config.customLayers = "{\"cloud_layers:a\": {\"height\": 10}}";
        config.customConditions = "{\"minecraft:overworld\": [{\"layer\": \"cloud_layers:a\"}]}";
        assertEquals(10, config.getCustomLayers().get(CloudLayers.withCLNamespace("a")).height());
        assertEquals(List.of(CloudLayers.withCLNamespace("a")), config.getCustomConditions().get(ResourceLocation.parse("overworld")).stream().map(LayerManager.Conditions::layer).toList());
        // A layer with no height fails the whole layer map, and the unclosed conditions text fails
        // to parse at all.
        config.customLayers = "{\"cloud_layers:a\": {}}";
        config.customConditions = "{\"minecraft:overworld\": [";
        assertEquals(Map.of(), config.getCustomLayers());
        assertEquals(Map.of(), config.getCustomConditions());
    }
}

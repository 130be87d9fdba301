/*
 * Runs the mod's NeoForge entry point once against a fresh event bus, then checks each stage it
 * wires up: the config file and screen, the single client reload listener, the layers, conditions
 * and texture maps that listener loads, one frame's draw calls, and saving the config screen. The
 * tests share the static game instance, its resource manager and level, and the listeners captured
 * at start, so each test sets the level and resources it needs. restoreConfig turns
 * useCustomConditions off again, so a test that saves custom conditions doesn't change the layers
 * later tests see.
 */
package mod.lwhrvw.cloud_layers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import me.shedaniel.autoconfig.AutoConfig;

import mod.lwhrvw.cloud_layers.config.CloudLayersConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.joml.Matrix4f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Mod start, resource reload, the frame and the config screen, joined as the loader and the game join them.
 */
class CloudLayersNeoforgeTest {
    private static final Path CONFIG_FILE = Path.of("config", "cloud_layers.json");
    private static final Minecraft MC = Minecraft.getInstance();
    private static List<ResourceManagerReloadListener> reloadListeners;

    @BeforeAll
    static void startMod() throws IOException {
        // With no file present, the mod writes its defaults at start, which the first test reads
        // back.
        Files.deleteIfExists(CONFIG_FILE);
        IEventBus modBus = BusBuilder.builder().build();
        new CloudLayersNeoforge(modBus);
        // Registering the class sends the bus's events to its static handlers, so the event posted
        // next collects the reload listener the mod adds.
        modBus.register(CloudLayersNeoforge.class);
        // The listeners are kept so reload can run them directly, as the game would on a resource
        // reload.
        reloadListeners = modBus.post(new RegisterClientReloadListenersEvent()).getListeners();
    }

    @AfterEach
    void restoreConfig() {
        CloudLayersNeoforge.CONFIG.useCustomConditions = false;
    }

    @Test
    void modStartWritesDefaultConfigAndRegistersScreenAndReloader() throws IOException {
        assertTrue(Files.readString(CONFIG_FILE).contains("\"modEnabled\": true"));
        assertSame(CloudLayersNeoforge.CONFIG, CloudLayers.config);
        assertTrue(ModLoadingContext.get().getExtensionPoint(IConfigScreenFactory.class).isPresent());
        // Exactly one listener, so a second registration would show up here.
        assertEquals(1, reloadListeners.size());
        assertInstanceOf(CloudLayersNeoforge.ResourceReloader.class, reloadListeners.getFirst());
    }

    @Test
    void resourceReloadReadsLayersConditionsAndTextureMaps(@TempDir Path pack) throws Exception {
        reload(pack);
        // Heights follow the layers.json order; the broken layer has no height, never loads and is
        // left out, and low shows because the level is clear.
        assertEquals(List.of(300.0, 150.0), visibleHeights());
        // The opaque red texel written at (0, 0) comes back as red, green, blue, alpha.
        assertArrayEquals(new int[] {255, 0, 0, 255}, CloudLayers.mapManager.get(CloudLayers.withCLNamespace("textures/noise.png")).orElseThrow().get(0, 0));
    }

    @Test
    void frameDrawsVisibleLayersFarToNearInADepthAndAColourPass(@TempDir Path pack) throws Exception {
        reload(pack);
        // Half rain leaves the low layer's clear-weather share at 0.5.
        MC.level.rainLevel = 0.5F;
        // DRAWS records every draw; clearing it leaves only this frame's.
        VertexBuffer.DRAWS.clear();
        // A camera at height 100 puts the layers at 300 and 150 above it by 200 and 50 blocks.
        CloudLayers.renderClouds(new LevelRenderer(), new PoseStack(), new Matrix4f(), new Matrix4f(), 0F, 0, 100, 0);

        List<VertexBuffer.Draw> draws = VertexBuffer.DRAWS;
        // Each layer gets a depth-only pass and then a colour pass, the farther high layer first.
        assertEquals(List.of("clouds_depth_only", "clouds", "clouds_depth_only", "clouds"), draws.stream().map(draw -> draw.shader().name()).toList());
        // The high layer, 200 blocks above the camera, comes before the low one 50 blocks above.
        assertEquals(200F, draws.get(0).mesh().vertices().getFirst()[1]);
        assertEquals(48F, draws.get(2).mesh().vertices().getFirst()[1]);
        assertTrue(draws.get(0).mesh().quads() > 0 && draws.get(2).mesh().quads() > 0);
        // The low layer shows only in clear weather, here half of it: alpha is its square.
        assertEquals(1F, draws.get(1).color()[3]);
        assertEquals(0.25F, draws.get(3).color()[3]);
        assertEquals(CloudLayers.withCLNamespace("textures/cell.png"), draws.get(3).texture());
    }

    @Test
    void configScreenSaveWritesTheFileAndAppliesCustomLayers() throws Exception {
        // Only the mod's own resources, so the custom layer's texture can only be there if saving
        // reloads resources.
        MC.resourceManager = new ResourceManager(List.of(modResources()));
        MC.level = new ClientLevel(ResourceLocation.parse("overworld"));
        IConfigScreenFactory factory = ModLoadingContext.get().getExtensionPoint(IConfigScreenFactory.class).orElseThrow();
        AutoConfig.ConfigScreen<?> screen = (AutoConfig.ConfigScreen<?>) factory.createScreen(new ModContainer(), new Screen());
        // Edits go to the holder's config object, which save writes out and applies.
        CloudLayersConfig config = (CloudLayersConfig) screen.holder.getConfig();
        config.useCustomConditions = true;
        config.customLayers = "{\"cloud_layers:custom\": {\"height\": 50, \"opacity\": {\"texture\": \"cloud_layers:textures/cell.png\", \"multiply\": [0, 0, 0, 1]}}}";
        config.customConditions = "{\"minecraft:overworld\": [{\"layer\": \"cloud_layers:custom\"}]}";
        // save stands for the screen's save button: the file is written, then the custom layers
        // and conditions are applied.
        screen.save();

        assertTrue(Files.readString(CONFIG_FILE).contains("\"useCustomConditions\": true"));
        // With useCustomConditions on, only the custom layer at 50 shows.
        assertEquals(List.of(50.0), visibleHeights());
        // Resources were reloaded too: the custom layer's texture map is loaded.
        assertTrue(CloudLayers.mapManager.get(CloudLayers.withCLNamespace("textures/cell.png")).isPresent());
    }

    private static Path modResources() throws Exception {
        // The directory or jar the mod's classes load from, which also holds its resources.
        return Path.of(CloudLayers.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    /**
     * Lays a pack with a high layer (opacity from a texture map), a low one shown in clear weather
     * and a broken one over the mod's resources, and runs the reload listeners in a clear overworld.
     */
    private static void reload(Path pack) throws Exception {
        // getParent gives assets/cloud_layers, under which the layer files, layers.json and
        // textures go.
        Path assets = Files.createDirectories(pack.resolve("assets/cloud_layers/layers")).getParent();
        Files.writeString(assets.resolve("layers/high.json"), "{\"height\": 300, \"opacity\": {\"texture\": \"cloud_layers:textures/noise.png\", \"multiply\": [1, 0, 0, 0]}}");
        Files.writeString(assets.resolve("layers/low.json"), "{\"height\": 150, \"thickness\": 4}");
        // No height, so this layer fails to decode and is dropped.
        Files.writeString(assets.resolve("layers/broken.json"), "{\"scale\": 4}");
        // Unclosed JSON, and no condition names it; the reload must still finish.
        Files.writeString(assets.resolve("layers/typo.json"), "{\"height\": 250");
        Files.writeString(assets.resolve("layers.json"), """
                {"minecraft:overworld": [{"layer": "cloud_layers:high"}, {"layer": "cloud_layers:broken"},
                  {"layer": "cloud_layers:low", "weather": {"clear": true, "rain": false, "thunder": false}}]}""");
        BufferedImage noise = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
        // Opaque red at texel (0, 0), read back by the reload test.
        noise.setRGB(0, 0, 0xFFFF0000);
        ImageIO.write(noise, "png", Files.createDirectories(assets.resolve("textures")).resolve("noise.png").toFile());

        MC.resourceManager = new ResourceManager(List.of(modResources(), pack));
        reloadListeners.forEach(listener -> listener.onResourceManagerReload(MC.getResourceManager()));
        // A new level after the reload replaces any rain an earlier test set.
        MC.level = new ClientLevel(ResourceLocation.parse("overworld"));
    }

    private static List<Double> visibleHeights() {
        // getA is the layer; the visibility in getB is dropped.
        return CloudLayers.layerManager.getVisibleLayers(MC.level, 0F).stream().map(layer -> layer.getA().height()).toList();
    }
}

/*
 * Checks Layer.CODEC's defaults and failures, the day-length bound in the Conditions codec, and
 * how texture maps are collected, loaded into CloudLayers.mapManager and sampled by Layer's
 * getters. The texture test writes a 2 by 1 PNG into a temporary pack. It then clears the shared
 * map manager, registers the layer's maps and loads them before sampling, and the values depend on
 * that order.
 */
package mod.lwhrvw.cloud_layers;

import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Layer and texture map decoding, and the values texture maps give.
 */
class LayerTest {
    private static <T> DataResult<T> parse(Codec<T> codec, String json) {
        return codec.parse(JsonOps.INSTANCE, JsonParser.parseString(json));
    }

    @Test
    void decodingFillsDefaultsForMissingOrInvalidFieldsAndNeedsHeight() {
        // scale is a string and color has only three values; both fall back to their defaults
        // instead of failing.
        Layer layer = parse(Layer.CODEC, "{\"height\": 120, \"scale\": \"big\", \"color\": [1, 0, 0]}").result().orElseThrow();
        assertEquals(new Layer(120, false, 12F, List.of(0D, 0D), List.of(0D, 0D), Either.right(List.of(1F, 1F, 1F, 1F)), Either.right(1F), Either.right(0F)), layer);
        // A layer made only of defaults is fast; the textured layer below is not.
        assertTrue(layer.isFast());
        // Height has no default, so leaving it out fails the decode.
        assertFalse(parse(Layer.CODEC, "{\"scale\": 4}").isSuccess());
        // An end of 24001, past a day's 24000 ticks, is rejected.
        assertFalse(parse(LayerManager.Conditions.CODEC, "{\"layer\": \"cloud_layers:a\", \"time\": {\"start\": 0, \"end\": 24001}}").isSuccess());
    }

    @Test
    void textureMapsChainThroughAddAndAreAllListed(@TempDir Path pack) throws IOException {
        Path textures = Files.createDirectories(pack.resolve("assets/cloud_layers/textures"));
        BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        // ARGB, so alpha 40, red 10, green 20, blue 30, as the assertion below reads back.
        image.setRGB(0, 0, 0x280A141E);
        image.setRGB(1, 0, 0x5032465A);
        ImageIO.write(image, "png", textures.resolve("a.png").toFile());
        Layer layer = parse(Layer.CODEC, """
                {"height": 0,
                 "color": {"texture": "cloud_layers:textures/a.png", "multiply": [1, 1, 1, 1], "scale": 2},
                 "opacity": {"texture": "cloud_layers:textures/missing.png", "multiply": [1, 1, 1, 1], "add": 0.5},
                 "thickness": {"texture": "cloud_layers:textures/a.png", "multiply": [1, 0, 0, 0],
                   "add": {"texture": "cloud_layers:textures/a.png", "multiply": [0, 0, 0, 2], "add": 0.5}}}""").result().orElseThrow();
        ResourceLocation a = CloudLayers.withCLNamespace("textures/a.png");
        ResourceLocation missing = CloudLayers.withCLNamespace("textures/missing.png");
        // The list follows color, opacity, then thickness and its add chain, keeping duplicates.
        assertEquals(List.of(a, missing, a, a), layer.getTextureMaps());
        assertFalse(layer.isFast());

        CloudLayers.mapManager.clearTextureMaps();
        CloudLayers.mapManager.addTextureMaps(layer.getTextureMaps());
        CloudLayers.mapManager.loadTextureMaps(new ResourceManager(List.of(pack)));

        // Channels come back red, green, blue, alpha; cell -1 at scale 2 is texel -1, which wraps to 1.
        assertArrayEquals(new int[] {10, 20, 30, 40}, CloudLayers.mapManager.get(a).orElseThrow().get(2, -1));
        // Texel 1 holds 50, 70, 90 with alpha 80, each over 255; multiplying by all ones keeps
        // them.
        assertEquals(List.of(50 / 255F, 70 / 255F, 90 / 255F, 80 / 255F), Layer.getRGBA(layer.color(), -1, 0, 0));
        // Red 10 times 1, plus the add map's alpha 40 times 2, each over 255, plus the final 0.5.
        assertEquals(10 / 255F + 40 / 255F * 2 + 0.5F, Layer.getValue(layer.thickness(), 0, 0, 0), 1e-6);
        // A missing texture gives 0, its add chain included.
        assertTrue(CloudLayers.mapManager.get(missing).isEmpty());
        assertEquals(0F, Layer.getValue(layer.opacity(), 0, 0, 0));
    }
}

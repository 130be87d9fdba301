package mod.lwhrvw.cloud_layers;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mod.lwhrvw.cloud_layers.CloudRenderer.CloudCell;
import mod.lwhrvw.cloud_layers.config.CloudLayersConfig;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.util.Tuple;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CloudRendererTest {
    private final CloudLayersConfig config = new CloudLayersConfig();

    @BeforeEach
    void setUp() {
        // Distance 1 keeps meshes small enough to count their vertices.
        config.cloudRenderDistance = 1;
        CloudLayers.config = config;
        // DRAWS is static and shared, so it is cleared for each test to count only its own draws.
        VertexBuffer.DRAWS.clear();
    }

    private static Layer layer(String json) {
        return Layer.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).result().orElseThrow();
    }

    /**
     * Draws the layers, each fully visible, from a camera at (x, y, z), and gives each layer's mesh
     * from its colour pass.
     */
    private static List<List<float[]>> render(double x, double y, double z, Layer... layers) {
        // Copied into an ArrayList so renderAll gets a modifiable list.
        List<Tuple<Layer, Double>> visible = new ArrayList<>(Arrays.stream(layers).map(layer -> new Tuple<>(layer, 1.0)).toList());
        new CloudRenderer().renderAll(visible, new CloudRenderer.MixinParameters(new LevelRenderer(), new PoseStack(), new Matrix4f(), new Matrix4f(), 0F, 0F, x, y, z, new Vec3(1, 1, 1)));
        // Only the colour passes, one per layer, in draw order.
        return VertexBuffer.DRAWS.stream().filter(draw -> draw.shader().name().equals("clouds")).map(draw -> draw.mesh().vertices()).toList();
    }

    @Test
    void layersDrawFarToNearAndFromTheFirstFrame() {
        // The camera at the origin 2 blocks under the low layer puts it in cell (0, 0, 0).
        List<List<float[]>> meshes = render(0, 0, 0, layer("{\"height\": 2}"), layer("{\"height\": 40}"), layer("{\"height\": -30}"));
        // From y 0 the layer at 40 is farthest, then the one at -30, then the one at 2, and that
        // is the draw order.
        assertEquals(List.of(40F, -32F, 0F), meshes.stream().map(mesh -> mesh.getFirst()[1]).toList());
    }

    @Test
    void skyboxLayersIgnoreTheCameraAndHeightOffset() {
        config.heightOffset = 50;
        // The layer stays at 100 with the camera at y 500 and a height offset of 50.
        List<float[]> skybox = render(1000, 500, 1000, layer("{\"height\": 100, \"skybox_mode\": true}")).getFirst();
        assertEquals(100F, skybox.getFirst()[1]);
    }

    @Test
    void fastLayersDrawOneFaceACellAndThickOnesTheFacesAndWallsTheCameraSees() {
        // Render distance 1 with the layer 8 blocks away: 24 blocks at scale 12, so 4 rings and 8 by 8 cells.
        List<float[]> fast = render(0, 0, 0, layer("{\"height\": 10}")).getFirst();
        assertEquals(64 * 4, fast.size());
        // Index 10 is the normal's y: every quad of a layer above the camera faces down.
        assertTrue(fast.stream().allMatch(vertex -> vertex[10] == -1F));
        // Fog fades alpha from the camera's cell out to 0.1 at the edge.
        assertEquals(1F, fast.stream().map(vertex -> vertex[8]).max(Float::compare).orElseThrow());
        // Index 8 is alpha.
        assertEquals(0.1F, fast.stream().map(vertex -> vertex[8]).min(Float::compare).orElseThrow(), 1e-6);

        // From above a thick layer of even cells: top faces (10 by 10 cells) and the camera cell's four walls.
        VertexBuffer.DRAWS.clear();
        List<float[]> thick = render(0, 0, 0, layer("{\"height\": -20, \"thickness\": 4}")).getFirst();
        assertEquals((100 + 4) * 4, thick.size());
        // A normal y of 1 marks the 100 top faces; the other 4 quads are walls.
        assertEquals(100 * 4, thick.stream().filter(vertex -> vertex[10] == 1F).count());
        // Fog is on by default; turning useVanillaFog off turns it off for the draw.
        assertTrue(VertexBuffer.DRAWS.getFirst().fog());
        config.useVanillaFog = false;
        render(0, 0, 0, layer("{\"height\": 10}"));
        assertFalse(VertexBuffer.DRAWS.getLast().fog());
    }

    @Test
    void aWallBetweenTwoCellsIsDrawnOnceByTheThickerOrTowardAnEmptyCell() {
        // A third argument of 0 makes a cell empty; the fourth is its thickness.
        CloudCell thick = new CloudCell(new Vec3(0, 0, 0), new Vec3(1, 1, 1), 1F, 4F);
        CloudCell thin = new CloudCell(new Vec3(1, 0, 0), new Vec3(1, 1, 1), 1F, 2F);
        CloudCell empty = new CloudCell(new Vec3(2, 0, 0), new Vec3(1, 1, 1), 0F, 4F);
        assertTrue(thick.shouldRenderWall(thin));
        assertFalse(thin.shouldRenderWall(thick));
        // Between equal cells neither side draws the wall.
        assertFalse(thick.shouldRenderWall(thick));
        assertTrue(thin.shouldRenderWall(empty));
        assertFalse(empty.shouldRenderWall(thin));
    }
}

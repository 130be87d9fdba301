/*
 * Draws each cloud layer as a cached grid of cell quads. renderAll sorts the layers farthest-first
 * by height from the camera and keeps one LayerRender per layer in renders. render turns camera
 * position, layer offset and scroll velocity into a cell coordinate and rebuilds the layer's
 * vertex buffer through buildCloudsBuffer only when the whole-cell coordinate changes. Otherwise
 * it redraws the cached buffer shifted by the fractional remainder. clearLayerRenders must run
 * whenever layers change.
 */
package mod.lwhrvw.cloud_layers;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.Tuple;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class CloudRenderer {
    public record MixinParameters(LevelRenderer levelRenderer, PoseStack poseStack, Matrix4f modelViewMatrix,
                                  Matrix4f projectionMatrix, float worldTime, float tickDelta, double x, double y,
                                  double z,
                                  Vec3 cloudColor) {
    }

    /**
     * The whole-cell position a layer's mesh was last built for; checkDirtiness compares these by
     * record equality.
     */
    public record DirtyData(int cloudsBlockX, int cloudsBlockY, int cloudsBlockZ) {
    }

    public static class LayerRender {
        @Nullable
        private VertexBuffer cloudsBuffer;
        private DirtyData prevData;

        /**
         * Returns true on the first call and whenever the cell triple differs from the last call,
         * and records the new one.
         */
        public boolean checkDirtiness(int cloudsBlockX, int cloudsBlockY, int cloudsBlockZ) {
            DirtyData currData = new DirtyData(cloudsBlockX, cloudsBlockY, cloudsBlockZ);
            if (currData.equals(prevData)) return false;
            prevData = currData;
            return true;
        }
    }

    /**
     * One cache per layer, created on first draw and emptied only by clearLayerRenders; lookups
     * use Layer's equals and hashCode.
     */
    private final HashMap<Layer, LayerRender> renders = new HashMap<>();

    public void clearLayerRenders() {
        // Closes each GPU buffer before forgetting it, since clearing the map alone would not
        // release them.
        renders.values().forEach(render -> { if (render.cloudsBuffer != null) render.cloudsBuffer.close(); });
        renders.clear();
    }

    record LayerSorter(double cameraY) implements Comparator<Tuple<Layer, Double>> {
        @Override
        public int compare(Tuple<Layer, Double> first, Tuple<Layer, Double> second) {
            // Layers farthest from the camera height come first
            double firstVDistance = Math.abs(first.getA().height() - cameraY());
            double secondVDistance = Math.abs(second.getA().height() - cameraY());
            // Negated to sort in descending order: with the camera at y 100, a layer at 192
            // (distance 92) is drawn before one at 130 (distance 30).
            return -Double.compare(firstVDistance, secondVDistance);
        }
    }

    public void renderAll(List<Tuple<Layer, Double>> layersAndVisibility, MixinParameters parameters) {
        // Sorts the caller's list in place, so the list passed in must be modifiable.
        layersAndVisibility.sort(new LayerSorter(parameters.y()));
        for (Tuple<Layer, Double> tuple : layersAndVisibility) {
            Layer layer = tuple.getA();
            double visibility = tuple.getB();
            if (shouldRender(layer, parameters.y())) {
                if (!renders.containsKey(layer)) renders.put(layer, new LayerRender());
                render(layer, renders.get(layer), parameters, visibility);
            }
        }
    }

    public boolean shouldRender(Layer layer, double cameraY) {
        return true;
    }

    private boolean isFancy(Layer layer) {
        return true;
    }

    public void render(Layer layer, LayerRender render, MixinParameters params, double visibility) {

        double height = layer.height();
        // Scroll clock: world time 2000 with tickDelta 0.5 gives 2000.5 * 0.05 = 100.025.
        double time = (params.worldTime + params.tickDelta) * 0.05;

        // Skybox layers are placed as if the camera sat at the origin, so they neither scroll
        // under the player nor take the height offset.
        Vec3 cameraPos = layer.skyboxMode() ? new Vec3(0, 0, 0) : new Vec3(params.x, params.y, params.z);
        double cloudX = cameraPos.x - layer.offset().getFirst() - time * layer.velocity().getFirst();
        double cloudZ = cameraPos.z - layer.offset().getLast() - time * layer.velocity().getLast();
        double cellX = cloudX / layer.scale();
        // Example: camera x 100, no offset or velocity and scale 12 give cellX 8.33, so blockX is
        // 8 and partialX is 0.33; Z is handled the same way plus a fixed 0.33 shift.
        double cellZ = cloudZ / layer.scale() + 0.33f;
        double heightOffset = layer.skyboxMode() ? 0 : CloudLayers.getHeightOffset(); // Skybox clouds don't translate
        double offsetY = height + heightOffset - cameraPos.y + 0.33;

        int blockX = (int) Math.floor(cellX);
        // Y snaps to multiples of 4: offsetY 10.33 gives floor(2.58) * 4 = 8 for blockY and a
        // remainder of 2.33 for partialY, so small vertical moves reuse the mesh.
        int blockY = (int) Math.floor(offsetY / 4) * 4;
        int blockZ = (int) Math.floor(cellZ);

        float partialX = (float) (cellX - Mth.floor(cellX));
        float partialY = (float) (offsetY / 4 - Mth.floor(offsetY / 4)) * 4.0F;
        float partialZ = (float) (cellZ - Mth.floor(cellZ));

        // Only a change of whole cell forces a rebuild; movement inside a cell is absorbed by the
        // translate below.
        if (render.checkDirtiness(blockX, blockY, blockZ)) {
            if (render.cloudsBuffer != null) render.cloudsBuffer.close();
            MeshData layerMesh = buildCloudsBuffer(layer, Tesselator.getInstance(), blockX, blockY, blockZ, time);
            // build() yields null when no faces were added; the buffer then stays null and nothing
            // is drawn for this layer until the next rebuild.
            if (layerMesh != null) {
                render.cloudsBuffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
                render.cloudsBuffer.bind();
                render.cloudsBuffer.upload(layerMesh);
                VertexBuffer.unbind();
            } else {
                render.cloudsBuffer = null;
            }
        }

        FogRenderer.levelFogColor();
        // The fog colour is set from the level on every call, and fog itself is switched off when
        // the vanilla fog option is off.
        if (!CloudLayers.config.useVanillaFog()) FogRenderer.setupNoFog();

        params.poseStack.pushPose();
        params.poseStack.mulPose(params.modelViewMatrix);
        // Mesh units are cells, so scaling X and Z by the layer scale makes one unit span scale
        // blocks; the translate after it is therefore also in cell units.
        params.poseStack.scale(layer.scale(), 1.0F, layer.scale());
        params.poseStack.translate(-partialX, partialY, -partialZ);

        if (render.cloudsBuffer != null) {
            render.cloudsBuffer.bind();
            // Pass 0 writes depth only, pass 1 draws the visible clouds
            int start = isFancy(layer) ? 0 : 1;
            for (int pass = start; pass < 2; ++pass) {
                RenderType renderType = pass == 0 ? RenderType.cloudsDepthOnly() : RenderType.clouds();
                renderType.setupRenderState();
                ShaderInstance shaderInstance = RenderSystem.getShader();
                ResourceLocation clouds = ResourceLocation.parse("cloud_layers:textures/cell.png");
                // Alpha is visibility squared, so a visibility of 0.5 draws at 0.25.
                drawWithShaderOptions(clouds, params.cloudColor(), (float) (visibility * visibility), render.cloudsBuffer, params.poseStack.last().pose(), params.projectionMatrix, shaderInstance);
                renderType.clearRenderState();
            }
            VertexBuffer.unbind();
        }

        params.poseStack.popPose();
    }

    private void drawWithShaderOptions(ResourceLocation texture, Vec3 color, float alpha, VertexBuffer buffer, Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        // Tint the shader color for this draw and restore it afterwards
        float[] oldColor = RenderSystem.getShaderColor().clone();
        RenderSystem.setShaderColor(oldColor[0] * (float) color.x, oldColor[1] * (float) color.y, oldColor[2] * (float) color.z, oldColor[3] * alpha);

        RenderSystem.setShaderTexture(0, texture);
        buffer.drawWithShader(modelView, projection, shader);

        RenderSystem.setShaderColor(oldColor[0], oldColor[1], oldColor[2], oldColor[3]);
    }

    /**
     * One grid cell: its position is in cell units relative to the camera cell, with y at the
     * layer's snapped height, and thickness is the wall height.
     */
    public record CloudCell(Vec3 position, Vec3 color, float alpha, float thickness) {
        public boolean isVisible() {
            return alpha > 0.0f;
        }

        /**
         * Decides whether this cell draws the wall it shares with adj: an invisible cell draws
         * nothing, a cell next to an invisible one always does, and at equal thickness neither
         * side draws it.
         */
        public boolean shouldRenderWall(CloudCell adj) {
            if (!this.isVisible()) return false;
            if (!adj.isVisible()) return true;
            // Between two visible cells only the thicker one draws the wall
            return this.thickness() > adj.thickness();
        }

        private void addVerticalWall(BufferBuilder bufferBuilder, Vec3 pos, float scale, float thickness, float yaw, Vec3 color, float alpha) {
            // Builds a unit wall in a local frame (x from 0 to 1, y up to thickness, z at 0),
            // rotates it by yaw about Y together with its -Z normal, and moves it to pos; u spans
            // 0 to scale and v spans 0 to thickness.
            Vec3 pos0 = new Vec3(0, thickness, 0).yRot(yaw).add(pos);
            Vec3 pos1 = new Vec3(1, thickness, 0).yRot(yaw).add(pos);
            Vec3 pos2 = new Vec3(1, 0, 0).yRot(yaw).add(pos);
            Vec3 pos3 = new Vec3(0, 0, 0).yRot(yaw).add(pos);
            Vec3 norm = new Vec3(0, 0, -1).yRot(yaw);

            bufferBuilder.addVertex((float) pos0.x, (float) pos0.y, (float) pos0.z).setUv(0, thickness).setColor((float) color.x, (float) color.y, (float) color.z, alpha).setNormal((float) norm.x, (float) norm.y, (float) norm.z);
            bufferBuilder.addVertex((float) pos1.x, (float) pos1.y, (float) pos1.z).setUv(scale, thickness).setColor((float) color.x, (float) color.y, (float) color.z, alpha).setNormal((float) norm.x, (float) norm.y, (float) norm.z);
            bufferBuilder.addVertex((float) pos2.x, (float) pos2.y, (float) pos2.z).setUv(scale, 0).setColor((float) color.x, (float) color.y, (float) color.z, alpha).setNormal((float) norm.x, (float) norm.y, (float) norm.z);
            bufferBuilder.addVertex((float) pos3.x, (float) pos3.y, (float) pos3.z).setUv(0, 0).setColor((float) color.x, (float) color.y, (float) color.z, alpha).setNormal((float) norm.x, (float) norm.y, (float) norm.z);
        }

        private void addTopFace(BufferBuilder bufferBuilder, Vec3 pos, float scale, Vec3 color, float alpha) {
            bufferBuilder.addVertex((float) pos.x + 0.0f, (float) pos.y + 0.0f, (float) pos.z + 1.0f).setUv(0, scale).setColor((float) color.x, (float) color.y, (float) color.z, alpha).setNormal(0.0F, 1.0F, 0.0F);
            bufferBuilder.addVertex((float) pos.x + 1.0f, (float) pos.y + 0.0f, (float) pos.z + 1.0f).setUv(scale, scale).setColor((float) color.x, (float) color.y, (float) color.z, alpha).setNormal(0.0F, 1.0F, 0.0F);
            bufferBuilder.addVertex((float) pos.x + 1.0f, (float) pos.y + 0.0f, (float) pos.z + 0.0f).setUv(scale, 0).setColor((float) color.x, (float) color.y, (float) color.z, alpha).setNormal(0.0F, 1.0F, 0.0F);
            bufferBuilder.addVertex((float) pos.x + 0.0f, (float) pos.y + 0.0f, (float) pos.z + 0.0f).setUv(0, 0).setColor((float) color.x, (float) color.y, (float) color.z, alpha).setNormal(0.0F, 1.0F, 0.0F);
        }

        private void addBottomFace(BufferBuilder bufferBuilder, Vec3 pos, float scale, Vec3 color, float alpha) {
            bufferBuilder.addVertex((float) pos.x + 1.0f, (float) pos.y + 0.0f, (float) pos.z + 0.0f).setUv(scale, 0).setColor((float) color.x, (float) color.y, (float) color.z, alpha).setNormal(0.0F, -1.0F, 0.0F);
            bufferBuilder.addVertex((float) pos.x + 1.0f, (float) pos.y + 0.0f, (float) pos.z + 1.0f).setUv(scale, scale).setColor((float) color.x, (float) color.y, (float) color.z, alpha).setNormal(0.0F, -1.0F, 0.0F);
            bufferBuilder.addVertex((float) pos.x + 0.0f, (float) pos.y + 0.0f, (float) pos.z + 1.0f).setUv(0, scale).setColor((float) color.x, (float) color.y, (float) color.z, alpha).setNormal(0.0F, -1.0F, 0.0F);
            bufferBuilder.addVertex((float) pos.x + 0.0f, (float) pos.y + 0.0f, (float) pos.z + 0.0f).setUv(0, 0).setColor((float) color.x, (float) color.y, (float) color.z, alpha).setNormal(0.0F, -1.0F, 0.0F);
        }

        public void addFastFace(BufferBuilder bufferBuilder, float scale) {
            // Fast layers get one flat face per cell at full colour, without the shading used by
            // the fancy faces.
            addBottomFace(bufferBuilder, this.position, scale, this.color, this.alpha);
        }

        public void addBottomFace(BufferBuilder bufferBuilder, float scale) {
            // Shading: bottom faces use 0.7 of the cell colour, north and south walls 0.8, east
            // and west walls 0.9, and tops the full colour.
            addBottomFace(bufferBuilder, this.position, scale, this.color.scale(0.7), this.alpha);
        }

        public void addTopFace(BufferBuilder bufferBuilder, float scale) {
            addTopFace(bufferBuilder, this.position.add(0.0, this.thickness, 0.0), scale, this.color, this.alpha);
        }

        public void addNorthWall(BufferBuilder bufferBuilder, float scale) {
            addVerticalWall(bufferBuilder, this.position, scale, this.thickness, 0, this.color.scale(0.8), this.alpha);
        }

        public void addSouthWall(BufferBuilder bufferBuilder, float scale) {
            addVerticalWall(bufferBuilder, this.position.add(1.0, 0.0, 1.0), scale, this.thickness, Mth.PI, this.color.scale(0.8), this.alpha);
        }

        public void addEastWall(BufferBuilder bufferBuilder, float scale) {
            // 4.712389 is 3π/2, so the unit edge starting at corner (1,0,0) rotates onto (1,0,1);
            // the wall lies on the cell's x = 1 side with its normal along +X.
            addVerticalWall(bufferBuilder, this.position.add(1.0, 0.0, 0.0), scale, this.thickness, 4.712389F, this.color.scale(0.9), this.alpha);
        }

        public void addWestWall(BufferBuilder bufferBuilder, float scale) {
            // Starting from (0,0,1), a π/2 turn sends the unit edge to (0,0,0), which puts the
            // wall on the x = 0 side facing -X.
            addVerticalWall(bufferBuilder, this.position.add(0.0, 0.0, 1.0), scale, this.thickness, Mth.PI / 2, this.color.scale(0.9), this.alpha);
        }
    }

    private double getLimitDistance(double y) {
        // Horizontal reach in blocks: render distance 16 and y -40 give 16 * 16 + 40 = 296, and
        // |y| adds at most 256.
        return CloudLayers.getRenderDistance() * 16.0 + Math.min(256.0, Math.abs(y));
    }

    private float getLimitRatio(float limitDistance, float x, float z) {
        float vertexDistanceSquared = x * x + z * z;
        return vertexDistanceSquared / (limitDistance * limitDistance);
    }

    private float getAlphaWithFog(float limitDistance, float x, float z) {
        // Fades from full alpha down to 0.1 towards the limit distance
        float ratio = this.getLimitRatio(limitDistance, x, z);
        // At the centre, clamp gives 0.9 and adding 0.1 gives 1.0; a ratio of 0.5 gives 0.6; a
        // ratio of 1 or more gives 0.1.
        return Mth.clamp(1.0f - ratio, 0.0f, 0.9f) + 0.1f;
    }

    private MeshData buildCloudsBuffer(Layer layer, Tesselator tesselator, int cellX, int cellY, int cellZ, double time) {
        BufferBuilder bufferBuilder = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR_NORMAL);

        double limit = this.getLimitDistance(cellY);
        // With limit 296 and scale 12 this is 24 + 2 = 26 rings, so cX and cZ run from -25 to 26,
        // a 52 by 52 grid.
        int rings = (int) (limit / layer.scale()) + 2;
        // Holds one column: an entry is the cell at cX - 1 until it is overwritten and the cell at
        // cX afterwards. index runs from 1 to 2 * rings, so index - 1 never goes below 0.
        CloudCell[] lastCells = new CloudCell[rings * 2 + 1];


        for (int cX = 1 - rings; cX <= rings; ++cX) {
            for (int cZ = 1 - rings; cZ <= rings; ++cZ) {
                int mapX = cellX + cX;
                int mapZ = cellZ + cZ;
                int index = cZ + rings;
                // Colour, opacity and thickness are sampled at absolute map coordinates, so the
                // pattern stays fixed to the world while the grid follows the camera.
                List<Float> cellRGBA = Layer.getRGBA(layer.color(), mapX, mapZ, time);
                float fogAlpha = this.getAlphaWithFog((float) limit, cX * layer.scale(), cZ * layer.scale());
                float opacity = Mth.clamp(Layer.getValue(layer.opacity(), mapX, mapZ, time), 0.0f, 1.0f);
                // Final alpha multiplies the colour's alpha, the distance fade and the opacity
                // clamped to 0..1; a zero from any of them makes the cell invisible.
                float cellAlpha = cellRGBA.get(3) * fogAlpha * opacity;
                Vec3 cellColor = new Vec3(cellRGBA.get(0), cellRGBA.get(1), cellRGBA.get(2));
                float thickness = Layer.getValue(layer.thickness(), mapX, mapZ, time);
                Vec3 cellPosition = new Vec3(cX, cellY, cZ);

                CloudCell cell = new CloudCell(cellPosition, cellColor, cellAlpha, thickness);
                // North is this column's already-overwritten entry for cZ - 1, and west is the
                // not-yet-overwritten entry from column cX - 1; both are null on the first row or
                // column.
                CloudCell northCell = lastCells[index - 1];
                CloudCell westCell = lastCells[index];
                lastCells[index] = cell;

                if (layer.isFast()) {
                    if (cell.isVisible()) cell.addFastFace(bufferBuilder, layer.scale());
                } else {
                    if (cell.isVisible()) {
                        // Only faces turned toward the camera are added: with thickness 4, a layer
                        // at cellY 8 gets only its bottom, one at -8 only its top, and one at 0
                        // both.
                        if (cellY > -1.0f - thickness) cell.addBottomFace(bufferBuilder, layer.scale());
                        if (cellY <= 1.0f + thickness) cell.addTopFace(bufferBuilder, layer.scale());
                    }

                    if (cX == 0 && cZ == 0 && cell.isVisible()) {
                        cell.addWestWall(bufferBuilder, layer.scale());
                        cell.addEastWall(bufferBuilder, layer.scale());
                        cell.addNorthWall(bufferBuilder, layer.scale());
                        cell.addSouthWall(bufferBuilder, layer.scale());
                    }

                    if (westCell != null) {
                        // Walls between neighbours are emitted only on the side facing the camera
                        // column: a cell east of it (cX > 0) draws its west wall, and a neighbour
                        // at or west of it (cX - 1 <= 0) draws its east wall.
                        if (cX > 0 && cell.shouldRenderWall(westCell)) cell.addWestWall(bufferBuilder, layer.scale());
                        if (cX <= 1 && westCell.shouldRenderWall(cell)) westCell.addEastWall(bufferBuilder, layer.scale());
                    }
                    if (northCell != null) {
                        // The same rule along Z: cells south of the camera draw north walls, and
                        // neighbours at or north of it draw south walls.
                        if (cZ > 0 && cell.shouldRenderWall(northCell)) cell.addNorthWall(bufferBuilder, layer.scale());
                        if (cZ <= 1 && northCell.shouldRenderWall(cell)) northCell.addSouthWall(bufferBuilder, layer.scale());
                    }
                }
            }
        }
        return bufferBuilder.build();
    }
}

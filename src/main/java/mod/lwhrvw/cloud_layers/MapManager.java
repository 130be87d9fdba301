/*
 * Caches decoded textures, keyed by id, as separate red, green, blue and alpha arrays. Ids are
 * first registered with an empty placeholder, then loadTextureMaps decodes every registered id
 * from the resource manager. get reports empty for an unregistered id, one not yet loaded, or one
 * that failed to load, and pixel lookups wrap so the image repeats in both directions.
 */
package mod.lwhrvw.cloud_layers;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Mth;

public class MapManager {
    public static class LoadedTextureMap {
        int width;
        int height;
        int[] reds, greens, blues, alphas;

        /**
         * Alpha comes from the top byte of each packed pixel and red from the lowest byte.
         */
        public LoadedTextureMap(ResourceManager manager, ResourceLocation location) throws IOException {
            try (InputStream input = manager.open(location); NativeImage texture = NativeImage.read(input)) {
                this.width = texture.getWidth();
                this.height = texture.getHeight();
                this.reds = new int[this.width * this.height];
                this.greens = new int[this.width * this.height];
                this.blues = new int[this.width * this.height];
                this.alphas = new int[this.width * this.height];

                for (int y = 0; y < this.height; y++) {
                    for (int x = 0; x < this.width; x++) {
                        int index = x + y * this.width;
                        int color = texture.getPixelRGBA(x, y);
                        this.alphas[index] = color >> 24 & 255;
                        this.blues[index] = color >> 16 & 255;
                        this.greens[index] = color >> 8 & 255;
                        this.reds[index] = color & 255;
                    }
                }
            }
        }

        /**
         * Mod the provided coordinate pair by the map's dimensions and retrieve color data
         * @param x local x coordinate
         * @param y local y coordinate
         * @return RGBA color information
         */
        public int[] get(int x, int y) {
            // floorDiv keeps the index within the image for negative input too: with width 64,
            // x=-1 gives floorDiv -1 and u=63.
            int u = x - Mth.floorDiv(x, this.width) * this.width;
            int v = y - Mth.floorDiv(y, this.height) * this.height;

            int index = u + v * width;
            return new int[] {reds[index], greens[index], blues[index], alphas[index]};
        }
    }

    /**
     * An empty Optional marks an id that is registered but has no usable image.
     */
    private final HashMap<ResourceLocation, Optional<LoadedTextureMap>> textureMaps = new HashMap<>();

    /**
     * A failed read is logged and stored as empty, which get then reports as absent.
     */
    private Optional<LoadedTextureMap> loadTextureMap(ResourceManager manager, ResourceLocation location) {
        try {
            return Optional.of(new LoadedTextureMap(manager, location));
        } catch (IOException e) {
            CloudLayers.LOG.error("Failed to load texture", e);
            return Optional.empty();
        }
    }

    public void clearTextureMaps() {
        this.textureMaps.clear();
    }

    public void addTextureMap(ResourceLocation location) {
        // Registering again also throws away any image already loaded for that id.
        this.textureMaps.put(location, Optional.empty());
    }

    public void addTextureMaps(Iterable<ResourceLocation> locations) {
        for (ResourceLocation location : locations) {
            this.addTextureMap(location);
        }
    }

    public void loadTextureMaps(ResourceManager manager) {
        // Only values of existing keys are replaced during this loop, which a HashMap allows while
        // iterating its key set.
        for (ResourceLocation location : this.textureMaps.keySet()) {
            this.textureMaps.put(location, this.loadTextureMap(manager, location));
        }
    }

    public Optional<LoadedTextureMap> get(ResourceLocation location) {
        if (this.textureMaps.containsKey(location)) return this.textureMaps.get(location);
        return Optional.empty();
    }
}

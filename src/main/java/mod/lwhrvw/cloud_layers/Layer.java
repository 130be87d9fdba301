/*
 * Describes one cloud layer decoded from JSON through the codecs below, where color, opacity and
 * thickness are each either a constant or a texture map sampled at a world x/z position and time.
 * Texture maps can chain through their add field, and sampling reads pixels from
 * CloudLayers.mapManager, falling back to fixed values when a texture is not loaded there.
 * getTextureMaps walks every chain so the textures a layer needs can be listed up front.
 */
package mod.lwhrvw.cloud_layers;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * Fields missing from JSON take the defaults below: skybox_mode false, scale 12, zero offset and
 * velocity, opaque white color, opacity 1 and thickness 0.
 */
public record Layer(double height, boolean skyboxMode, float scale, List<Double> offset, List<Double> velocity, Either<TextureMap, List<Float>> color, Either<TextureMap, Float> opacity, Either<TextureMap, Float> thickness) {
    /**
     * The multiply list must hold exactly four values and offset and velocity exactly two, or
     * decoding fails.
     */
    public record TextureMap(ResourceLocation texture, List<Float> multiply, Either<TextureMap, Float> add, double scale, List<Double> offset, List<Double> velocity) {
        /**
         * The codec has to be recursive because add may itself hold a nested TextureMap.
         */
        public static final Codec<TextureMap> CODEC = Codec.recursive(
                "clTextureMap",
                selfCodec -> RecordCodecBuilder.create(instance -> instance.group(
                        ResourceLocation.CODEC.fieldOf("texture").forGetter(TextureMap::texture),
                        Codec.FLOAT.listOf(4,4).fieldOf("multiply").forGetter(TextureMap::multiply),
                        Codec.either(selfCodec, Codec.FLOAT).fieldOf("add").orElse(Either.right(0F)).forGetter(TextureMap::add),
                        Codec.DOUBLE.fieldOf("scale").orElse(1.0D).forGetter(TextureMap::scale),
                        Codec.DOUBLE.listOf(2,2).fieldOf("offset").orElse(List.of(0D, 0D)).forGetter(TextureMap::offset),
                        Codec.DOUBLE.listOf(2,2).fieldOf("velocity").orElse(List.of(0D, 0D)).forGetter(TextureMap::velocity)
                ).apply(instance, TextureMap::new))
        );

        /**
         * Returns null when the texture is not loaded; for example x=10, offset 2, velocity 0.5,
         * time 4 and scale 4 give floor((10+2+2)/4)=3, and LoadedTextureMap.get wraps that index
         * into the image.
         */
        private int[] getChannels(int x, int z, double time) {
            Optional<MapManager.LoadedTextureMap> data = CloudLayers.mapManager.get(texture());
            if (data.isEmpty()) return null;

            int u = (int) Math.floor((x + this.offset.getFirst() + this.velocity.getFirst() * time) / this.scale);
            int v = (int) Math.floor((z + this.offset.getLast() + this.velocity.getLast() * time) / this.scale);

            return data.get().get(u, v);
        }

        /**
         * Weights each channel, normalized to 0..1, by multiply and adds the add value taken at
         * the same point; channels {255,0,0,128} with multiply {1,0,0,0.5} give about 1.25 plus
         * add, while an unloaded texture gives 0 without evaluating add.
         */
        private float getValue(int x, int z, double time) {
            int[] channels = getChannels(x, z, time);
            if (channels == null) return 0F;
            return
                Layer.getValue(this.add(), x, z, time) +
                channels[0] / 255F * this.multiply().get(0) +
                channels[1] / 255F * this.multiply().get(1) +
                channels[2] / 255F * this.multiply().get(2) +
                channels[3] / 255F * this.multiply().get(3);
        }

        /**
         * Unlike getValue, add is not used here, and an unloaded texture yields opaque white.
         */
        private List<Float> getRGBA(int x, int z, double time) {
            int[] channels = getChannels(x, z, time);
            if (channels == null) return List.of(1F, 1F, 1F, 1F);
            return List.of(channels[0] / 255F * this.multiply().get(0),
                    channels[1] / 255F * this.multiply().get(1),
                    channels[2] / 255F * this.multiply().get(2),
                    channels[3] / 255F * this.multiply().get(3));
        }
    }

    public static final Codec<Layer> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.DOUBLE.fieldOf("height").forGetter(Layer::height),
            Codec.BOOL.fieldOf("skybox_mode").orElse(false).forGetter(Layer::skyboxMode),
            Codec.FLOAT.fieldOf("scale").orElse(12F).forGetter(Layer::scale),
            Codec.DOUBLE.listOf(2, 2).fieldOf("offset").orElse(List.of(0.0D, 0.0D)).forGetter(Layer::offset),
            Codec.DOUBLE.listOf(2, 2).fieldOf("velocity").orElse(List.of(0.0D, 0.0D)).forGetter(Layer::velocity),
            Codec.either(TextureMap.CODEC, Codec.FLOAT.listOf(4, 4)).fieldOf("color").orElse(Either.right(List.of(1F, 1F, 1F, 1F))).forGetter(Layer::color),
            Codec.either(TextureMap.CODEC, Codec.FLOAT).fieldOf("opacity").orElse(Either.right(1F)).forGetter(Layer::opacity),
            Codec.either(TextureMap.CODEC, Codec.FLOAT).fieldOf("thickness").orElse(Either.right(0F)).forGetter(Layer::thickness)
    ).apply(instance, Layer::new));

    /**
     * Follows each add chain until it reaches a constant, so nested textures are included; the
     * result can hold duplicates.
     */
    public List<ResourceLocation> getTextureMaps() {
        List<Either<TextureMap, ?>> options = List.of(this.color, this.opacity, this.thickness);

        List<ResourceLocation> ls = new ArrayList<>();
        for (Either<TextureMap, ?> option : options) {
            Either<TextureMap, ?> optionRec = option;
            while (optionRec.left().isPresent()) {
                ls.add(optionRec.left().get().texture());
                optionRec = optionRec.left().get().add;
            }
        }

        return ls;
    }

    /**
     * Only a constant thickness that is not above zero counts, so any texture-mapped thickness is
     * never fast.
     */
    public boolean isFast () {
        return thickness().right().isPresent() && !(thickness().right().get() > 0);
    }

    /**
     * Collapse texture map if needed
     * @param option option to collapse
     * @param x x coord
     * @param z z coord
     * @param time game time
     * @return collapsed version of the option
     */
    public static float getValue(Either<TextureMap, Float> option, int x, int z, double time) {
        // A constant is returned as is, with no texture lookup.
        if (option.right().isPresent()) return option.right().get();
        if (option.left().isPresent()) return option.left().get().getValue(x, z, time);
        return 0F;
    }

    /**
     * Same collapse for color, where the constant form is the four-value RGBA list.
     */
    public static List<Float> getRGBA(Either<TextureMap, List<Float>> option, int x, int z, double time) {
        if (option.right().isPresent()) return option.right().get();
        if (option.left().isPresent()) return option.left().get().getRGBA(x, z, time);
        return List.of(1F, 1F, 1F, 1F);
    }
}

// Stand-in for Minecraft's ResourceLocation (the game is not served here): a namespaced id such as
// cloud_layers:layers/default.json. Not the game's code.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class ResourceLocation {
    public static final Codec<ResourceLocation> CODEC = input -> {
        if (input == null || !input.isJsonPrimitive() || !input.getAsJsonPrimitive().isString()) {
            return DataResult.error("Not a string: " + input);
        }
        try {
            return DataResult.success(parse(input.getAsString()));
        } catch (IllegalArgumentException e) {
            return DataResult.error(e.getMessage());
        }
    };

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9/._-]*")) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in id " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    /**
     * An id without a namespace is in minecraft's.
     */
    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        // An id starting with a colon throws here, because its empty namespace fails the check,
        // while the game's parse reads it as minecraft's namespace.
        return colon < 0 ? new ResourceLocation("minecraft", id) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation location && namespace.equals(location.namespace) && path.equals(location.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}

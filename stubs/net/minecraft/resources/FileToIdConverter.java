// Stand-in for Minecraft's FileToIdConverter (the game is not served here): lists the files of one
// resource directory and turns their locations into ids. Not the game's code.
package net.minecraft.resources;

import java.util.Map;

import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class FileToIdConverter {
    private final String prefix;
    private final String extension;

    public FileToIdConverter(String prefix, String extension) {
        this.prefix = prefix;
        this.extension = extension;
    }

    public static FileToIdConverter json(String directory) {
        return new FileToIdConverter(directory, ".json");
    }

    public Map<ResourceLocation, Resource> listMatchingResources(ResourceManager manager) {
        return manager.listResources(prefix, location -> location.getPath().endsWith(extension));
    }

    /**
     * cloud_layers:layers/high.json becomes cloud_layers:high.
     */
    public ResourceLocation fileToId(ResourceLocation file) {
        String path = file.getPath();
        return ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path.substring(prefix.length() + 1, path.length() - extension.length()));
    }
}

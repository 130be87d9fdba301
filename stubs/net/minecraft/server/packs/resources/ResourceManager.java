// Stand-in for Minecraft's resource manager (the game is not served here): reads resource pack folders,
// each holding assets/<namespace>/<path>; where two packs hold the same file, the later one wins. Not
// the game's code.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * Built straight from a list of pack folders whose order sets priority, and reads only plain
 * directories, unlike Minecraft, where ResourceManager is an interface over loaded packs that may
 * also be zip archives.
 */
public class ResourceManager {
    private final List<Path> packs;

    public ResourceManager(List<Path> packs) {
        this.packs = List.copyOf(packs);
    }

    public Optional<Resource> getResource(ResourceLocation location) {
        for (Path pack : packs.reversed()) {
            Path file = pack.resolve("assets").resolve(location.getNamespace()).resolve(location.getPath());
            if (Files.isRegularFile(file)) return Optional.of(new Resource(file));
        }
        return Optional.empty();
    }

    public InputStream open(ResourceLocation location) throws IOException {
        return getResource(location).orElseThrow(() -> new FileNotFoundException(location.toString())).open();
    }

    /**
     * Every file under the directory in each namespace whose location passes the filter.
     */
    public Map<ResourceLocation, Resource> listResources(String directory, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new HashMap<>();
        for (Path pack : packs) {
            Path assets = pack.resolve("assets");
            if (!Files.isDirectory(assets)) continue;
            try (Stream<Path> namespaces = Files.list(assets)) {
                for (Path namespace : namespaces.toList()) {
                    if (!Files.isDirectory(namespace.resolve(directory))) continue;
                    try (Stream<Path> files = Files.walk(namespace.resolve(directory))) {
                        files.filter(Files::isRegularFile).forEach(file -> {
                            String path = namespace.relativize(file).toString().replace('\\', '/');
                            ResourceLocation location = ResourceLocation.fromNamespaceAndPath(namespace.getFileName().toString(), path);
                            if (filter.test(location)) found.put(location, new Resource(file));
                        });
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }
}

// Stand-in for Minecraft's Resource (the game is not served here): one file of a resource pack. Not
// the game's code.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class Resource {
    private final Path file;

    public Resource(Path file) {
        this.file = file;
    }

    public InputStream open() throws IOException {
        return Files.newInputStream(file);
    }

    public BufferedReader openAsReader() throws IOException {
        return Files.newBufferedReader(file);
    }
}

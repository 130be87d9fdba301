// Replaces Cloth Config's AutoConfig GsonConfigSerializer for this build (Cloth Config is not served
// here): reads and writes config/<name>.json under the working directory. Not the real library.
package me.shedaniel.autoconfig.serializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;

public class GsonConfigSerializer<T extends ConfigData> {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Class<T> configClass;
    private final Path file;

    public GsonConfigSerializer(Config definition, Class<T> configClass) {
        this.configClass = configClass;
        this.file = Path.of("config", definition.name() + ".json");
    }

    public void serialize(T config) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(config));
        } catch (IOException e) {
            // Failures are unchecked here, where AutoConfig's serializer throws its checked
            // SerializationException.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Without a file the class's defaults are written and returned.
     */
    public T deserialize() {
        try {
            if (Files.exists(file)) return GSON.fromJson(Files.readString(file), configClass);
            T config = configClass.getDeclaredConstructor().newInstance();
            serialize(config);
            return config;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

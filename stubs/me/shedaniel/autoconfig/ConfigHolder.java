// Replaces Cloth Config's AutoConfig ConfigHolder for this build (Cloth Config is not served here):
// holds a registered config and saves it. Not the real library.
package me.shedaniel.autoconfig;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;

import net.minecraft.world.InteractionResult;

public class ConfigHolder<T extends ConfigData> {
    public interface SaveListener<T extends ConfigData> {
        InteractionResult onSave(ConfigHolder<T> holder, T config);
    }

    private final GsonConfigSerializer<T> serializer;
    private final T config;
    private final List<SaveListener<T>> saveListeners = new ArrayList<>();

    ConfigHolder(GsonConfigSerializer<T> serializer) {
        this.serializer = serializer;
        this.config = serializer.deserialize();
    }

    public T getConfig() {
        return config;
    }

    public void registerSaveListener(SaveListener<T> listener) {
        saveListeners.add(listener);
    }

    /**
     * Writes the file, then calls each save listener.
     */
    public void save() {
        serializer.serialize(config);
        for (SaveListener<T> listener : saveListeners) {
            listener.onSave(this, config);
        }
    }
}

// Replaces Cloth Config's AutoConfig for this build (Cloth Config is not served here): registers config
// classes and gives their holders and screens. Cloth's GUI is not rebuilt: ConfigScreen is a plain
// stand-in. Not the real library.
package me.shedaniel.autoconfig;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;

import net.minecraft.client.gui.screens.Screen;

public class AutoConfig {
    /**
     * The config's fields are edited on the holder's config, and save does what the screen's save
     * button does.
     */
    public static class ConfigScreen<T extends ConfigData> extends Screen {
        public final ConfigHolder<T> holder;
        public final Screen parent;

        public ConfigScreen(ConfigHolder<T> holder, Screen parent) {
            this.holder = holder;
            this.parent = parent;
        }

        public void save() {
            holder.save();
        }
    }

    private static final Map<Class<?>, ConfigHolder<?>> HOLDERS = new HashMap<>();

    /**
     * Reads the config's file, writing the defaults when there is none.
     */
    public static <T extends ConfigData> ConfigHolder<T> register(Class<T> configClass, BiFunction<Config, Class<T>, GsonConfigSerializer<T>> serializerFactory) {
        ConfigHolder<T> holder = new ConfigHolder<>(serializerFactory.apply(configClass.getAnnotation(Config.class), configClass));
        // Registering a class again replaces its holder here, where AutoConfig throws.
        HOLDERS.put(configClass, holder);
        return holder;
    }

    @SuppressWarnings("unchecked")
    public static <T extends ConfigData> ConfigHolder<T> getConfigHolder(Class<T> configClass) {
        // An unregistered class gives null here, where AutoConfig throws.
        return (ConfigHolder<T>) HOLDERS.get(configClass);
    }

    public static <T extends ConfigData> Supplier<Screen> getConfigScreen(Class<T> configClass, Screen parent) {
        return () -> new ConfigScreen<>(getConfigHolder(configClass), parent);
    }
}

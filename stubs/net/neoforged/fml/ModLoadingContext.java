// Stand-in for NeoForge's ModLoadingContext (the loader is not served here): keeps the extension points
// a mod registers so the host can ask for them. Not NeoForge's code.
package net.neoforged.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /**
     * One shared map here; NeoForge keeps extension points per mod container.
     */
    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        extensionPoints.put(point, extension);
    }

    public <T> Optional<T> getExtensionPoint(Class<T> point) {
        return Optional.ofNullable(extensionPoints.get(point)).map(extension -> point.cast(extension.get()));
    }
}

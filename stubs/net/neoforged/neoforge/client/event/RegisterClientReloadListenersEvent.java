// Stand-in for NeoForge's RegisterClientReloadListenersEvent (the loader is not served here): collects
// the listeners that the host runs on every resource reload. Not NeoForge's code.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
    private final List<ResourceManagerReloadListener> listeners = new ArrayList<>();

    /**
     * NeoForge accepts any PreparableReloadListener here, not only this kind.
     */
    public void registerReloadListener(ResourceManagerReloadListener listener) {
        listeners.add(listener);
    }

    public List<ResourceManagerReloadListener> getListeners() {
        return listeners;
    }
}

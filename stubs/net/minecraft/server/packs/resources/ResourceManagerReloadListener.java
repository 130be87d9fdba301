// Stand-in for Minecraft's ResourceManagerReloadListener (the game is not served here). Not the game's
// code.
package net.minecraft.server.packs.resources;

/**
 * Minecraft's version also extends PreparableReloadListener; this one does not.
 */
public interface ResourceManagerReloadListener {
    void onResourceManagerReload(ResourceManager manager);
}

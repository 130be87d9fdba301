// Stand-in for Minecraft's ResourceKey (the game is not served here): a registry entry's id. Not the
// game's code.
package net.minecraft.resources;

/**
 * Holds no registry, unlike the game's key, which has a registry and a location.
 */
public record ResourceKey(ResourceLocation location) {
}

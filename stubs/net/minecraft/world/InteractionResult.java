// Stand-in for Minecraft's InteractionResult (the game is not served here). Not the game's code.
package net.minecraft.world;

/**
 * Only SUCCESS here; Minecraft's InteractionResult also has PASS and FAIL.
 */
public enum InteractionResult {
    SUCCESS
}

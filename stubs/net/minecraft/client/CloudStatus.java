// Stand-in for Minecraft's CloudStatus (the game is not served here). Not the game's code.
package net.minecraft.client;

public enum CloudStatus {
    OFF,
    FAST,
    FANCY
}

// Stand-in for Minecraft's Screen (the game is not served here). Not the game's code.
package net.minecraft.client.gui.screens;

public class Screen {
}

// Stand-in for Minecraft's FogRenderer (the game is not served here): only says whether fog is on. Not
// the game's code.
package net.minecraft.client.renderer;

public class FogRenderer {
    public static boolean fog = true;

    public static void levelFogColor() {
        fog = true;
    }

    public static void setupNoFog() {
        fog = false;
    }
}

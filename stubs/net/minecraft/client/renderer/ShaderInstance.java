// Stand-in for Minecraft's ShaderInstance (the game is not served here): a shader's name only. Not the
// game's code.
package net.minecraft.client.renderer;

public record ShaderInstance(String name) {
}

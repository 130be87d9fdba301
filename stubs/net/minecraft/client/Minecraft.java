// Stand-in for Minecraft's client (the game is not served here): holds the level, the options and the
// resource manager that whoever runs the mod sets. Not the game's code.
package net.minecraft.client;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    @Nullable
    public ClientLevel level;
    public final Options options = new Options();
    public ResourceManager resourceManager = new ResourceManager(List.of());

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }
}

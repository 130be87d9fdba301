// Stand-in for Minecraft's client level (the game is not served here): its dimension, times, weather,
// cloud colour and horizon height are set by whoever runs the mod. Not the game's code.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public class ClientLevel {
    public static class ClientLevelData {
        public double horizonHeight = 63;

        public double getHorizonHeight(ClientLevel level) {
            return horizonHeight;
        }
    }

    private final ResourceKey dimension;
    private final ClientLevelData levelData = new ClientLevelData();
    public long dayTime;
    public long gameTime;
    public float rainLevel;
    public float thunderLevel;
    public Vec3 cloudColor = new Vec3(1, 1, 1);

    public ClientLevel(ResourceLocation dimension) {
        this.dimension = new ResourceKey(dimension);
    }

    public ResourceKey dimension() {
        return dimension;
    }

    public ClientLevelData getLevelData() {
        return levelData;
    }

    public long getDayTime() {
        return dayTime;
    }

    public long getGameTime() {
        return gameTime;
    }

    /**
     * partialTick is ignored here and below, while the game blends the last and current tick's
     * levels.
     */
    public float getRainLevel(float partialTick) {
        return rainLevel;
    }

    public float getThunderLevel(float partialTick) {
        return thunderLevel;
    }

    public Vec3 getCloudColor(float partialTick) {
        return cloudColor;
    }
}

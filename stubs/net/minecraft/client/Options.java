// Stand-in for Minecraft's Options (the game is not served here), with the game's defaults of render
// distance 12 and fancy clouds. Not the game's code.
package net.minecraft.client;

public class Options {
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);
    private final OptionInstance<CloudStatus> cloudStatus = new OptionInstance<>(CloudStatus.FANCY);

    public OptionInstance<Integer> renderDistance() {
        return renderDistance;
    }

    public OptionInstance<CloudStatus> cloudStatus() {
        return cloudStatus;
    }

    /**
     * Unlike the game, clouds stay on below render distance 4.
     */
    public CloudStatus getCloudsType() {
        return cloudStatus.get();
    }
}

// Stand-in for Blaze3D's NativeImage (the game is not served here): reads an image with ImageIO. Not
// the game's code.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final BufferedImage image;

    private NativeImage(BufferedImage image) {
        this.image = image;
    }

    public static NativeImage read(InputStream input) throws IOException {
        BufferedImage image = ImageIO.read(input);
        if (image == null) throw new IOException("Not a readable image");
        return new NativeImage(image);
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    /**
     * Alpha, blue, green and red, from the high byte down.
     */
    public int getPixelRGBA(int x, int y) {
        int argb = image.getRGB(x, y);
        return argb & 0xFF00FF00 | (argb >> 16 & 0xFF) | (argb & 0xFF) << 16;
    }

    @Override
    public void close() {
    }
}

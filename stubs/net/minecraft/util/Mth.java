// Stand-in for Minecraft's Mth (the game is not served here). Not the game's code.
package net.minecraft.util;

public class Mth {
    public static final float PI = (float) Math.PI;

    public static int floor(double value) {
        return (int) Math.floor(value);
    }

    public static int floorDiv(int dividend, int divisor) {
        return Math.floorDiv(dividend, divisor);
    }

    /**
     * Math.clamp throws when min exceeds max, which Minecraft's clamp does not.
     */
    public static float clamp(float value, float min, float max) {
        return Math.clamp(value, min, max);
    }
}

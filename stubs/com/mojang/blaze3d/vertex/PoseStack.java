// Stand-in for Minecraft's PoseStack (the game is not served here): a stack of JOML matrices. Not the
// game's code.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    /**
     * Keeps no normal matrix, unlike the game's Pose.
     */
    public record Pose(Matrix4f pose) {
    }

    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f()));
    }

    public void pushPose() {
        poses.push(new Pose(new Matrix4f(last().pose())));
    }

    public void popPose() {
        poses.pop();
    }

    public Pose last() {
        return poses.peek();
    }

    public void mulPose(Matrix4f matrix) {
        last().pose().mul(matrix);
    }

    public void scale(float x, float y, float z) {
        last().pose().scale(x, y, z);
    }

    public void translate(float x, float y, float z) {
        last().pose().translate(x, y, z);
    }
}

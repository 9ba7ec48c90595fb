package com.mojang.blaze3d.systems;

import java.util.Arrays;

/**
 * Stand-in for Minecraft's RenderSystem: no renderer, only the state that its calls set.
 */
public final class RenderSystem {
    private static float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    private static boolean[] colorMask = {true, true, true, true};
    private static boolean depthMask = true;
    private static boolean depthTest = true;
    private static boolean cull = true;
    private static boolean scissor;
    private static boolean blend;
    private static String blendFunc = "default";

    private RenderSystem() {
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor = new float[] {red, green, blue, alpha};
    }

    public static void colorMask(boolean red, boolean green, boolean blue, boolean alpha) {
        colorMask = new boolean[] {red, green, blue, alpha};
    }

    public static void depthMask(boolean mask) {
        depthMask = mask;
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void enableCull() {
        cull = true;
    }

    public static void enableScissor(int x, int y, int width, int height) {
        scissor = true;
    }

    public static void disableScissor() {
        scissor = false;
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void defaultBlendFunc() {
        blendFunc = "default";
    }

    public static String describe() {
        return "shaderColor=" + Arrays.toString(shaderColor) + " colorMask=" + Arrays.toString(colorMask)
                + " depthMask=" + depthMask + " depthTest=" + depthTest + " cull=" + cull
                + " scissor=" + scissor + " blend=" + blend + " blendFunc=" + blendFunc;
    }
}

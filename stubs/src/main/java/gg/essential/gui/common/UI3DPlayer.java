package gg.essential.gui.common;

/**
 * Stand-in for Essential's 3D player view: the one being drawn, and whether in perspective.
 */
public class UI3DPlayer {
    public static UI3DPlayer current;
    public static boolean isRenderingPerspective;
}

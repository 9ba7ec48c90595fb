package gg.essential.gui.emotes;

/**
 * Stand-in for Essential's emote wheel: whether it draws the player's arm.
 */
public final class EmoteWheel {
    public static boolean isPlayerArmRendering;

    private EmoteWheel() {
    }
}

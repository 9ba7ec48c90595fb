package gg.essential.handlers;

/**
 * Stand-in for Essential's player render bypass flag.
 */
public final class RenderPlayerBypass {
    public static boolean bypass;

    private RenderPlayerBypass() {
    }
}

package gg.essential;

import gg.essential.api.EssentialAPI;
import gg.essential.gui.common.UI3DPlayer;
import gg.essential.gui.emotes.EmoteWheel;
import gg.essential.handlers.RenderPlayerBypass;
import gg.essential.mixins.impl.client.gui.GuiInventoryExt;

/**
 * Stand-in for Essential's main class: its connection manager and that manager's screenshot manager.
 */
public final class Essential {
    private static final Essential INSTANCE = new Essential();
    private final ConnectionManager connectionManager = new ConnectionManager();

    public static Essential getInstance() {
        return INSTANCE;
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    /** Essential's settings and render flags, as the game prints them. */
    public static String describe() {
        return "essential: nametagIndicator=" + EssentialAPI.getConfig().getShowEssentialIndicatorOnNametag()
                + " tabIndicator=" + EssentialAPI.getConfig().getShowEssentialIndicatorOnTab()
                + " bypass=" + RenderPlayerBypass.bypass
                + " suppressNextBufferSwap=" + INSTANCE.connectionManager.screenshotManager.suppressNextBufferSwap
                + " ui3dPlayer=" + (UI3DPlayer.current != null) + " perspective=" + UI3DPlayer.isRenderingPerspective
                + " inventoryEntityRendering=" + GuiInventoryExt.isInventoryEntityRendering
                + " armRendering=" + EmoteWheel.isPlayerArmRendering;
    }

    /** Stand-in for Essential's connection manager. */
    public static final class ConnectionManager {
        private final ScreenshotManager screenshotManager = new ScreenshotManager();

        public ScreenshotManager getScreenshotManager() {
            return screenshotManager;
        }
    }

    /** Stand-in for Essential's screenshot manager. */
    public static final class ScreenshotManager {
        public boolean suppressNextBufferSwap;
    }
}

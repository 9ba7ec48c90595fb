package gg.essential.api.config;

/**
 * Stand-in for Essential's config: the nametag and tab-list indicators, on by default.
 */
public class EssentialConfig {
    private boolean showEssentialIndicatorOnNametag = true;
    private boolean showEssentialIndicatorOnTab = true;

    public boolean getShowEssentialIndicatorOnNametag() {
        return showEssentialIndicatorOnNametag;
    }

    public void setShowEssentialIndicatorOnNametag(boolean show) {
        showEssentialIndicatorOnNametag = show;
    }

    public boolean getShowEssentialIndicatorOnTab() {
        return showEssentialIndicatorOnTab;
    }

    public void setShowEssentialIndicatorOnTab(boolean show) {
        showEssentialIndicatorOnTab = show;
    }
}

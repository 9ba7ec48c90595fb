package gg.essential.api;

import gg.essential.api.config.EssentialConfig;

/**
 * Stand-in for Essential's API: the config that it hands out.
 */
public final class EssentialAPI {
    private static final EssentialConfig CONFIG = new EssentialConfig();

    private EssentialAPI() {
    }

    public static EssentialConfig getConfig() {
        return CONFIG;
    }
}

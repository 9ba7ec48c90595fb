/*
 * Turns off Essential's indicator on nametags and in the tab list when that mod is loaded. It
 * first calls Essential's config getters and setters through reflection. If a class or method
 * can't be found or linked, or a call fails, it rewrites two boolean keys in config.toml under the
 * game directory instead. The result is true when the mod is absent or either path succeeded. It
 * is false when the file is missing or can't be read or written.
 */
package com.evdato.client;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class EssentialIndicatorDisabler {

    private static final String ESSENTIAL_MOD_ID = "essential";
    private static final String NAMETAG_TOML_KEY = "show_essential_indicator_on_nametags";
    private static final String TAB_TOML_KEY = "show_essential_indicator_on_tab";

    private EssentialIndicatorDisabler() {
    }

    /**
     * Each setter runs only when its getter returns Boolean.TRUE, so a false or null value leaves
     * that setting alone.
     */
    public static boolean disableNametagIndicator() {
        if (!FabricLoader.getInstance().isModLoaded(ESSENTIAL_MOD_ID)) {
            return true;
        }

        try {
            Class<?> apiClass = Class.forName("gg.essential.api.EssentialAPI");
            Class<?> configApiClass = Class.forName("gg.essential.api.config.EssentialConfig");
            Object config = apiClass.getMethod("getConfig").invoke(null);
            Method nametagGetter = configApiClass.getMethod("getShowEssentialIndicatorOnNametag");
            Method nametagSetter = configApiClass.getMethod("setShowEssentialIndicatorOnNametag", boolean.class);
            Method tabGetter = configApiClass.getMethod("getShowEssentialIndicatorOnTab");
            Method tabSetter = configApiClass.getMethod("setShowEssentialIndicatorOnTab", boolean.class);
            if (Boolean.TRUE.equals(nametagGetter.invoke(config))) {
                nametagSetter.invoke(config, false);
            }
            if (Boolean.TRUE.equals(tabGetter.invoke(config))) {
                tabSetter.invoke(config, false);
            }
            return true;
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // A setter that ran before a later call failed stays applied, and the file edit below
            // then runs as well.
            return disableThroughConfigFile();
        }
    }

    private static boolean disableThroughConfigFile() {
        Path configFile = FabricLoader.getInstance().getGameDir().resolve("essential").resolve("config.toml");
        // Returns false and creates nothing, because inserting a missing key needs the existing
        // section header in the file.
        if (!Files.exists(configFile)) {
            return false;
        }

        try {
            String config = Files.readString(configFile, StandardCharsets.UTF_8);
            String updated = setTomlBooleanFalse(config, TAB_TOML_KEY);
            updated = setTomlBooleanFalse(updated, NAMETAG_TOML_KEY);

            // The file is rewritten only when at least one key actually changed.
            if (!updated.equals(config)) {
                Files.writeString(configFile, updated, StandardCharsets.UTF_8);
            }

            return true;
        } catch (IOException ignored) {
            return false;
        }
    }

    /**
     * Works on raw text rather than parsed TOML, so only the exact spelling with single spaces
     * around '=' is recognized. Example: 'show_essential_indicator_on_tab = true' becomes '... =
     * false'. A missing key with no section header returns the text unchanged.
     */
    private static String setTomlBooleanFalse(String config, String key) {
        String falseValue = key + " = false";
        if (config.contains(falseValue)) {
            return config;
        }

        if (config.contains(key + " = true")) {
            return config.replace(key + " = true", falseValue);
        }

        // Key missing entirely: insert it right under the section header
        String section = "[general.online_status]";
        if (config.contains(section)) {
            // The new line follows the header with the platform line separator and two tabs.
            // String.replace touches every occurrence of the header text.
            return config.replace(section, section + System.lineSeparator() + "\t\t" + falseValue);
        }

        return config;
    }
}

/*
 * Turns off Figura's chat, entity and list nameplate settings and its sound badge when Figura is
 * loaded. One path sets the live config objects through reflection and has Figura's ConfigManager
 * save them. The other edits figura.json in the Fabric config directory with Gson. Both run on
 * every call, and success of either is reported as success. The live path passes the strings "0"
 * and "false" to setValue, while the file path writes JSON numbers and a boolean.
 */
package com.evdato.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class FiguraNameplateDisabler {

    private static final String FIGURA_MOD_ID = "figura";
    /**
     * Output is indented and not HTML-escaped, so characters such as '<' and '=' stay as typed.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

    /**
     * JSON keys in figura.json; the live path uses the upper-case static field names instead.
     */
    private static final String CHAT_NAMEPLATE = "chat_nameplate";
    private static final String ENTITY_NAMEPLATE = "entity_nameplate";
    private static final String LIST_NAMEPLATE = "list_nameplate";
    private static final String SOUND_BADGE = "sound_badge";

    private FiguraNameplateDisabler() {
    }

    public static boolean disableNameplateIcons() {
        if (!FabricLoader.getInstance().isModLoaded(FIGURA_MOD_ID)) {
            return true;
        }

        // Both results are computed before combining, so the file is edited even when the live
        // path succeeded. Putting the calls directly inside || would skip the second one.
        boolean liveConfigUpdated = disableThroughFiguraConfigObjects();
        boolean fileUpdated = disableThroughConfigFile();
        return liveConfigUpdated || fileUpdated;
    }

    /**
     * Configs is loaded with initialization so its static config fields are set before they are
     * read. It saves only when a value changed, yet returns true even when nothing did. If a later
     * call fails, values set earlier stay in memory unsaved and the method returns false.
     */
    private static boolean disableThroughFiguraConfigObjects() {
        try {
            ClassLoader loader = FiguraNameplateDisabler.class.getClassLoader();
            Class<?> configsClass = Class.forName("org.figuramc.figura.config.Configs", true, loader);

            boolean changed = false;
            changed |= setConfigValue(configsClass, "CHAT_NAMEPLATE", "0");
            changed |= setConfigValue(configsClass, "ENTITY_NAMEPLATE", "0");
            changed |= setConfigValue(configsClass, "LIST_NAMEPLATE", "0");
            changed |= setConfigValue(configsClass, "SOUND_BADGE", "false");

            if (changed) {
                Class<?> configManagerClass = Class.forName("org.figuramc.figura.config.ConfigManager", false, loader);
                configManagerClass.getMethod("saveConfig").invoke(null);
            }

            return true;
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return false;
        }
    }

    /**
     * Compares by string form, so a stored 0 or Boolean false already counts as set. Example: a
     * current value of 2 gives "2", which differs from "0", so setValue("0") runs and true is
     * returned.
     */
    private static boolean setConfigValue(Class<?> configsClass, String fieldName, String desiredValue)
            throws ReflectiveOperationException {
        Object config = configsClass.getField(fieldName).get(null);
        Field valueField = findField(config.getClass(), "value");
        Object currentValue = valueField.get(config);

        if (desiredValue.equals(String.valueOf(currentValue))) {
            return false;
        }

        Method setValue = findMethod(config.getClass(), "setValue", String.class);
        setValue.invoke(config, desiredValue);
        return true;
    }

    /**
     * A missing or unparsable file is treated as an empty object, so it is written back with only
     * these five keys; a file that can't be read is left as it is.
     */
    private static boolean disableThroughConfigFile() {
        Path configFile = FabricLoader.getInstance().getConfigDir().resolve("figura.json");

        try {
            // Creating the directory first lets the writer create figura.json where none existed.
            Files.createDirectories(configFile.getParent());
            JsonObject config = readConfig(configFile);

            boolean changed = false;
            // CONFIG_VERSION is set to 1 along with the four settings. Other keys already in the
            // object are kept as read.
            changed |= setNumber(config, "CONFIG_VERSION", 1);
            changed |= setNumber(config, CHAT_NAMEPLATE, 0);
            changed |= setNumber(config, ENTITY_NAMEPLATE, 0);
            changed |= setNumber(config, LIST_NAMEPLATE, 0);
            changed |= setBoolean(config, SOUND_BADGE, false);

            if (changed || !Files.exists(configFile)) {
                try (Writer writer = Files.newBufferedWriter(configFile, StandardCharsets.UTF_8)) {
                    GSON.toJson(config, writer);
                }
            }

            return true;
        } catch (IOException | RuntimeException ignored) {
            return false;
        }
    }

    /**
     * A JSON document that is not an object, or that has a syntax error, yields an empty object. A
     * JsonIOException is rethrown so the caller returns false without writing. Its clause must
     * come first because JsonIOException is itself a RuntimeException and would otherwise be
     * swallowed as a syntax error.
     */
    private static JsonObject readConfig(Path configFile) throws IOException {
        if (!Files.exists(configFile)) {
            return new JsonObject();
        }

        try (Reader reader = Files.newBufferedReader(configFile, StandardCharsets.UTF_8)) {
            JsonElement element = JsonParser.parseReader(reader);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (JsonIOException readFailure) {
            throw readFailure;
        } catch (RuntimeException ignored) {
            return new JsonObject();
        }
    }

    /**
     * Leaves an entry unchanged only when it is a primitive whose int value already matches. The
     * string "0" counts as 0 because getAsInt parses strings. A boolean or "abc" throws
     * NumberFormatException and is overwritten, as are objects, arrays and nulls.
     */
    private static boolean setNumber(JsonObject config, String key, int value) {
        JsonElement current = config.get(key);
        if (current != null && current.isJsonPrimitive()) {
            try {
                if (current.getAsInt() == value) {
                    return false;
                }
            } catch (NumberFormatException ignored) {
            }
        }

        config.addProperty(key, value);
        return true;
    }

    /**
     * A non-boolean primitive is parsed from its string form, so a number 0 or a string such as
     * "off" reads as false and is left in place when false is wanted.
     */
    private static boolean setBoolean(JsonObject config, String key, boolean value) {
        JsonElement current = config.get(key);
        if (current != null && current.isJsonPrimitive()) {
            try {
                if (current.getAsBoolean() == value) {
                    return false;
                }
            } catch (RuntimeException ignored) {
            }
        }

        config.addProperty(key, value);
        return true;
    }

    /**
     * Searches the class and its superclasses, stopping before Object, so a private value field
     * declared in a parent config class is still found and made accessible.
     */
    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        Class<?> current = type;
        while (current != null && current != Object.class) {
            try {
                Field field = current.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Needs a declared method with exactly these parameter types, so setValue must take a String.
     * An overload taking Object would not be found.
     */
    private static Method findMethod(Class<?> type, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        Class<?> current = type;
        while (current != null && current != Object.class) {
            try {
                Method method = current.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
                current = current.getSuperclass();
            }
        }
        throw new NoSuchMethodException(name);
    }
}

package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Minecraft's KeyBinding: a default key, a bound key, and the map from each key to
 * the binding it triggers. setToDefault() is not vanilla; mods that reset one binding add it.
 */
public class class_304 {
    private static final Map<String, class_304> ALL = new HashMap<>();
    private static final Map<String, class_304> KEY_TO_BINDING = new TreeMap<>();

    private final String translationKey;
    private final class_3675.class_306 defaultKey;
    private class_3675.class_306 boundKey;

    public class_304(String translationKey, int code, String category) {
        this.translationKey = translationKey;
        defaultKey = class_3675.class_307.field_1668.method_1447(code);
        boundKey = defaultKey;
        ALL.put(translationKey, this);
    }

    public String method_1431() {
        return translationKey;
    }

    public String method_1428() {
        return boundKey.method_1441();
    }

    public void method_1422(class_3675.class_306 key) {
        boundKey = key;
    }

    public void setToDefault() {
        method_1422(defaultKey);
    }

    public static void method_1426() {
        KEY_TO_BINDING.clear();
        for (class_304 keyBinding : ALL.values()) {
            if (keyBinding.boundKey != class_3675.field_16237) {
                KEY_TO_BINDING.put(keyBinding.method_1428(), keyBinding);
            }
        }
    }

    static String keyMap() {
        StringBuilder text = new StringBuilder();
        KEY_TO_BINDING.forEach((key, binding) -> text.append(key).append("->").append(binding.translationKey).append(' '));
        return text.toString().trim();
    }
}

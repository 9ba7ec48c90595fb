package net.minecraft;

/**
 * Stand-in for Minecraft's InputUtil: keys known by their translation key, such as key.keyboard.v.
 */
public class class_3675 {
    public static final class_306 field_16237 = new class_306("key.keyboard.unknown");

    public static class_306 method_15981(String translationKey) {
        return translationKey.equals(field_16237.method_1441()) ? field_16237 : new class_306(translationKey);
    }

    public static final class class_306 {
        private final String translationKey;

        class_306(String translationKey) {
            this.translationKey = translationKey;
        }

        public String method_1441() {
            return translationKey;
        }
    }

    public enum class_307 {
        field_1668;

        /** Left Shift, Space and the letters have names here; any other code is unknown. */
        public class_306 method_1447(int code) {
            String name = code == 340 ? "left.shift" : code == 32 ? "space"
                    : code >= 65 && code <= 90 ? String.valueOf((char) (code + 32)) : null;
            return name == null ? field_16237 : new class_306("key.keyboard." + name);
        }
    }
}

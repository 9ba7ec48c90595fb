package net.minecraft;

/**
 * Stand-in for Minecraft's Text: a content, either a translation key or literal text. No language
 * is loaded, so a translatable text reads as its key.
 */
public interface class_2561 {
    class_7417 method_10851();

    default String getString() {
        return method_10851().toString();
    }

    static class_2561 method_43471(String key) {
        class_7417 content = new class_2588(key);
        return () -> content;
    }

    static class_2561 method_43470(String text) {
        class_7417 content = new class_7417() {
            @Override
            public String toString() {
                return text;
            }
        };
        return () -> content;
    }
}

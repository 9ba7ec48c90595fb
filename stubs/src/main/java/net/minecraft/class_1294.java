package net.minecraft;

/**
 * Stand-in for Minecraft's StatusEffects: the Invisibility entry alone.
 */
public final class class_1294 {
    public static final class_6880<Object> field_5905 = new class_6880<>() {
        @Override
        public String toString() {
            return "invisibility";
        }
    };

    private class_1294() {
    }
}

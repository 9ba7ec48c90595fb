package net.minecraft;

/**
 * Stand-in for Minecraft's ButtonWidget: a label, and onPress.
 */
public class class_4185 {
    private final class_2561 message;

    public class_4185(class_2561 message) {
        this.message = message;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25306() {
        System.out.println("pressed " + message.getString());
    }
}

package net.minecraft;

/**
 * Stand-in for Minecraft's Screen; a plain instance stands for any vanilla screen.
 */
public class class_437 {
    public void method_25423(class_310 client, int width, int height) {
    }
}

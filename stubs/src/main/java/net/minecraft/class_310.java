package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.tr7zw.entityculling.EntityCullingModBase;
import gg.essential.Essential;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.figuramc.figura.config.Configs;

/**
 * Stand-in for Minecraft's client (MinecraftClient), with only what the mod reaches. run() is the
 * game loop: it takes one typed command a line from standard input, until "quit" or the end of input.
 */
public class class_310 {
    private static class_310 instance;

    public final File field_1697;
    public final class_315 field_1690;
    public class_437 field_1755;
    public boolean field_1743;
    public class_638 field_1687 = new class_638();

    public class_310(File runDirectory) {
        instance = this;
        field_1697 = runDirectory;
        field_1690 = new class_315(this, runDirectory);
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1514() {
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        try {
            for (String line; (line = input.readLine()) != null && !line.trim().equals("quit"); ) {
                String[] words = line.trim().split(" ", 2);
                String argument = words.length > 1 ? words[1] : "";
                try {
                    runCommand(words[0], argument);
                } catch (ReflectiveOperationException | RuntimeException exception) {
                    System.out.println("failed: " + exception);
                }
            }
        } catch (IOException exception) {
            System.out.println("input closed: " + exception);
        }
    }

    private void runCommand(String command, String argument) throws ReflectiveOperationException {
        switch (command) {
            case "tick" -> {
                for (int i = argument.isEmpty() ? 1 : Integer.parseInt(argument); i > 0; i--) {
                    method_1574();
                }
            }
            case "open" -> method_1507((class_437) Class.forName(argument, true, getClass().getClassLoader())
                    .getConstructor().newInstance());
            case "close" -> method_1507(null);
            // A label such as controls.resetAll is a translation key; any other is literal text.
            case "press" -> new class_4185(argument.matches("\\w+(\\.\\w+)+")
                    ? class_2561.method_43471(argument) : class_2561.method_43470(argument)).method_25306();
            case "bind" -> {
                String[] binding = argument.split(" ");
                binding(binding[0]).method_1422(class_3675.method_15981(binding[1]));
                class_304.method_1426();
                field_1690.method_1640();
            }
            case "reset" -> binding(argument).setToDefault();
            case "hud" -> field_1690.field_1842 = !field_1690.field_1842;
            case "player", "entity" -> {
                List<String> words = List.of(argument.split(" "));
                class_1297 entity = command.equals("player") ? new class_742(words.get(0)) : new class_1297(words.get(0));
                entity.method_5648(words.contains("invisible"));
                if (words.contains("effect")) {
                    entity.addEffect(class_1294.field_5905);
                }
                field_1687.addEntity(entity);
            }
            case "state" -> printState();
            default -> System.out.println("unknown command: " + command);
        }
    }

    private class_304 binding(String translationKey) {
        for (class_304 keyBinding : field_1690.field_1839) {
            if (keyBinding.method_1431().equals(translationKey)) {
                return keyBinding;
            }
        }
        throw new IllegalArgumentException("no key binding " + translationKey);
    }

    private void printState() {
        StringBuilder keys = new StringBuilder("keys:");
        for (class_304 keyBinding : field_1690.field_1839) {
            keys.append(' ').append(keyBinding.method_1431()).append('=').append(keyBinding.method_1428());
        }
        System.out.println(keys);
        System.out.println("key map: " + class_304.keyMap());
        System.out.println("screen: " + (field_1755 == null ? "none" : field_1755.getClass().getName())
                + " hudHidden=" + field_1690.field_1842 + " skipGameRender=" + field_1743);
        System.out.println("render: " + RenderSystem.describe());
        field_1687.method_18112().forEach(System.out::println);
        FabricLoader loader = FabricLoader.getInstance();
        if (loader.isModLoaded("essential")) {
            System.out.println(Essential.describe());
        }
        if (loader.isModLoaded("figura")) {
            System.out.println(Configs.describe());
        }
        if (loader.isModLoaded("entityculling")) {
            System.out.println(EntityCullingModBase.describe());
        }
    }

    /**
     * The body is empty here, so the tick command only counts down its loop. Minecraft's client
     * tick advances the screen, world and input on each call.
     */
    public void method_1574() {
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            // The screen is always initialised at a fixed 854 by 480, and the screen it replaces
            // gets no close call. Minecraft passes the window's scaled size and calls removed() on
            // the old screen.
            screen.method_25423(this, 854, 480);
        }
    }
}

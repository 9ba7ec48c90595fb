package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Stand-in for Minecraft's GameOptions: the key bindings and the HUD setting, kept in options.txt
 * in the game folder as "key_<translation key>:<key name>" lines beside any other lines.
 */
public class class_315 {
    /**
     * This array holds only four vanilla bindings plus those of installed mods, far fewer than
     * Minecraft's full binding list.
     */
    public final class_304[] field_1839;
    public boolean field_1842;
    private final Path optionsFile;
    private final Map<String, String> lines = new LinkedHashMap<>();

    public class_315(class_310 client, File optionsDirectory) {
        List<class_304> keys = new ArrayList<>(List.of(
                new class_304("key.forward", 87, "key.categories.movement"),
                new class_304("key.jump", 32, "key.categories.movement"),
                new class_304("key.sneak", 340, "key.categories.movement"),
                new class_304("key.inventory", 69, "key.categories.inventory")));
        // Companion mods register their bindings when they are installed.
        FabricLoader loader = FabricLoader.getInstance();
        if (loader.isModLoaded("voicechat")) {
            keys.add(new class_304("key.voice_chat", 86, "key.categories.voicechat"));
        }
        if (loader.isModLoaded("emotecraft")) {
            keys.add(new class_304("key.emotecraft.fastchoose", 66, "key.categories.emotecraft"));
        }
        if (loader.isModLoaded("figura")) {
            keys.add(new class_304("figura.config.action_wheel_button", 66, "figura.config"));
            keys.add(new class_304("figura.config.popup_button", 82, "figura.config"));
        }
        field_1839 = keys.toArray(new class_304[0]);
        optionsFile = optionsDirectory.toPath().resolve("options.txt");
        method_1636();
    }

    public void method_1636() {
        try {
            for (String line : Files.exists(optionsFile) ? Files.readAllLines(optionsFile) : List.<String>of()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    lines.put(line.substring(0, colon), line.substring(colon + 1));
                }
            }
        } catch (IOException exception) {
            System.out.println("could not read options: " + exception);
        }
        for (class_304 keyBinding : field_1839) {
            String key = lines.get("key_" + keyBinding.method_1431());
            if (key != null) {
                keyBinding.method_1422(class_3675.method_15981(key));
            }
        }
        class_304.method_1426();
    }

    public void method_1640() {
        for (class_304 keyBinding : field_1839) {
            lines.put("key_" + keyBinding.method_1431(), keyBinding.method_1428());
        }
        List<String> text = new ArrayList<>();
        lines.forEach((name, value) -> text.add(name + ":" + value));
        try {
            Files.createDirectories(optionsFile.getParent());
            Files.write(optionsFile, text);
        } catch (IOException exception) {
            System.out.println("could not write options: " + exception);
        }
    }
}

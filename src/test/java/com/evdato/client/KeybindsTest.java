package com.evdato.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.class_304;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeybindsTest {
    private static final String ENFORCED = "key.sneak=key.keyboard.left.shift key.inventory=key.keyboard.unknown "
            + "key.voice_chat=key.keyboard.v key.emotecraft.fastchoose=key.keyboard.b "
            + "figura.config.action_wheel_button=key.keyboard.unknown figura.config.popup_button=key.keyboard.unknown";

    @Test
    void firstLaunchBindsTheKeysOnceAndLeavesLaterChoicesAlone(@TempDir Path dir) throws Exception {
        Files.write(dir.resolve("options.txt"), List.of("key_key.sneak:key.keyboard.v", "key_key.inventory:key.keyboard.left.shift"));

        String first = Game.play(dir, Game.ALL_MODS, "tick", "state");
        assertTrue(first.contains(ENFORCED), first);
        assertTrue(first.contains("key.keyboard.v->key.voice_chat"), first);
        assertTrue(Files.readAllLines(dir.resolve("options.txt")).contains("key_figura.config.popup_button:key.keyboard.unknown"));
        EvdatoClientConfig config = readConfig(dir);
        assertTrue(config.configured);
        assertEquals(2, config.keybindVersion);

        String second = Game.play(dir, Game.ALL_MODS, "tick", "bind key.sneak key.keyboard.c", "tick 5", "state");
        assertTrue(second.contains("key.sneak=key.keyboard.c"), second);
    }

    @Test
    void missingSneakRecordsNothingAndAnOlderVersionIsAppliedAgain(@TempDir Path dir) throws Exception {
        Launcher.instance = new Launcher(dir, Set.of());
        class_304[] keys = new class_310(dir.toFile()).field_1690.field_1839;
        keys[2] = new class_304("key.crouch", 340, "key.categories.movement");
        EvdatoKeybinds.applyFirstLaunchDefaults(class_310.method_1551());
        assertFalse(Files.exists(dir.resolve("config/evdato-client.json")));

        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/evdato-client.json"), "{\"configured\": true, \"keybindVersion\": 1}");
        class_310 client = new class_310(dir.toFile());
        EvdatoKeybinds.applyFirstLaunchDefaults(client);
        assertEquals("key.keyboard.left.shift", client.field_1690.field_1839[2].method_1428());
        assertEquals(2, readConfig(dir).keybindVersion);
    }

    private static EvdatoClientConfig readConfig(Path dir) {
        Launcher.instance = new Launcher(dir, Set.of());
        return EvdatoClientConfig.load();
    }
}

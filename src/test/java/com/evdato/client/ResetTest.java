package com.evdato.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResetTest {
    private static final String VANILLA = "open net.minecraft.class_437";
    private static final String CONTROLLING = "open com.blamejared.controlling.client.NewKeyBindsScreen";

    @Test
    void resetButtonsAndSetToDefaultBringTheKeysBack(@TempDir Path dir) throws Exception {
        String output = Game.play(dir, Game.ALL_MODS, "tick",
                "bind key.sneak key.keyboard.c", VANILLA, "press controls.resetAll", "tick", "state", "tick 60",
                "bind key.sneak key.keyboard.c", "reset key.jump", "tick", "state", "tick 60",
                "bind key.sneak key.keyboard.c", "press Reset All", "tick", "state", "tick 60",
                "bind key.sneak key.keyboard.c", "press Confirm?", "tick", "state",
                CONTROLLING, "press Confirm?", "tick", "state", "tick 60",
                "bind key.sneak key.keyboard.c", "close", "press Reset Keys", "tick", "state");
        List<String> sneak = Game.lines(output, "keys:").stream()
                .map(keys -> keys.replaceAll(".* key\\.sneak=(\\S+).*", "$1")).toList();
        assertEquals(List.of("key.keyboard.left.shift", "key.keyboard.left.shift", "key.keyboard.left.shift",
                "key.keyboard.c", "key.keyboard.left.shift", "key.keyboard.c"), sneak, output);
    }
}

package com.evdato.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadTest {
    @Test
    void loadsTheModAndAppliesAllFourMixins(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("screenshots"));
        Files.writeString(dir.resolve("screenshots/shot.png"), "image");
        String output;
        try (Game game = new Game(dir, Game.ALL_MODS, "-Dmixin.debug.verbose=true")) {
            output = game.send("press Done", "open gg.essential.gui.screenshot.ScreenshotBrowser").quit();
        }
        assertTrue(output.contains("Loaded evdato-client"), output);
        for (String mixin : new String[] {"MinecraftClientMixin", "KeyBindingMixin", "ButtonWidgetMixin", "EssentialNativeImageReaderMixin"}) {
            assertTrue(output.contains("Mixing " + mixin + " from evdato-client.mixins.json"), mixin + "\n" + output);
        }
        assertFalse(output.contains("ERROR") || output.contains("Exception"), output);
    }
}

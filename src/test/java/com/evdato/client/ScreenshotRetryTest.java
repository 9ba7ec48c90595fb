package com.evdato.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreenshotRetryTest {
    @Test
    void aScreenshotIsReadOnceItAppearsAndFailsAfterTwelveTries(@TempDir Path dir) throws Exception {
        Path screenshots = Files.createDirectories(dir.resolve("screenshots"));
        Files.writeString(screenshots.resolve("a.png"), "ready");
        Files.createSymbolicLink(screenshots.resolve("b.png"), dir.resolve("late.png"));
        Files.createSymbolicLink(screenshots.resolve("c.png"), dir.resolve("never.png"));
        String output;
        try (Game game = new Game(dir, "essential")) {
            game.send("state").await("essential:");
            game.send("open gg.essential.gui.screenshot.ScreenshotBrowser");
            Thread.sleep(600);
            Files.writeString(dir.resolve("late.png"), "late!!");
            output = game.quit();
        }
        List<String> reads = Game.lines(output, "screenshot ");
        assertTrue(reads.get(0).startsWith("screenshot a.png: 5 bytes"), output);
        assertTrue(reads.get(1).startsWith("screenshot b.png: 6 bytes"), output);
        assertTrue(reads.get(2).startsWith("screenshot c.png: java.nio.file.NoSuchFileException"), output);
        long millis = Long.parseLong(reads.get(2).replaceAll(".*\\((\\d+) ms\\)$", "$1"));
        assertTrue(millis >= 900 && millis < 1500, output);
    }
}

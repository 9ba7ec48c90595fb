package com.evdato.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RenderRecoveryTest {
    private static final String SCREEN = "open gg.essential.gui.screenshot.ScreenshotBrowser";
    private static final String FLAGS_RESET = "bypass=false suppressNextBufferSwap=false ui3dPlayer=false "
            + "perspective=false inventoryEntityRendering=false armRendering=false";

    @Test
    void closingAnEssentialScreenPutsTheRenderStateBack(@TempDir Path dir) throws Exception {
        String output = Game.play(dir, Game.ALL_MODS, "player Steve", "player Ghost invisible effect", "player Hidden invisible",
                "entity Pig", "tick", "state", SCREEN, "state", "tick", "state", "close", "tick", "state", "tick 99", "state");
        List<String> screens = Game.lines(output, "screen:");
        List<String> renders = Game.lines(output, "render:");
        List<String> essential = Game.lines(output, "essential:");
        List<String> culling = Game.lines(output, "entityculling:");

        assertTrue(screens.get(1).endsWith("hudHidden=true skipGameRender=true"), output);
        assertNotEquals(renders.get(0), renders.get(1));
        assertTrue(essential.get(2).endsWith(FLAGS_RESET), output);

        assertTrue(screens.get(3).endsWith("hudHidden=false skipGameRender=false"), output);
        assertEquals(renders.get(0), renders.get(3));
        assertTrue(output.contains("player Steve invisible=false effects=[] culled=false outOfCamera=false\n"
                + "player Ghost invisible=true effects=[invisibility] culled=false outOfCamera=false\n"
                + "player Hidden invisible=false effects=[] culled=false outOfCamera=false\n"
                + "entity Pig invisible=false effects=[] culled=false outOfCamera=false"), output);
        assertEquals(List.of("skipEntityCulling=false disableEntityCulling=false requestCull=true",
                "skipEntityCulling=false disableEntityCulling=false requestCull=true",
                "skipEntityCulling=false disableEntityCulling=false requestCull=true",
                "skipEntityCulling=true disableEntityCulling=true requestCull=false",
                "skipEntityCulling=false disableEntityCulling=true requestCull=false"),
                culling.stream().map(line -> line.substring("entityculling: ".length())).toList());
    }

    @Test
    void movingBetweenEssentialScreensKeepsTheFirstSnapshot(@TempDir Path dir) throws Exception {
        String output = Game.play(dir, "essential", "player Steve", SCREEN, SCREEN, "close", "tick", "state");
        assertTrue(output.contains("hudHidden=false skipGameRender=false"), output);
        assertTrue(output.contains("player Steve invisible=false"), output);
    }
}

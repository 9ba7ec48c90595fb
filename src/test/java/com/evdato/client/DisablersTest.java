package com.evdato.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Set;

import net.fabricmc.loader.impl.launch.Launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DisablersTest {
    private static final String TOML = "[general.online_status]\n\t\tshow_essential_indicator_on_tab = true\n";

    @Test
    void essentialIndicatorsAreOffFromTheStart(@TempDir Path dir) throws Exception {
        String output = Game.play(dir, "essential", "state");
        assertTrue(output.contains("essential: nametagIndicator=false tabIndicator=false"), output);
    }

    @Test
    void figuraNameplatesAreOffLiveAndInItsFile(@TempDir Path dir) throws Exception {
        String output = Game.play(dir, "figura", "state");
        assertTrue(output.contains("figura: saved"), output);
        assertTrue(output.contains("figura: chat_nameplate=0 entity_nameplate=0 list_nameplate=0 sound_badge=false"), output);
        JsonObject file = JsonParser.parseString(Files.readString(dir.resolve("config/figura.json"))).getAsJsonObject();
        assertEquals(0, file.get("entity_nameplate").getAsInt());
        assertFalse(file.get("sound_badge").getAsBoolean());
    }

    @Test
    void absentModsAreLeftAlone(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("essential"));
        Files.writeString(dir.resolve("essential/config.toml"), TOML);
        Game.play(dir, "", "tick", "state");
        assertEquals(TOML, Files.readString(dir.resolve("essential/config.toml")));
        assertFalse(Files.exists(dir.resolve("config/figura.json")));
    }

    @Test
    void essentialConfigFileRouteTurnsTheIndicatorsOff(@TempDir Path dir) throws Exception {
        Launcher.instance = new Launcher(dir, Set.of("essential"));
        Method route = EssentialIndicatorDisabler.class.getDeclaredMethod("disableThroughConfigFile");
        route.setAccessible(true);
        assertEquals(false, route.invoke(null));

        Path toml = Files.createDirectories(dir.resolve("essential")).resolve("config.toml");
        Files.writeString(toml, TOML);
        assertEquals(true, route.invoke(null));
        assertEquals("[general.online_status]" + System.lineSeparator()
                + "\t\tshow_essential_indicator_on_nametags = false\n\t\tshow_essential_indicator_on_tab = false\n",
                Files.readString(toml));

        Files.setLastModifiedTime(toml, FileTime.fromMillis(0));
        assertEquals(true, route.invoke(null));
        assertEquals(FileTime.fromMillis(0), Files.getLastModifiedTime(toml));
    }

    @Test
    void figuraFileRouteReplacesAnUnparsableFileKeepsOtherKeysAndLeavesAnUnreadableOne(@TempDir Path dir) throws Exception {
        Launcher.instance = new Launcher(dir, Set.of("figura"));
        Method route = FiguraNameplateDisabler.class.getDeclaredMethod("disableThroughConfigFile");
        route.setAccessible(true);
        Path file = Files.createDirectories(dir.resolve("config")).resolve("figura.json");
        Files.writeString(file, "{not json");
        assertEquals(true, route.invoke(null));
        assertEquals(Set.of("CONFIG_VERSION", "chat_nameplate", "entity_nameplate", "list_nameplate", "sound_badge"),
                JsonParser.parseString(Files.readString(file)).getAsJsonObject().keySet());

        Files.writeString(file, "{\"chat_nameplate\": 2, \"other\": 5}");
        assertEquals(true, route.invoke(null));
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals(0, json.get("chat_nameplate").getAsInt());
        assertEquals(5, json.get("other").getAsInt());

        byte[] latin1 = "{\"other\": \"caf\u00e9\"}".getBytes(StandardCharsets.ISO_8859_1);
        Files.write(file, latin1);
        assertEquals(false, route.invoke(null));
        assertArrayEquals(latin1, Files.readAllBytes(file));
    }
}

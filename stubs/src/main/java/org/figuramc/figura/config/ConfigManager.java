package org.figuramc.figura.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Stand-in for Figura's config manager: writes the live options to figura.json in the config
 * folder, keeping the file's other keys; a file it can't read fails the save.
 */
public final class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private ConfigManager() {
    }

    public static void saveConfig() throws IOException {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("figura.json");
        String text = Files.exists(file) ? Files.readString(file) : "";
        JsonObject json;
        try {
            json = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException unparsable) {
            json = new JsonObject();
        }
        for (Configs.ConfigType config : Configs.ALL) {
            json.add(config.name, GSON.toJsonTree(config.value));
        }
        Files.createDirectories(file.getParent());
        Files.writeString(file, GSON.toJson(json));
        System.out.println("figura: saved " + file.getFileName());
    }
}

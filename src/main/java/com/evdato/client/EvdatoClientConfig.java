package com.evdato.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The mod's own settings, kept as JSON in Fabric's config folder. A missing or unreadable file
 * gives a fresh config.
 */
public final class EvdatoClientConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean configured;
    public int keybindVersion;

    public static EvdatoClientConfig load() {
        try (Reader reader = Files.newBufferedReader(path(), StandardCharsets.UTF_8)) {
            EvdatoClientConfig config = GSON.fromJson(reader, EvdatoClientConfig.class);
            return config != null ? config : new EvdatoClientConfig();
        } catch (IOException | RuntimeException ignored) {
            return new EvdatoClientConfig();
        }
    }

    public void save() {
        Path configFile = path();
        try {
            Files.createDirectories(configFile.getParent());
            try (Writer writer = Files.newBufferedWriter(configFile, StandardCharsets.UTF_8)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException ignored) {
        }
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve(EvdatoClient.MOD_ID + ".json");
    }
}

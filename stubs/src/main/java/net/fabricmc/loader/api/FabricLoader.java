package net.fabricmc.loader.api;

import java.nio.file.Path;

import net.fabricmc.loader.impl.launch.Launcher;

/**
 * Stand-in for Fabric Loader's API: which mods are installed, and the game and config folders.
 */
public interface FabricLoader {
    static FabricLoader getInstance() {
        return Launcher.instance;
    }

    boolean isModLoaded(String id);

    Path getGameDir();

    Path getConfigDir();
}

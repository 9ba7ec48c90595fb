package com.evdato.client;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the stand-in game with the mod loaded, as the README's start command does, and types
 * commands into it.
 */
final class Game implements AutoCloseable {
    static final String ALL_MODS = "essential,figura,entityculling,voicechat,emotecraft";

    private final Process process;
    private final BufferedReader output;
    private final Writer input;
    private final StringBuilder seen = new StringBuilder();

    Game(Path gameDir, String mods, String... javaOptions) throws IOException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        command.addAll(List.of(javaOptions));
        command.addAll(List.of("-cp", "target/classes" + File.pathSeparator + Files.readString(Path.of("target/classpath")).trim(),
                "net.fabricmc.loader.impl.launch.Launcher", "--gameDir", gameDir.toString(), "--mods", mods));
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        output = new BufferedReader(new InputStreamReader(process.getInputStream()));
        input = new OutputStreamWriter(process.getOutputStream());
    }

    static String play(Path gameDir, String mods, String... commands) throws IOException {
        try (Game game = new Game(gameDir, mods)) {
            return game.send(commands).quit();
        }
    }

    Game send(String... commands) throws IOException {
        for (String command : commands) {
            input.write(command + "\n");
        }
        input.flush();
        return this;
    }

    /** Reads the game's output until a line holds the text. */
    void await(String text) throws IOException {
        for (String line; (line = output.readLine()) != null; ) {
            seen.append(line).append('\n');
            if (line.contains(text)) {
                return;
            }
        }
    }

    /** Ends the game and returns all that it printed. */
    String quit() throws IOException {
        send("quit");
        await("\0");
        return seen.toString();
    }

    /** The lines that start with the prefix, in the order printed. */
    static List<String> lines(String output, String prefix) {
        return output.lines().filter(line -> line.startsWith(prefix)).toList();
    }

    @Override
    public void close() {
        process.destroy();
    }
}

/*
 * Shares one in-process launcher across all tests and gives each test a fresh world: start()
 * prepares the launcher or quits the current world, then deletes the saved world and creates a new
 * one. run() feeds console lines one by one and joins their output, which is how tests observe the
 * game.
 */
package com.miririx.createmilitarysupport;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import standin.Launcher;

/** Starts the launcher in-process for a test: the mod loaded once, a fresh world each time. */
final class TestGame {
    /**
     * The run folder comes from the test.run system property, else target/test-run.
     */
    static final Path RUN = Path.of(System.getProperty("test.run", "target/test-run"));

    private TestGame() {}

    /** A new world with the server config at its defaults. */
    static void start() {
        // A null server means the launcher has not started in this JVM yet, so the whole run
        // folder is cleared and launcher output is discarded; otherwise the world in play is quit
        // first.
        if (Launcher.server == null) {
            deleteAll(RUN);
            Launcher.runDir = RUN;
            Launcher.out = new PrintStream(OutputStream.nullOutputStream());
        } else {
            Launcher.run("quit");
        }
        // Deleting the saved world before newWorld keeps anything from the previous test out of
        // the new one.
        deleteAll(RUN.resolve("world"));
        Launcher.newWorld();
        // The client's cinematic and throw lock of a strike left running end on the first tick.
        Launcher.run("tick");
    }

    /** Runs console lines and returns everything they printed. */
    static String run(String... lines) {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) sb.append(Launcher.run(line));
        return sb.toString();
    }

    static void deleteAll(Path dir) {
        if (!Files.exists(dir)) return;
        try (Stream<Path> walk = Files.walk(dir)) {
            // Reverse order visits children before their folders, so each folder is already empty
            // when it is deleted; a failed delete is ignored.
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

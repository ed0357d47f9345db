package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Stand-in for Forge's FMLPaths: folders under the run folder the host sets. Part of the host stand-in, not a game. */
public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private static Path runDir = Paths.get("run");
    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    /** Host/loader: the run folder (game dir). */
    public static void setRunDir(Path dir) { runDir = dir.toAbsolutePath().normalize(); }

    /** The folder, created if missing. */
    public Path get() {
        Path p = relative.isEmpty() ? runDir : runDir.resolve(relative);
        try {
            Files.createDirectories(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return p;
    }
}

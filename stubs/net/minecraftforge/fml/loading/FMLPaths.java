// Stand-in for Forge 47: the game folder's places.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    /**
     * Forge takes the game folder from the launch; here it defaults to run in the working
     * directory.
     */
    private static Path gameDir = Paths.get("run").toAbsolutePath();
    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    public static void setGameDir(Path dir) { gameDir = dir.toAbsolutePath(); }
    public Path get() { return relative.isEmpty() ? gameDir : gameDir.resolve(relative); }
}

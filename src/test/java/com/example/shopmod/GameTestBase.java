package com.example.shopmod;

import java.nio.file.Path;

import net.minecraft.client.main.Game;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in game the launcher starts, in a temporary game folder, and acts through the launcher's verbs. */
public abstract class GameTestBase {
    @TempDir
    protected Path dir;
    protected Game game;

    protected Game start() { return start(true); }

    protected Game start(boolean cheats) {
        game = Game.start(dir, "world", "Player", cheats);
        return game;
    }

    /** Runs the lines as the launcher does; "wait N" ticks. */
    protected void run(String... lines) {
        for (String l : lines) game.run(l);
    }

    @AfterEach
    void closeGame() {
        if (game != null) game.close();
    }
}

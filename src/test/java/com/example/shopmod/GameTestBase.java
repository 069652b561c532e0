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

    /** Starts as a player who has already seen the tutorial video of this world (it would pause the game for a second). */
    protected Game start(boolean cheats) {
        try {
            java.nio.file.Files.createDirectories(dir.resolve("saves/world"));
            java.nio.file.Files.writeString(dir.resolve("saves/world/shopmod_tutorial.txt"), "1");
        } catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
        game = Game.start(dir, "world", "Player", cheats);
        return game;
    }

    /** Sets the player down at the shop spawn (5, 11, 5) in shop_dim. */
    protected void enterShop() {
        var shop = game.server.m_129880_(com.example.shopmod.dimension.ModDimensions.SHOP_DIM_LEVEL_KEY);
        game.player.m_8999_(shop, 5.5, 11, 5.5, 0, 0);
        game.tick();
    }

    /** The server's entities of a type in the player's level. */
    protected <T extends net.minecraft.world.entity.Entity> java.util.List<T> entities(Class<T> type) {
        java.util.List<T> out = new java.util.ArrayList<>();
        for (var e : game.player.m_9236_().entities()) if (type.isInstance(e)) out.add(type.cast(e));
        return out;
    }

    /** Clicks on an open screen where the text was last drawn. */
    protected void clickOn(String text) {
        var d = game.mc.lastScreen().drawn().stream().filter(x -> text.equals(x.text())).findFirst()
                .orElseThrow(() -> new AssertionError("no \"" + text + "\" on " + game.screenLines()));
        run("click " + (d.x() + 1) + " " + (d.y() + 1));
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

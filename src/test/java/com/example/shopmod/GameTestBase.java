package com.example.shopmod;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.shopmod.customer.CloneSpawnManager;
import com.example.shopmod.customer.KiteSpawnManager;
import com.example.shopmod.customer.RedTreeSpawnManager;
import com.example.shopmod.customer.SkyWormSpawnManager;
import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.economy.ShopDayData;
import com.example.shopmod.economy.ShopEconomy;
import com.example.shopmod.electricity.PowerOutageData;
import com.example.shopmod.worldgen.ShopStructurePopulator;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.client.main.Game;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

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
            // The marker goes into the world's save folder before the game starts, so the world is
            // already marked as seen when it loads.
            java.nio.file.Files.createDirectories(dir.resolve("saves/world"));
            java.nio.file.Files.writeString(dir.resolve("saves/world/shopmod_tutorial.txt"), "1");
        } catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
        // This runs before Game.start, so the new world begins with these collections empty, as it
        // would in a fresh process.
        resetProcessStatics();
        game = Game.start(dir, "world", "Player", cheats);
        return game;
    }

    /** Statics kept across the worlds of one process (the anomalies' spawn rolls, the shop chunks given a structure);
     *  each start clears them, as a new process has them. */
    private static void resetProcessStatics() {
        for (Class<?> c : new Class<?>[]{RedTreeSpawnManager.class, CloneSpawnManager.class, KiteSpawnManager.class, SkyWormSpawnManager.class})
            clearStatic(c, "TICKS");
        clearStatic(ShopStructurePopulator.class, "populated");
    }

    /**
     * The field must be static and hold a Map or a Collection. Any other type throws
     * ClassCastException, and a missing field becomes an IllegalStateException.
     */
    private static void clearStatic(Class<?> c, String field) {
        try {
            var f = c.getDeclaredField(field);
            f.setAccessible(true);
            if (f.get(null) instanceof java.util.Map<?, ?> m) m.clear();
            else ((java.util.Collection<?>) f.get(null)).clear();
        } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    }

    /** Sets the player down at the shop spawn (5, 11, 5) in shop_dim. */
    protected void enterShop() {
        var shop = game.server.m_129880_(com.example.shopmod.dimension.ModDimensions.SHOP_DIM_LEVEL_KEY);
        // 5.5 and 5.5 put the player in the middle of the block at x 5, z 5. The tick lets the
        // move take effect before the test looks.
        game.player.m_8999_(shop, 5.5, 11, 5.5, 0, 0);
        game.tick();
    }

    /** The server's entities of a type in the player's level. */
    protected <T extends net.minecraft.world.entity.Entity> java.util.List<T> entities(Class<T> type) {
        java.util.List<T> out = new java.util.ArrayList<>();
        // Only the player's current level is searched, so call this after moving into the level
        // wanted.
        for (var e : game.player.m_9236_().entities()) if (type.isInstance(e)) out.add(type.cast(e));
        return out;
    }

    /** Clicks on an open screen where the text was last drawn. */
    protected void clickOn(String text) {
        var d = game.mc.lastScreen().drawn().stream().filter(x -> text.equals(x.text())).findFirst()
                .orElseThrow(() -> new AssertionError("no \"" + text + "\" on " + game.screenLines()));
        // Clicks one pixel inside the text's top-left corner; text drawn at (40, 20) is clicked at
        // (41, 21).
        run("click " + (d.x() + 1) + " " + (d.y() + 1));
    }

    protected ServerLevel shop() { return game.server.m_129880_(ModDimensions.SHOP_DIM_LEVEL_KEY); }

    protected ShopDayData day() { return ShopEconomy.get(shop()); }

    protected PowerOutageData power() {
        return ((ServerLevel) game.player.m_9236_()).m_8895_().m_164861_(PowerOutageData::load, PowerOutageData::new, PowerOutageData.NAME);
    }

    protected Vec3 camera() { return game.mc.f_91063_.m_109153_().m_90583_(); }

    /** Sleeps in a bed at (2, -60, 0) in the overworld until the shift of day 1 starts in the shop. */
    protected void sleepIntoShift() {
        // "wait 1" lets the placed bed exist before it is used. The 100 ticks after leave room for
        // the shift to start.
        run("/setblock 2 -60 0 minecraft:white_bed", "/time set 13000", "wait 1", "use 2 -60 0", "wait 100");
    }

    /** Ticks until done, at most max ticks; whether it is done. */
    protected boolean tickUntil(int max, BooleanSupplier done) {
        // The check comes before each tick, so a condition that is already true costs no tick.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) game.tick();
        // Checked again so the answer reflects the state after the last tick.
        return done.getAsBoolean();
    }

    /** Whether an open screen drew exactly this text. */
    protected boolean shows(String text) { return game.screenLines().stream().anyMatch(l -> l.contains("\"" + text + "\"")); }

    protected void assertShows(String... texts) {
        // Each text is matched whole, inside its quotes, so "Close" does not match "Closed".
        for (String t : texts) assertTrue(shows(t), () -> "no \"" + t + "\" on " + String.join("\n", game.screenLines()));
    }

    /** Whether a sound whose id starts with this was played. */
    protected boolean sounded(String id) { return game.mc.m_91106_().log().stream().anyMatch(l -> l.startsWith("[sound] " + id)); }

    /** Whether exactly this sound was played. */
    protected boolean heard(String sound) { return sounded(sound + " "); }

    /** Runs the lines as the launcher does; "wait N" ticks. */
    protected void run(String... lines) {
        for (String l : lines) game.run(l);
    }

    @AfterEach
    void closeGame() {
        // game is still null when a test fails before start.
        if (game != null) game.close();
    }
}

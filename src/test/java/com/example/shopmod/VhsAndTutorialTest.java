/*
 * Covers the client-side effects: the tutorial video on first join with its flag file in the save,
 * the VHS picker whose preset is saved per world, the post shader, fog and render distance chosen
 * per dimension and day, the heartbeat and eye veins as a phase runs out, screen shakes and hand
 * animations. Tests observe these through the renderer, screen lines and the sound log, and
 * through files under dir. startNew() joins as a player new to the world, and tickUntil() lets
 * real time pass as well as ticks for the video.
 */
package com.example.shopmod;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.shopmod.client.HeldBoxAnimationTracker;
import com.example.shopmod.client.screen.TutorialVideoScreen;
import com.example.shopmod.client.screen.VhsSelectScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.main.Game;
import net.minecraft.client.renderer.PostChain;

import org.junit.jupiter.api.Test;

/** J33 (VHS picker and screen effects) and J34 (the tutorial video on first joining a world). */
class VhsAndTutorialTest extends GameTestBase {

    /**
     * The flag holds "1" once the video has been watched or skipped, and is absent while it has
     * not.
     */
    private Path tutorialFlag() { return dir.resolve("saves/world/shopmod_tutorial.txt"); }

    /** A player new to the world: no tutorial flag. */
    private void startNew() { game = Game.start(dir, "world", "Player", true); }

    /** Ticks in real time (the video decodes at its own pace) until the condition holds. */
    private void tickUntil(BooleanSupplier c) throws InterruptedException {
        // At most 100 rounds of 50 ms and one tick, about five seconds of real time; on failure
        // the message lists the screen lines.
        for (int i = 0; i < 100 && !c.getAsBoolean(); i++) { Thread.sleep(50); run("wait 1"); }
        assertTrue(c.getAsBoolean(), () -> String.join("\n", game.screenLines()));
    }

    @Test
    void tutorialPlaysOnFirstJoinAndDoesNotReturn() throws Exception {
        startNew();
        run("wait 1");
        assertTrue(game.mc.f_91080_ instanceof TutorialVideoScreen);
        // The video is blitted as a texture and its sound logged as played, then the screen closes
        // on its own when the video ends.
        tickUntil(() -> game.screenLines().stream().anyMatch(l -> l.contains("blit \"shopmod:tutorial_video\"")));
        assertTrue(game.mc.m_91106_().log().stream().anyMatch(l -> l.startsWith("[sound] shopmod:tutorial_video")));
        tickUntil(() -> game.mc.f_91080_ == null);
        assertEquals("1", Files.readString(tutorialFlag()));
        game.close();
        // A second join finds the flag and opens no screen.
        startNew();
        run("wait 3");
        assertNull(game.mc.f_91080_);
    }

    @Test
    void skipEndsTheVideoAndEscOffersResumeAndQuit() throws Exception {
        startNew();
        // Escape during the video opens a menu with Resume and Quit to title; Resume returns to
        // the video, and Skip then ends it and writes the flag like a full viewing.
        run("wait 1", "press escape", "wait 1");
        assertTrue(shows("Resume") && shows("Quit to title"));
        clickOn("Resume");
        run("wait 1");
        assertFalse(shows("Resume"));
        clickOn("Skip");
        run("wait 5");
        assertNull(game.mc.f_91080_);
        assertEquals("1", Files.readString(tutorialFlag()));
    }

    @Test
    void quittingToTitleLeavesTheTutorialUnseen() throws Exception {
        startNew();
        run("wait 1", "press escape", "wait 1");
        // Quitting to the title leaves no world loaded and writes no flag, so the next join plays
        // the tutorial again.
        clickOn("Quit to title");
        run("wait 1");
        assertTrue(game.mc.f_91080_ instanceof TitleScreen);
        assertNull(game.mc.f_91073_);
        assertFalse(Files.exists(tutorialFlag()));
        startNew();
        run("wait 1");
        assertTrue(game.mc.f_91080_ instanceof TutorialVideoScreen);
    }

    // ── J33 ──

    private String shader() { PostChain p = game.mc.f_91063_.m_109149_(); return p == null ? null : p.m_110022_(); }

    private int renderDistance() { return game.mc.f_91066_.m_231984_().m_231551_(); }

    @Test
    void vKeyPickerSavesTheWorldsPresetAndTheShaderFollowsTheDimension() throws Exception {
        start();
        run("wait 1");
        Path saved = dir.resolve("saves/world/shopmod_vhs.txt");
        // A first join saves preset 1, yet no shader runs in the overworld.
        assertEquals("1", Files.readString(saved)); // first join: VHS 1
        assertNull(shader());
        enterShop();
        run("wait 1");
        assertEquals("shopmod:shaders/post/vhs1.json", shader());
        run("key v", "wait 1");
        assertTrue(game.mc.f_91080_ instanceof VhsSelectScreen);
        assertTrue(shows("VHS 3"));
        // Picking VHS 3 saves "3" and switches the shop's shader to vhs3 at once.
        clickOn("VHS 3");
        run("press escape", "wait 1");
        assertNull(game.mc.f_91080_);
        assertEquals("3", Files.readString(saved));
        assertEquals("shopmod:shaders/post/vhs3.json", shader());
        // The warehouse and the black void use vhs2 and vhs6 whatever the preset, and the
        // overworld again uses none.
        run("/warehouse", "wait 2");
        assertEquals("shopmod:shaders/post/vhs2.json", shader());
        run("/blackvoid", "wait 2");
        assertEquals("shopmod:shaders/post/vhs6.json", shader());
        run("/warehouse back", "wait 2");
        assertNull(shader());
        game.close();
        // After a restart the shop still uses the saved preset 3; choosing the picker's off entry
        // removes the shader.
        start();
        enterShop();
        run("wait 1");
        assertEquals("shopmod:shaders/post/vhs3.json", shader());
        run("key v", "wait 1");
        clickOn("Выключено");
        run("press escape", "wait 1");
        assertNull(shader());
    }

    @Test
    void fogAndRenderDistanceFollowTheDimensionAndTheDay() {
        start();
        run("wait 1");
        // Render distance is 12 in the overworld, 6 in the shop, 12 in the warehouse and 4 in the
        // shop on day 7.
        assertEquals(12, renderDistance());
        enterShop();
        run("wait 1");
        assertEquals(6, renderDistance());
        // The expected fog colour is computed from the shop's sky colour at time 0, so the test
        // follows any change to that function.
        float[] fog = game.mc.f_91063_.fog(), sky = com.example.shopmod.client.ShopDimensionRenderInfo.computeSkyColor(game.mc.f_91073_, 0);
        assertArrayEquals(new float[]{sky[0], sky[1], sky[2], 72f, 96f}, fog, 1e-4f); // the sky's colour, the default planes
        run("/warehouse", "wait 2");
        assertEquals(12, renderDistance());
        // The warehouse fog is white, with its near plane pulled in to 16.
        assertArrayEquals(new float[]{1f, 1f, 1f, 16f, 96f}, game.mc.f_91063_.fog(), 1e-4f);
        day().currentDay = 7;
        enterShop();
        run("wait 1");
        assertEquals(4, renderDistance());
        assertArrayEquals(new float[]{1f, 0.4f, 0.06f, 4f, 36f}, game.mc.f_91063_.fog(), 1e-4f); // orange, pulled in
        run("/warehouse back", "wait 2");
        assertEquals(12, renderDistance());
        // Back in the overworld the distance is 12 again and no saved render distance file is left
        // behind.
        assertFalse(Files.exists(dir.resolve("shopmod_saved_render_distance.txt")));
    }

    /**
     * Counts heartbeat entries in the client's sound log.
     */
    private long beats() { return game.mc.m_91106_().log().stream().filter(l -> l.startsWith("[sound] shopmod:heartbeat ")).count(); }

    @Test
    void eyeVeinsAndHeartbeatAsTheShiftAndTheRestRunOut() {
        start();
        sleepIntoShift();
        day().phaseTicksLeft = 1101; // 55 s left
        // After 21 ticks about 54 s remain and the eye veins overlay is drawn, yet 20 more ticks
        // bring no heartbeat.
        run("wait 21");
        assertTrue(shows("shopmod:textures/gui/eye_veins.png"));
        long quiet = beats();
        run("wait 20");
        assertEquals(quiet, beats()); // no heartbeat yet
        day().phaseTicksLeft = 221; // 11 s left
        // Sixty ticks starting from 11 s bring at least two beats.
        run("wait 60");
        assertTrue(beats() >= quiet + 2);
        day().phaseTicksLeft = 3;
        run("wait 5", "press enter", "wait 1"); // the day report
        // In the rest phase the veins are gone, and a long rest stays silent until its countdown
        // is also set to 221 ticks.
        assertFalse(shows("shopmod:textures/gui/eye_veins.png"));
        long shiftBeats = beats();
        run("wait 40");
        assertEquals(shiftBeats, beats());
        day().phaseTicksLeft = 221;
        run("wait 60");
        assertTrue(beats() >= shiftBeats + 2);
    }

    @Test
    void fearShakesFromDayFourInTheShop() {
        start();
        enterShop();
        // On day 1, once the first entry's 101 ticks have passed, the camera roll is 0; on day 4
        // it is nonzero two ticks after entering.
        run("wait 101");
        assertEquals(0f, game.mc.f_91063_.roll());
        run("/warehouse", "wait 2");
        day().currentDay = 4;
        enterShop();
        run("wait 2");
        assertTrue(game.mc.f_91063_.roll() != 0f);
    }

    @Test
    void overworldQuakesAndMistsAfterTwoShifts() {
        start();
        day().completedShifts = 2;
        enterShop();
        run("/warehouse back", "wait 2");
        // After two shifts the overworld fog planes become 12 and 64.
        assertArrayEquals(new float[]{12f, 64f}, java.util.Arrays.copyOfRange(game.mc.f_91063_.fog(), 3, 5), 1e-4f);
        for (int i = 0; i < 8000 && !heard("minecraft:ambient.cave"); i++) game.tick(); // 3.5 % each two seconds
        assertTrue(heard("minecraft:ambient.cave"));
        // Shortly after a cave sound the camera roll is nonzero.
        run("wait 5");
        assertTrue(game.mc.f_91063_.roll() != 0f);
    }

    @Test
    void broomAndBoxDoNotSwingAndTheBoxLidOpensSlowly() {
        start();
        run("attack 0", "wait 1"); // no entity has id 0: a swing at the air
        assertTrue(game.mc.f_91074_.f_20911_); // an empty hand swings
        run("/give @s shopmod:broom", "wait 1", "attack 0", "wait 1");
        assertFalse(game.mc.f_91074_.f_20911_);
        // The box is used from slot 1: 10 ticks open the lid halfway and 20 ticks fully, 0.05 per
        // tick.
        run("/give @s shopmod:box_bread", "slot 1", "wait 1", "use", "wait 10");
        assertEquals(0.5f, HeldBoxAnimationTracker.openProgress, 0.051f);
        run("wait 10");
        assertEquals(1f, HeldBoxAnimationTracker.openProgress);
        // With the open box held, an attack does not swing either.
        run("attack 0", "wait 1");
        assertFalse(game.mc.f_91074_.f_20911_);
        // Using it again closes the lid at the same pace: 5 ticks take it from 1 to 0.75.
        run("use", "wait 5");
        assertEquals(0.75f, HeldBoxAnimationTracker.openProgress, 0.051f);
    }
}

/*
 * Drives a started game through the base class's launcher verbs and checks what the client drew
 * afterwards: screen text, HUD draw calls, sounds, the camera position and the vertex count the
 * tessellator reports. Each test starts a fresh game and enters the shop. It then either waits a
 * fixed number of ticks or polls tick by tick, because several effects come at times the test does
 * not choose. The helpers read the last HUD frame, so a check is only meaningful after at least
 * one "wait" has run a frame.
 */
package com.example.shopmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.shopmod.client.screen.ElectricalPanelScreen;

import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DisconnectedScreen;

import org.junit.jupiter.api.Test;

/** J24 panel and darkness, J23 task notices and the GIF monster, J10 boundary glitch, J11 entry fall, J32 "404". */
class OverlaysTest extends GameTestBase {

    /**
     * Counts the fill calls of the last HUD frame. Before any HUD frame has been drawn it gives 0,
     * so comparing against an earlier count still works.
     */
    private long hudFills() {
        GuiGraphics h = game.mc.lastHud();
        return h == null ? 0 : h.drawn().stream().filter(d -> d.kind().equals("fill")).count();
    }

    /**
     * Only the difference between two readings one tick apart is used, so the absolute vertex
     * count never matters.
     */
    private int darkness() { return com.mojang.blaze3d.vertex.Tesselator.m_85913_().drawnVertices(); }

    @Test
    void panelTurnsThePowerBackOnAndTheDarknessLifts() {
        start();
        enterShop();
        run("/setblock 5 11 7 shopmod:electrical_panel", "wait 1", "use 5 11 7", "wait 2");
        assertShows("Electrical panel", "Everything works", "230 V", "Close");
        clickOn("Close");
        run("wait 1");
        assertNull(game.mc.f_91080_);
        // The outage comes on a night the test cannot pick. Each pass sets the time just below
        // 13000, waits 30 ticks across the evening and then jumps back to morning. The loop tries
        // at most 30 nights and stops as soon as powerOff is set.
        for (int night = 0; night < 30 && !power().powerOff; night++) run("/time set 12990", "wait 30", "/time set 1000", "wait 2");
        int before = darkness();
        run("wait 1");
        assertTrue(darkness() >= before + 4); // the dark quad over the world
        assertShows("Fix the light at the electrical panel");
        run("use 5 11 7", "wait 2");
        assertTrue(game.mc.f_91080_ instanceof ElectricalPanelScreen);
        assertShows("The power is off!", "Turn on", "0 V");
        clickOn("Turn on");
        run("wait 2");
        assertNull(game.mc.f_91080_);
        assertFalse(power().powerOff);
        // With the power back on, one more tick must draw exactly as many vertices as the tick
        // before, so the dark quad is no longer added.
        before = darkness();
        run("wait 1");
        assertEquals(before, darkness());
    }

    /**
     * Texture blits are matched through the same text field as strings. The result is false while
     * no HUD frame exists.
     */
    private boolean hudBlits(String tex) { return game.mc.lastHud() != null && game.mc.lastHud().drawn().stream().anyMatch(d -> d.text().equals(tex)); }

    @Test
    void taskLeftThreeMinutesBringsTheGifMonsterAndTheKick() {
        start();
        enterShop();
        // Three dirt spots bring the floor task, and its notice shows within 20 ticks.
        run("/setblock 6 11 20 shopmod:dirt_spot", "/setblock 8 11 20 shopmod:dirt_spot", "/setblock 10 11 20 shopmod:dirt_spot", "wait 20");
        assertShows("Task", "Clean the floor");
        // Counting the first 20 ticks, the monster is still absent at 3580 ticks and present by
        // 3620, which brackets three minutes (3600 ticks at 20 per second).
        run("wait 3560");
        assertFalse(hudBlits("shopmod:textures/gui/gif_monster.png"));
        run("wait 40");
        assertTrue(hudBlits("shopmod:textures/gui/gif_monster.png"));
        assertTrue(heard("shopmod:gif_screamer"));
        // After 100 more ticks the client is disconnected: the kick screen shows its text and no
        // client level is left.
        run("wait 100");
        assertTrue(game.mc.f_91080_ instanceof DisconnectedScreen);
        assertShows("Do your tasks.", "You were kicked for not doing your tasks.");
        assertNull(game.mc.f_91073_);
    }

    @Test
    void loginSyncShowsTheBuyNoticeBeforeTheComputerIsOpened() {
        // The client balance is a static that outlives a game in this process. Zeroing it gives
        // the value a new process starts with, so the notice can only come from the login sync.
        com.example.shopmod.client.screen.ShopScreen.clientMoney = 0; // as in a new game process
        start();
        enterShop();
        run("wait 20");
        assertShows("Buy products at the computer");
    }

    @Test
    void doneTaskNoticeSlidesAway() {
        start();
        enterShop();
        run("/setblock 6 11 20 shopmod:dirt_spot", "/setblock 8 11 20 shopmod:dirt_spot", "/setblock 10 11 20 shopmod:dirt_spot", "wait 20");
        assertShows("Clean the floor");
        // Once the third spot is removed, the notice must have left the screen within 30 ticks.
        run("/setblock 10 11 20 minecraft:air", "wait 30");
        assertFalse(shows("Clean the floor"));
    }

    @Test
    void firstEntryFallsFromHighAbove() {
        start();
        enterShop();
        run("wait 1");
        // The camera sits more than 40 blocks above the player's eyes on the first tick, is still
        // above them after 50 ticks, and is within 0.01 after 100 ticks, when the teleport sound
        // has played.
        assertTrue(camera().f_82480_ > game.mc.f_91074_.m_146892_().f_82480_ + 40);
        assertTrue(heard("minecraft:item.elytra.flying"));
        run("wait 50");
        assertTrue(camera().f_82480_ > game.mc.f_91074_.m_146892_().f_82480_ + 0.1);
        run("wait 50");
        assertTrue(camera().m_82554_(game.mc.f_91074_.m_146892_()) < 0.01);
        assertTrue(heard("minecraft:entity.enderman.teleport"));
        // After a trip to the warehouse, a second entry puts the camera at the eyes one tick
        // later, so the fall only happens on the first entry.
        run("/warehouse", "wait 2");
        enterShop();
        run("wait 1");
        assertTrue(camera().m_82554_(game.mc.f_91074_.m_146892_()) < 0.01);
    }

    @Test
    void walkingPastTheBoundaryGlitchesTheScreenAndBringsThePlayerBack() {
        start();
        enterShop();
        run("wait 100");
        // The baseline is taken after 100 ticks, when the entry fall has ended, so only the
        // glitch's own fills are measured against it.
        long calm = hudFills();
        run("/tp 95 11 5");
        // The crossing is not noticed on a fixed tick, so the test polls for up to 40 ticks for
        // the glitch sound.
        for (int i = 0; i < 40 && !heard("shopmod:glitch"); i++) run("wait 1");
        assertTrue(heard("shopmod:glitch"));
        run("wait 14");
        assertTrue(hudFills() > calm + 100); // black flash, noise bands and interlacing lines
        run("wait 20");
        assertTrue(hudFills() < calm + 50); // (the task notices flicker a few fills of their own)
        // x 5.5 is the shop spawn's x, so the player was put back at the spawn column.
        assertEquals(5.5, game.player.m_20185_(), 1e-6);
        assertTrue(game.mc.messages().contains("[actionbar] You can't leave the shop."));
    }

    /** The letters the last frame drew in these colours (the plain copies, not the red and cyan ghosts). */
    private String letters(java.util.Set<Integer> colors) {
        // Joins, in draw order, the text of every text draw whose colour is in the set. Copies
        // drawn in any other colour drop out, leaving the plain word.
        return game.mc.lastHud().drawn().stream().filter(d -> d.kind().equals("text") && colors.contains(d.color()))
                .map(GuiGraphics.Drawn::text).collect(Collectors.joining());
    }

    /**
     * REPLY is the single colour of the echoed chat text. A letter drawn in any of the seven
     * RAINBOW colours counts toward the "404".
     */
    private static final java.util.Set<Integer> REPLY = java.util.Set.of(0xFFEAEAEA),
            RAINBOW = java.util.Set.of(0xFFFF0040, 0xFFFF7A00, 0xFFFFE000, 0xFF36FF2E, 0xFF00E5FF, 0xFF2A6BFF, 0xFFB14BFF);

    @Test
    void chatInTheShopShowsTheGlitching404WithTheText() throws InterruptedException {
        start();
        run("outside", "wait 1");
        // Outside the shop, five frames in a row must not show the chat text in the reply colour.
        // Each frame is checked after a 50 ms real-time sleep.
        for (int i = 0; i < 5; i++) { assertFalse(letters(REPLY).contains("utsid")); Thread.sleep(50); run("wait 1"); } // not outside the shop
        enterShop();
        run("wait 100", "hello", "wait 1");
        // The test polls for up to 40 ticks with a 50 ms sleep before each, about two seconds of
        // real time. It stops at the first frame where both the rainbow letters and the reply are
        // whole.
        for (int i = 0; i < 40 && !(letters(RAINBOW).equals("404") && letters(REPLY).equals("hello")); i++) { Thread.sleep(50); run("wait 1"); }
        assertEquals("404", letters(RAINBOW)); // a letter glitches now and then, so a clean frame is awaited
        assertEquals("hello", letters(REPLY));
    }
}

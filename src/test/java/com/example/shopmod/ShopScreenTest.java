/*
 * Exercises the shop computer through its client screens: using the block starts a camera flight
 * behind an EmptyShopScreen, which then gives way to ShopScreen with tabs for products, furniture,
 * expenses, a snake game and breaks. Most tests begin with openShop(), which places the computer
 * and a delivery marker and waits 22 ticks for the flight. Clicks and key presses go to the client
 * screen, while money, boxes, blocks and break state are read back from the server, so each test
 * checks that a screen action reached the world. The snake test steers by reading the fills drawn
 * in the last frame.
 */
package com.example.shopmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.shopmod.block.ShopComputerBlock;
import com.example.shopmod.client.EmptyShopScreen;
import com.example.shopmod.client.screen.ShopScreen;
import com.example.shopmod.economy.PlayerMoney;
import com.example.shopmod.economy.ShopEconomy;
import com.example.shopmod.entity.ProductBoxEntity;
import com.example.shopmod.init.ModBlocks;
import com.example.shopmod.network.ModNetwork;
import com.example.shopmod.network.packets.BreakTogglePacket;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J14 (the computer's camera flight and shop screen), J15, J16, J17 and J6 through the shop screen. */
class ShopScreenTest extends GameTestBase {

    /** In the shop with a computer at (5, 11, 8) and a delivery marker beside it; the shop screen open after the flight. */
    private void openShop() {
        // The marker two blocks from the computer is where bought boxes appear; 22 ticks cover the
        // flight, and on failure the message lists every screen line.
        enterShop();
        run("/setblock 5 11 8 shopmod:shop_computer", "/setblock 7 11 8 shopmod:delivery_marker", "wait 1", "use 5 11 8", "wait 22");
        assertTrue(game.mc.f_91080_ instanceof ShopScreen, () -> String.join("\n", game.screenLines()));
    }

    @Test
    void computerFliesTheCameraInToTheShopScreenAndOut() {
        start();
        enterShop();
        run("wait 100"); // the first entry's camera fall (J11) is over
        run("/setblock 5 11 8 shopmod:shop_computer", "wait 1", "use 5 11 8", "wait 2");
        // While the camera flies the screen is an EmptyShopScreen and no HUD is drawn.
        assertTrue(game.mc.f_91080_ instanceof EmptyShopScreen);
        assertNull(game.mc.lastHud());
        run("wait 17");
        // After 2 and 17 ticks the camera is within 0.1 of a fixed point in front of the computer;
        // one tick more opens the real shop screen.
        assertTrue(camera().m_82554_(new Vec3(5.5, 11.55, 7.25)) < 0.1, () -> "camera at " + camera()); // in front of the screen
        run("wait 1");
        assertTrue(game.mc.f_91080_ instanceof ShopScreen);
        // The title shows the starting $11 and the product list shows Bread at $ 10.
        assertShows("Shop — $11", "Products", "Furniture", "Expenses", "Snake", "Break", "Bread", "$ 10");
        // Escape closes the screen at once, but the HUD stays hidden while the camera flies back;
        // 20 ticks later the HUD returns, the camera is at the player's eyes and the computer's
        // POWERED state is false.
        run("press escape", "wait 2");
        assertNull(game.mc.f_91080_);
        assertNull(game.mc.lastHud());
        run("wait 20");
        assertNotNull(game.mc.lastHud());
        assertTrue(camera().m_82554_(game.mc.f_91074_.m_146892_()) < 0.01);
        assertFalse(game.player.m_9236_().m_8055_(new BlockPos(5, 11, 8)).m_61143_(ShopComputerBlock.POWERED));
    }

    @Test
    void buyingBreadDeliversABoxAndUnlocksTheNextProduct() {
        start();
        openShop();
        // With the marker removed, Buy is refused in chat and the $11 stays untouched.
        run("/setblock 7 11 8 minecraft:air", "wait 1");
        clickOn("Buy");
        run("wait 2");
        assertTrue(game.mc.messages().contains("[chat] No delivery marker near the computer."));
        assertEquals(11, PlayerMoney.get(game.player));
        run("/setblock 7 11 8 shopmod:delivery_marker", "wait 1");
        // With the marker back, Bread costs 10: 11 - 10 leaves 1, and one BREAD box stands on the
        // marker's block.
        clickOn("Buy");
        run("wait 2");
        assertEquals(1, PlayerMoney.get(game.player));
        var boxes = entities(ProductBoxEntity.class);
        assertEquals(1, boxes.size());
        assertEquals(ProductType.BREAD, boxes.get(0).getProductType());
        assertEquals(new BlockPos(7, 11, 8), boxes.get(0).m_20183_());
        // Buying Bread unlocks Cookie, which $1 cannot pay for; Buy then X leaves the money at 1
        // and closes the screen.
        assertShows("Shop — $1", "Cookie");
        clickOn("Cookie");
        run("wait 1");
        assertShows("Not enough money");
        clickOn("Buy");
        clickOn("X");
        run("wait 2");
        assertEquals(1, PlayerMoney.get(game.player));
        assertNull(game.mc.f_91080_);
    }

    @Test
    void lockedProductsAreShownLockedAndCannotBeBought() {
        start();
        openShop();
        // Locked products hide name and price; pressing down selects the second entry, whose
        // details name what unlocks it, and Enter on it spends nothing and spawns no box.
        assertShows("???", "$ ???");
        run("press down", "wait 1");
        assertShows("Locked", "Buy Bread first", "shopmod://shop/locked");
        run("press enter", "wait 2");
        assertEquals(11, PlayerMoney.get(game.player));
        assertTrue(entities(ProductBoxEntity.class).isEmpty());
    }

    @Test
    void furnitureTabBuysTheNextShelfAndTheRadio() {
        start();
        enterShop();
        // Two shelves and a radio are placed, then the restart takes them away, so the spots at 14
        // 11 25 and 20 11 25 are empty before buying.
        run("/setblock 10 11 25 shopmod:shelf", "/setblock 14 11 25 shopmod:shelf", "/setblock 20 11 25 shopmod:radio", "wait 1");
        game.close();
        start(); // logging in puts the store's furniture away for sale
        var shop = ShopEconomy.shopLevel(game.server);
        assertTrue(shop.m_8055_(new BlockPos(14, 11, 25)).m_60795_() && shop.m_8055_(new BlockPos(20, 11, 25)).m_60795_());
        // From 150: the first shelf at 1 leaves 149 and the radio at 100 leaves 49.
        game.server.execute(() -> PlayerMoney.set(game.player, 150));
        openShop();
        clickOn("Furniture");
        run("wait 1");
        assertShows("Shelf 0/2", "$ 1");
        clickOn("Buy");
        run("wait 2");
        // The first shelf goes to 14 11 25 and also fills the block above it.
        assertEquals(ModBlocks.SHELF.get(), shop.m_8055_(new BlockPos(14, 11, 25)).m_60734_());
        assertEquals(ModBlocks.SHELF.get(), shop.m_8055_(new BlockPos(14, 12, 25)).m_60734_()); // two blocks tall
        assertShows("Shelf 1/2", "$ 3", "Buy a product first", "Shop — $149");
        clickOn("Buy"); // the second shelf waits for a first product
        run("wait 2");
        // The refused second shelf leaves 10 11 25 empty and the money at 149.
        assertTrue(shop.m_8055_(new BlockPos(10, 11, 25)).m_60795_());
        clickOn("Radio");
        run("wait 1");
        assertShows("$ 100");
        clickOn("Buy");
        run("wait 2");
        assertEquals(ModBlocks.RADIO.get(), shop.m_8055_(new BlockPos(20, 11, 25)).m_60734_());
        assertShows("Bought", "Shop — $49");
    }

    @Test
    void expensesTabShowsTheDaysCosts() {
        start();
        openShop();
        clickOn("Expenses");
        run("wait 1");
        // Before any shift the tab only says the day has not started, so the player leaves and
        // sleeps into day 1.
        assertShows("The day has not started.");
        run("press escape", "wait 20", "/warehouse back", "wait 1");
        sleepIntoShift();
        run("use 5 11 8", "wait 22");
        clickOn("Expenses");
        run("wait 1");
        // Light 5 plus rent 5 gives -$10; the tax is 5% of no income yet, so -$0, and the balance
        // still reads $11.
        assertShows("Expenses of day 1", "Light (day 1)", "-$5", "Rent (day 1)", "Tax 5%", "-$0", "Total", "-$10", "$11");
        assertTrue(game.screenLines().stream().anyMatch(l -> l.contains("\"⏱ 09:5"))); // the shift's clock
    }

    @Test
    void breakButtonStartsAndEndsTheBreakWhileBreakTimeIsLeft() {
        start();
        // The packet is sent directly, as the Break button would send it, before any shift, and
        // the server leaves breakActive false.
        ModNetwork.CHANNEL.sendToServer(new BreakTogglePacket()); // what the button sends, outside a shift: refused
        run("wait 1");
        assertFalse(day().breakActive);
        sleepIntoShift();
        openShop();
        clickOn("Break");
        run("wait 1");
        // 2400 ticks at 20 per second make the 02:00 shown; after 3 ticks of break the counter
        // must read 2397, give or take 1.
        assertShows("Break left: 02:00", "Start break");
        clickOn("Start break");
        run("wait 3");
        assertTrue(day().breakActive);
        assertEquals(2400 - 3, day().breakTicksLeft, 1); // the break time runs down
        assertShows("On a break", "End break");
        clickOn("End break");
        run("wait 3");
        assertFalse(day().breakActive);
        // With one tick of break time left, the started break ends on its own within the 25-tick
        // wait, the clock shows 00:00 and a further start is refused.
        game.server.execute(() -> day().breakTicksLeft = 1); // the last tick of the break time
        clickOn("Start break");
        run("wait 25");
        assertFalse(day().breakActive);
        assertShows("No break time left", "Break left: 00:00");
        clickOn("Start break");
        run("wait 3");
        assertFalse(day().breakActive);
    }

    /** Where the last frame drew a fill of this colour (the snake's head or its food), or null. */
    private int[] fillAt(int color) {
        // Filters the last frame's draw list for fills of exactly this colour and returns the x
        // and y of the first.
        return game.mc.lastScreen().drawn().stream().filter(d -> d.kind().equals("fill") && d.color() == color)
                .map(d -> new int[]{d.x(), d.y()}).findFirst().orElse(null);
    }

    @Test
    void snakeStartsSteersEatsDiesAndRestarts() {
        start();
        openShop();
        clickOn("Snake");
        run("wait 1");
        assertShows("SNAKE", "Press Enter to start");
        run("press enter", "wait 1");
        assertShows("Score: 0");
        String dir = "right", back = "left";
        // The head's last position lets the loop tell a tick where the snake moved from one where
        // it did not.
        int[] last = fillAt(0xFF0F380F);
        // Up to 400 ticks: on each tick where the head has moved, turn toward the food,
        // horizontally first, until the score reads 1.
        for (int i = 0; i < 400 && !shows("Score: 1"); i++) { // steer the head to the food, one cell at a time
            run("wait 1");
            int[] head = fillAt(0xFF0F380F), food = fillAt(0xFFB03020);
            if (head == null || food == null || java.util.Arrays.equals(head, last)) continue;
            last = head;
            int dx = food[0] - head[0], dy = food[1] - head[1];
            String want = dx > 0 ? "right" : dx < 0 ? "left" : dy > 0 ? "down" : "up";
            // A turn straight back along the last direction is avoided and a vertical one is
            // pressed instead.
            if (want.equals(back)) want = dy > 0 ? "down" : "up";
            run("press " + want);
            dir = want;
            // back always holds the opposite of the direction just pressed.
            back = switch (dir) { case "right" -> "left"; case "left" -> "right"; case "up" -> "down"; default -> "up"; };
        }
        assertShows("Score: 1", "Best: 1");
        // Holding the last direction for 200 ticks runs the snake into a wall.
        run("wait 200"); // straight on into the wall
        assertShows("GAME OVER");
        // The game-over line must carry a score of 1 or more, written without a leading zero.
        assertTrue(game.screenLines().stream().anyMatch(l -> l.matches(".*\"Score [1-9]\\d* — Enter to restart\".*")));
        run("press enter", "wait 1");
        assertShows("Score: 0");
        assertFalse(shows("GAME OVER"));
    }
}

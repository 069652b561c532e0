/*
 * Drives the shop day end to end through the GameTestBase helpers: start() opens a game,
 * sleepIntoShift() and enterShop() move the player, and run() feeds commands and waits ticks.
 * Tests shorten a phase by writing phaseTicksLeft on day() directly, then wait one tick longer
 * than that so the phase change falls inside the run. Going by the assertions, phase 0 is before
 * the first shift, 1 the shift and 2 the rest.
 */
package com.example.shopmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.shopmod.client.screen.DayReportScreen;
import com.example.shopmod.economy.PlayerMoney;
import com.example.shopmod.economy.ShopDayData;
import com.example.shopmod.init.ModItems;

import org.junit.jupiter.api.Test;

/** The shop day: J4 sleeping into a shift, J5 the shift and rest cycle, J7 respawn. */
class ShopDayTest extends GameTestBase {

    @Test
    void sleepingOutsideTheShopStartsDayOne() {
        start();
        sleepIntoShift();
        assertEquals(shop(), game.player.m_9236_());
        assertEquals(11.0, game.player.m_20186_(), 1e-6);
        assertEquals(5.5, game.player.m_20185_(), 1e-6);
        assertEquals(1, day().phase);
        assertEquals(1, day().currentDay);
        assertTrue(game.player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() == ModItems.BROOM.get()));
        assertFalse(game.player.m_5803_());
    }

    @Test
    void sleepingInTheShopIsRefused() {
        start();
        enterShop();
        // The bed is set inside the shop at night, so only where it stands can make the sleep
        // fail; phase stays 0 because no shift began.
        run("/setblock 5 11 7 minecraft:white_bed", "/time set 13000", "wait 1", "use 5 11 7", "wait 2");
        assertFalse(game.player.m_5803_());
        assertTrue(game.mc.messages().stream().anyMatch(m -> m.startsWith("[actionbar] §7Смена идёт")));
        assertEquals(0, day().phase);
    }

    @Test
    void shiftEndsWithTheBillAndTheReportThenTheNextDayStarts() {
        start();
        sleepIntoShift();
        day().dayIncome = 40;
        // Three ticks left and a four-tick wait end the shift during the run; the income set here
        // is what the report shows as +40$.
        day().phaseTicksLeft = 3;
        run("wait 4");
        // light 5 + rent 5 + tax 2 = 12 from the starting 11: 11 paid, 1 becomes debt
        assertEquals(0, PlayerMoney.get(game.player));
        assertEquals(1, day().debt);
        assertEquals(2, day().phase);
        assertEquals(game.server.m_129783_(), game.player.m_9236_());
        assertEquals(2, game.player.m_20183_().m_123341_());
        assertTrue(game.mc.f_91080_ instanceof DayReportScreen);
        // Tax is 5% of the day's income, so 5% of 40 gives the -2$ line; with light 5 and rent 5
        // that is the -12$ total, leaving 0$ and a debt of -1$.
        assertShows("ОТЧЁТ ЗА ДЕНЬ 1 / 10", "+40$", "-5$", "Налог 5%", "-2$", "-12$", "0$", "ДОЛГ", "-1$", "ПРОДОЛЖИТЬ");
        run("press enter", "wait 1");
        assertNull(game.mc.f_91080_);
        // The rest is cut to two ticks, so after three the next shift starts and currentDay
        // reaches 2.
        day().phaseTicksLeft = 2;
        run("wait 3");
        assertEquals(2, day().currentDay);
        assertEquals(1, day().phase);
        assertEquals(shop(), game.player.m_9236_());
    }

    @Test
    void timerPausesInTheWarehouse() {
        start();
        sleepIntoShift();
        long left = day().phaseTicksLeft;
        run("/warehouse", "wait 20");
        assertEquals(left, day().phaseTicksLeft);
    }

    @Test
    void dayTenEndsTheGameWithTheFinalReport() {
        start();
        sleepIntoShift();
        // Money is set on the server thread; 500 covers the last day's bill, so the final report
        // shows no debt line.
        game.server.execute(() -> com.example.shopmod.economy.PlayerMoney.set(game.player, 500));
        day().currentDay = 10;
        day().phaseTicksLeft = 3;
        run("wait 4");
        assertTrue(day().finished);
        assertEquals(ShopDayData.ENDING_BAD, day().ending); // too few products bought for the good ending
        assertShows("ИТОГИ", "-50$", "-100$", "400$", "ЗАВЕРШИТЬ");
        assertFalse(shows("ДОЛГ"));
        clickOn("ЗАВЕРШИТЬ");
        run("wait 1");
        assertNull(game.mc.f_91080_);
    }

    @Test
    void dyingDuringAShiftRespawnsInTheShop() {
        start();
        sleepIntoShift();
        // 100 damage is far above the 20 health restored below, so the player dies mid-shift and
        // must come back in the shop, full and holding a broom.
        game.player.m_6469_(game.player.m_269291_().m_269341_(), 100);
        run("wait 5");
        assertEquals(shop(), game.player.m_9236_());
        assertEquals(20.0f, game.player.m_21223_());
        assertTrue(game.player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() == ModItems.BROOM.get()));
    }
}

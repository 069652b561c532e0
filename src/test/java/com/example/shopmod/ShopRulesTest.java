/*
 * Checks the shop's house rules on a live game: the broom handed out on entry, the removal of
 * dropped items, which blocks may be broken, and the placement of named template structures in
 * chunks far from the centre. hasBroom() scans the main inventory list and placements() sums the
 * structure manager's placement counters, so both read game state rather than anything drawn on
 * screen.
 */
package com.example.shopmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.shopmod.init.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;

import org.junit.jupiter.api.Test;

/** The shop's rules: J8 broom, J12 cleanup, J13 protection, J3 structures. */
class ShopRulesTest extends GameTestBase {

    private boolean hasBroom() {
        return game.player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() == ModItems.BROOM.get());
    }

    @Test
    void broomIsGivenKeptAndTakenBack() {
        start();
        enterShop();
        assertTrue(hasBroom());
        // Finds the broom's index in the main inventory and selects that slot; holding it must
        // apply the effect asserted next.
        run("slot " + game.player.m_150109_().f_35974_.indexOf(game.player.m_150109_().f_35974_.stream()
                .filter(s -> s.m_41720_() == ModItems.BROOM.get()).findFirst().get()), "wait 2");
        assertTrue(game.player.m_21023_(MobEffects.f_19597_));
        // Dropping the broom is refused: it stays in the inventory, no item entity appears, and an
        // action-bar message gives the reason.
        run("key q", "wait 2");
        assertTrue(hasBroom());
        assertTrue(entities(ItemEntity.class).isEmpty());
        assertTrue(game.mc.messages().contains("[actionbar] You can't drop the broom."));
        run("/warehouse back", "wait 2");
        assertFalse(hasBroom());
    }

    @Test
    void foreignItemsAndSeedsAreCleanedUp() {
        start();
        run("/give @s minecraft:bread", "/give @s minecraft:wheat_seeds", "wait 1");
        enterShop();
        // Bread is dropped where the player enters and the seeds after a teleport to 10 11 25;
        // after 45 ticks one of the two item entities remains, and leaving and entering again
        // clears it too.
        run("slot 0", "key q", "wait 2", "/tp 10 11 25", "wait 1", "slot 1", "key q", "wait 45");
        assertEquals(1, entities(ItemEntity.class).size());
        run("/warehouse back", "wait 2");
        enterShop();
        run("wait 1");
        assertTrue(entities(ItemEntity.class).isEmpty());
    }

    @Test
    void storeZoneAndShopBlocksAreProtected() {
        start();
        enterShop();
        // Stone in the store zone, a cash register and the store floor at 16 10 30 must all
        // survive the break attempts, and the dirt spot is used on the floor at 10 10 26, which is
        // then checked at 10 11 26 above it.
        run("/setblock 10 11 25 minecraft:stone", "/setblock 5 11 8 shopmod:cash_register", "/give @s shopmod:dirt_spot", "wait 1",
                "break 10 11 25", "break 5 11 8", "break 16 10 30", "use 10 10 26", "wait 2");
        assertFalse(game.player.m_9236_().m_8055_(new BlockPos(10, 11, 25)).m_60795_());
        assertFalse(game.player.m_9236_().m_8055_(new BlockPos(5, 11, 8)).m_60795_());
        assertFalse(game.player.m_9236_().m_8055_(new BlockPos(16, 10, 30)).m_60795_()); // the store floor
        assertTrue(game.player.m_9236_().m_8055_(new BlockPos(10, 11, 26)).m_60795_());
        // Plain stone at 5 11 9, next to the register's spot, can still be broken, so the
        // protection covers chosen blocks and zones only.
        run("/setblock 5 11 9 minecraft:stone", "wait 1", "break 5 11 9", "wait 1");
        assertTrue(game.player.m_9236_().m_8055_(new BlockPos(5, 11, 9)).m_60795_());
    }

    @Test
    void shopChunksAwayFromTheCentrePlaceTheirTemplates() {
        start();
        enterShop();
        run("/tp 200 11 200", "wait 2", "/tp 300 11 -200", "wait 2", "/tp -250 11 250", "wait 2");
        // back at the centre until any boundary teleport is done: the pending ones are kept across worlds
        run("/tp 5 11 5", "wait 16");
        assertTrue(placements() > 0);
        // after a restart (as a new process, knowing no chunks) the same chunks load again and keep what they hold
        game.close();
        start();
        enterShop();
        run("/tp 200 11 200", "wait 2", "/tp 300 11 -200", "wait 2", "/tp -250 11 250", "wait 2", "/tp 5 11 5", "wait 16");
        // Zero here means the reloaded chunks placed no template again, while the first session's
        // count above shows the counters do move.
        assertEquals(0, placements());
    }

    private int placements() {
        var mgr = game.server.m_236738_();
        int placed = 0;
        // orElseThrow fails the test if any of the four names is not a known template.
        for (String s : new String[]{"pillar", "lamp_post", "tree", "khrushchevka"})
            placed += mgr.m_230407_(new net.minecraft.resources.ResourceLocation("shopmod", s)).orElseThrow().placements();
        return placed;
    }
}

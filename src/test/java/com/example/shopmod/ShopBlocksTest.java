/*
 * Exercises the shop's blocks and items in the overworld near the player: placing them with
 * commands, using them through launcher verbs, then reading the server-side block entity or
 * entity. Where the sync matters, the client copy is read too. A product box keeps its open state
 * and its remaining uses in the item stack: it is opened in the hand, moves three products onto a
 * shelf per use, and goes into the trash once empty. Other tests cover money taken from a cash
 * register, dirt spots swept with a broom, and a radio's playback, track, volume and dead days.
 */
package com.example.shopmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.shopmod.blockentity.ShelfBlockEntity;
import com.example.shopmod.entity.ProductBoxEntity;
import com.example.shopmod.init.ModItems;
import com.example.shopmod.item.BoxItem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

/** The shop's blocks and items: J18, J19, J21, J22, J9, J25. */
class ShopBlocksTest extends GameTestBase {

    private ItemStack held() { return game.player.m_21205_(); }

    @Test
    void productBoxIsPlacedOpenedAndPickedUp() {
        start();
        // Using the box on the block at y -61 places it as an entity centred on x 2.5, and the
        // hand ends up empty.
        run("/give @s shopmod:box_bread", "wait 1", "use 2 -61 2", "wait 2");
        ProductBoxEntity box = entities(ProductBoxEntity.class).get(0);
        assertEquals(2.5, box.m_20185_(), 1e-6);
        assertTrue(held().m_41619_());
        run("interact " + box.m_19879_(), "wait 2");
        assertTrue(box.isOpen());
        assertTrue(((ProductBoxEntity) game.mc.f_91073_.m_6815_(box.m_19879_())).isOpen());
        // Sneaking while interacting picks the box up again: the entity is removed and a box with
        // 3 uses returns to the hand.
        run("sneak on", "interact " + box.m_19879_(), "wait 2");
        assertTrue(box.m_213877_());
        assertEquals(ModItems.BOX_BREAD.get(), held().m_41720_());
        assertEquals(3, BoxItem.getUsesLeft(held()));
        run("sneak off", "use", "wait 1");
        assertTrue(BoxItem.isOpen(held()));
        // The tooltip lines are joined with "|" so the whole tooltip is compared in one string.
        String tooltip = String.join("|", held().m_41651_(game.player, TooltipFlag.f_256752_).stream().map(c -> c.getString()).toList());
        assertEquals("Box of Bread|Contains: Bread|Uses left: 3 / 3", tooltip);
    }

    @Test
    void openBoxRestocksAShelfThreeAtATime() {
        start();
        BlockPos shelf = new BlockPos(3, -60, 3);
        // The box is opened in the air first with "use", and a single use on the shelf moves 3
        // cookies onto it, leaving 2 uses.
        run("/setblock 3 -60 3 shopmod:shelf", "/give @s shopmod:box_cookie", "wait 1", "use", "wait 1", "use 3 -60 3", "wait 2");
        ShelfBlockEntity be = (ShelfBlockEntity) game.player.m_9236_().m_7702_(shelf);
        assertEquals(3, be.getProductCount());
        assertEquals(ProductType.COOKIE, be.getProducts().get(0));
        assertEquals(2, BoxItem.getUsesLeft(held()));
        ShelfBlockEntity client = (ShelfBlockEntity) game.mc.f_91073_.m_7702_(shelf);
        // The client has all 3 products either still flying or landed, so the sync reached it.
        assertEquals(3, client.flyingProducts.size() + client.landedProducts.size());
    }

    @Test
    void shelfRefusesAClosedBoxAndAFullShelf() {
        start();
        // Still closed, the box puts nothing on the shelf.
        run("/setblock 3 -60 3 shopmod:shelf", "/give @s shopmod:box_bread", "wait 1", "use 3 -60 3", "wait 2");
        ShelfBlockEntity be = (ShelfBlockEntity) game.player.m_9236_().m_7702_(new BlockPos(3, -60, 3));
        assertEquals(0, be.getProductCount());
        // After opening, three uses fill the shelf to 9 products and empty the box, 3 per use.
        run("use", "use 3 -60 3", "wait 1", "use 3 -60 3", "wait 1", "use 3 -60 3", "wait 1");
        assertEquals(9, be.getProductCount());
        assertTrue(BoxItem.isEmpty(held()));
        // A freshly opened apple box in slot 1 adds nothing to the full shelf and keeps all 3
        // uses.
        run("/give @s shopmod:box_apple", "slot 1", "wait 1", "use", "use 3 -60 3", "wait 1");
        assertEquals(9, be.getProductCount());
        assertEquals(3, BoxItem.getUsesLeft(held()));
    }

    @Test
    void cashRegisterMoneyGoesIntoTheSharedBalance() {
        start();
        run("/setblock 2 -60 0 shopmod:cash_register", "wait 1");
        ((com.example.shopmod.blockentity.CashRegisterBlockEntity) game.player.m_9236_().m_7702_(new BlockPos(2, -60, 0))).addMoney(7);
        // Using the register moves its 7 into the player's balance, which then reads 18.
        run("use 2 -60 0", "wait 1");
        assertEquals(18, com.example.shopmod.economy.PlayerMoney.get(game.player));
        assertTrue(game.mc.m_91106_().log().stream().anyMatch(l -> l.startsWith("[sound] shopmod:cash_register")));
    }

    @Test
    void trashCanTakesAnEmptyBox() {
        start();
        // The box is emptied onto the shelf in three uses and then used on the trash can, which
        // leaves the hand empty.
        run("/setblock 3 -60 3 shopmod:shelf", "/setblock 0 -60 3 shopmod:trash_can", "/give @s shopmod:box_bread", "wait 1",
                "use", "use 3 -60 3", "wait 1", "use 3 -60 3", "wait 1", "use 3 -60 3", "wait 1", "use 0 -60 3", "wait 1");
        assertTrue(held().m_41619_());
        assertTrue(game.mc.m_91106_().log().stream().anyMatch(l -> l.startsWith("[sound] shopmod:trash_throw")));
    }

    @Test
    void broomSweepsADirtSpotForHalfADollar() {
        start();
        // Each sweep gets 25 ticks to finish before the block and the balance are checked.
        run("/setblock 2 -60 0 shopmod:dirt_spot", "/setblock 0 -60 2 shopmod:dirt_spot", "/give @s shopmod:broom", "wait 1",
                "use 2 -60 0", "wait 25");
        assertTrue(game.player.m_9236_().m_8055_(new BlockPos(2, -60, 0)).m_60795_());
        assertEquals(11, com.example.shopmod.economy.PlayerMoney.get(game.player));
        run("use 0 -60 2", "wait 25");
        assertEquals(12, com.example.shopmod.economy.PlayerMoney.get(game.player));
        // The "+$0.5" text is still shown 25 ticks after the second sweep and gone 60 ticks later.
        assertTrue(shows("+$0.5")); // floats up from the swept spot…
        run("wait 60");
        assertFalse(shows("+$0.5")); // …and is gone after three seconds
    }

    @Test
    void dirtSpotIgnoresNoBroomAndTooFar() {
        start();
        // Without a broom, the spot 2 blocks away stays. With a broom, the spot at x 9 still stays
        // because it is too far.
        run("/setblock 2 -60 0 shopmod:dirt_spot", "/setblock 9 -60 0 shopmod:dirt_spot", "wait 1", "use 2 -60 0", "wait 25");
        assertFalse(game.player.m_9236_().m_8055_(new BlockPos(2, -60, 0)).m_60795_());
        run("/give @s shopmod:broom", "wait 1", "use 9 -60 0", "wait 25");
        assertFalse(game.player.m_9236_().m_8055_(new BlockPos(9, -60, 0)).m_60795_());
    }

    @Test
    void radioPlaysSkipsAndChangesVolume() {
        start();
        BlockPos pos = new BlockPos(2, -60, 0);
        // The 3 ticks let both the server's playing flag and the client's sound manager update.
        run("/setblock 2 -60 0 shopmod:radio", "wait 1", "use 2 -60 0", "wait 3");
        var radio = (com.example.shopmod.blockentity.RadioBlockEntity) game.player.m_9236_().m_7702_(pos);
        assertTrue(radio.isPlaying());
        assertTrue(com.example.shopmod.client.RadioSoundManager.isPlaying(pos));
        // A sneaking use skips to track index 1, the second track, whose sound id ends in _2.
        run("sneak on", "use 2 -60 0", "wait 3", "sneak off");
        assertEquals(1, radio.getTrackIndex());
        assertTrue(game.mc.m_91106_().log().stream().anyMatch(l -> l.startsWith("[sound] shopmod:radio_2")));
        // Looking at the radio and scrolling down one notch lowers the volume step to 9.
        run("look -90 29", "wait 1", "scroll -1", "wait 2");
        assertEquals(9, radio.getVolumeStep());
        run("use 2 -60 0", "wait 3");
        assertFalse(com.example.shopmod.client.RadioSoundManager.isPlaying(pos));
    }

    @Test
    void radioIsDeadOnDaysThreeToFourAndFromEight() {
        start();
        var day = com.example.shopmod.economy.ShopEconomy.get(game.server.m_129880_(com.example.shopmod.dimension.ModDimensions.SHOP_DIM_LEVEL_KEY));
        run("/setblock 2 -60 0 shopmod:radio", "wait 1");
        var radio = (com.example.shopmod.blockentity.RadioBlockEntity) game.player.m_9236_().m_7702_(new BlockPos(2, -60, 0));
        // currentDay is written straight into the shop's day data. Days 3 and 8 each stand for one
        // dead range, and day 5 lies between them, where the radio plays.
        for (int d : new int[]{3, 8}) {
            day.currentDay = d;
            run("use 2 -60 0", "wait 2");
            assertFalse(radio.isPlaying());
        }
        day.currentDay = 5;
        run("use 2 -60 0", "wait 2");
        assertTrue(radio.isPlaying());
        // The hiss message in the action bar comes from one of the uses on a dead day.
        assertTrue(game.mc.messages().contains("[actionbar] The radio only hisses."));
    }
}

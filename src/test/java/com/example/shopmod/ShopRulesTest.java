package com.example.shopmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.shopmod.entity.ProductBoxEntity;
import com.example.shopmod.init.ModItems;
import com.example.shopmod.network.ModNetwork;
import com.example.shopmod.network.packets.DimensionFallPacket;
import com.example.shopmod.network.packets.PurchaseBoxPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;

import org.junit.jupiter.api.Test;

/** The shop's rules: J8 broom, J10 boundary, J11 first entry, J12 cleanup, J13 protection, J15 buying a box, J3 structures. */
class ShopRulesTest extends GameTestBase {

    private boolean hasBroom() {
        return game.player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() == ModItems.BROOM.get());
    }

    @Test
    void broomIsGivenKeptAndTakenBack() {
        start();
        enterShop();
        assertTrue(hasBroom());
        run("slot " + game.player.m_150109_().f_35974_.indexOf(game.player.m_150109_().f_35974_.stream()
                .filter(s -> s.m_41720_() == ModItems.BROOM.get()).findFirst().get()), "wait 2");
        assertTrue(game.player.m_21023_(MobEffects.f_19597_));
        run("key q", "wait 2");
        assertTrue(hasBroom());
        assertTrue(entities(ItemEntity.class).isEmpty());
        assertTrue(game.mc.messages().contains("[actionbar] You can't drop the broom."));
        run("/warehouse back", "wait 2");
        assertFalse(hasBroom());
    }

    @Test
    void walkingPastTheBoundaryGlitchesAndBringsThePlayerBack() {
        start();
        enterShop();
        run("/tp 95 11 5", "wait 40");
        assertEquals(5.5, game.player.m_20185_(), 1e-6);
        assertTrue(game.mc.messages().contains("[actionbar] You can't leave the shop."));
        assertTrue(game.player.f_8906_.f_9742_.sentToClient().stream()
                .anyMatch(m -> m instanceof com.example.shopmod.network.packets.GlitchTransitionPacket));
    }

    @Test
    void firstEntryFallIsSentOnce() {
        start();
        enterShop();
        run("/warehouse back", "wait 2");
        enterShop();
        assertEquals(1, game.player.f_8906_.f_9742_.sentToClient().stream().filter(m -> m instanceof DimensionFallPacket).count());
    }

    @Test
    void foreignItemsAndSeedsAreCleanedUp() {
        start();
        run("/give @s minecraft:bread", "/give @s minecraft:wheat_seeds", "wait 1");
        enterShop();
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
        run("/setblock 10 11 25 minecraft:stone", "/setblock 5 11 8 shopmod:cash_register", "/give @s shopmod:dirt_spot", "wait 1",
                "break 10 11 25", "break 5 11 8", "break 16 10 30", "use 10 10 26", "wait 2");
        assertFalse(game.player.m_9236_().m_8055_(new BlockPos(10, 11, 25)).m_60795_());
        assertFalse(game.player.m_9236_().m_8055_(new BlockPos(5, 11, 8)).m_60795_());
        assertFalse(game.player.m_9236_().m_8055_(new BlockPos(16, 10, 30)).m_60795_()); // the store floor
        assertTrue(game.player.m_9236_().m_8055_(new BlockPos(10, 11, 26)).m_60795_());
        run("/setblock 5 11 9 minecraft:stone", "wait 1", "break 5 11 9", "wait 1");
        assertTrue(game.player.m_9236_().m_8055_(new BlockPos(5, 11, 9)).m_60795_());
    }

    @Test
    void buyingABoxDeliversItOrSaysWhy() {
        start();
        enterShop();
        BlockPos pc = new BlockPos(5, 11, 8);
        ModNetwork.CHANNEL.sendToServer(new PurchaseBoxPacket(ProductType.BREAD.getId(), pc));
        run("wait 1");
        assertTrue(game.mc.messages().contains("[chat] No delivery marker near the computer."));
        run("/setblock 7 11 8 shopmod:delivery_marker", "wait 1");
        ModNetwork.CHANNEL.sendToServer(new PurchaseBoxPacket(ProductType.APPLE.getId(), pc));
        run("wait 1");
        assertTrue(game.mc.messages().contains("[chat] This product is still locked."));
        ModNetwork.CHANNEL.sendToServer(new PurchaseBoxPacket(ProductType.BREAD.getId(), pc));
        run("wait 5");
        assertEquals(1, com.example.shopmod.economy.PlayerMoney.get(game.player));
        ProductBoxEntity box = entities(ProductBoxEntity.class).get(0);
        assertEquals(ProductType.BREAD, box.getProductType());
        assertEquals(7.5, box.m_20185_(), 1e-6);
        assertTrue(com.example.shopmod.economy.UnlockedProductsData.isUnlocked(game.player, ProductType.COOKIE));
        ModNetwork.CHANNEL.sendToServer(new PurchaseBoxPacket(ProductType.COOKIE.getId(), pc));
        run("wait 1");
        assertTrue(game.mc.messages().contains("[chat] Not enough money."));
    }

    @Test
    void shopChunksAwayFromTheCentrePlaceTheirTemplates() {
        start();
        enterShop();
        run("/tp 200 11 200", "wait 2", "/tp 300 11 -200", "wait 2", "/tp -250 11 250", "wait 2");
        // back at the centre until any boundary teleport is done: the pending ones are kept across worlds
        run("/tp 5 11 5", "wait 16");
        var mgr = game.server.m_236738_();
        int placed = 0;
        for (String s : new String[]{"pillar", "lamp_post", "tree", "khrushchevka"})
            placed += mgr.m_230407_(new net.minecraft.resources.ResourceLocation("shopmod", s)).orElseThrow().placements();
        assertTrue(placed > 0);
    }
}

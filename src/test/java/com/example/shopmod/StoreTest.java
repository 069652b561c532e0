package com.example.shopmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.shopmod.block.RadioBlock;
import com.example.shopmod.block.ShelfBlock;
import com.example.shopmod.economy.FurnitureData;
import com.example.shopmod.economy.PlayerMoney;
import com.example.shopmod.economy.ShopEconomy;
import com.example.shopmod.network.ModNetwork;
import com.example.shopmod.network.packets.FurnitureBuyPacket;

import net.minecraft.client.main.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

/** The store built in the world: J16 furniture bought back, and J26 the story gating of the overworld. */
class StoreTest extends GameTestBase {

    private boolean isShelf(int x, int y, int z) { return shop().m_8055_(new BlockPos(x, y, z)).m_60734_() instanceof ShelfBlock; }

    @Test
    void storeFurnitureIsCapturedOnceAndSoldBackInOrder() {
        start();
        enterShop();
        run("/setblock 20 11 30 shopmod:shelf", "/setblock 10 11 30 shopmod:shelf", "/setblock 8 11 20 shopmod:radio", "wait 1");
        game.close();
        game = Game.start(dir, "world", "Player", true);
        run("wait 2");
        FurnitureData d = FurnitureData.get(shop());
        assertEquals(2, d.totalShelves());
        assertFalse(isShelf(20, 11, 30));
        assertFalse(isShelf(10, 11, 30));
        PlayerMoney.set(game.player, 200);
        ModNetwork.CHANNEL.sendToServer(new FurnitureBuyPacket(FurnitureBuyPacket.SHELF));
        run("wait 1");
        assertTrue(isShelf(20, 11, 30));
        assertTrue(isShelf(20, 12, 30));
        assertEquals(199, PlayerMoney.get(game.player));
        ModNetwork.CHANNEL.sendToServer(new FurnitureBuyPacket(FurnitureBuyPacket.SHELF));
        run("wait 1");
        assertFalse(isShelf(10, 11, 30));
        com.example.shopmod.economy.UnlockedProductsData.unlock(game.player, ProductType.BREAD);
        ModNetwork.CHANNEL.sendToServer(new FurnitureBuyPacket(FurnitureBuyPacket.SHELF));
        ModNetwork.CHANNEL.sendToServer(new FurnitureBuyPacket(FurnitureBuyPacket.RADIO));
        run("wait 1");
        assertTrue(isShelf(10, 11, 30));
        assertTrue(shop().m_8055_(new BlockPos(8, 11, 20)).m_60734_() instanceof RadioBlock);
        assertEquals(199 - 3 - 100, PlayerMoney.get(game.player));
    }

    @Test
    void overworldSpawnsFollowTheStory() {
        start();
        var day = ShopEconomy.get(shop());
        day.completedShifts = 1;
        run("/time set 13000", "wait 400"); // the night's natural spawn, a zombie, is refused
        assertTrue(entities(Zombie.class).isEmpty());
        run("/time set 1000", "wait 400"); // the day's, a pig, is let through
        assertEquals(1, entities(net.minecraft.world.entity.animal.Pig.class).size());
        day.completedShifts = 2;
        run("/summon minecraft:villager 4 -60 0", "/summon minecraft:zombie 0 -60 6", "/summon shopmod:kite 0 -50 0",
                "/summon minecraft:pig 0 -60 -5", "wait 45");
        assertTrue(entities(net.minecraft.world.entity.animal.Pig.class).isEmpty());
        assertEquals(1, entities(net.minecraft.world.entity.npc.Villager.class).size());
        assertEquals(1, entities(Zombie.class).size());
        var villager = entities(net.minecraft.world.entity.npc.Villager.class).get(0);
        assertTrue(villager.m_20185_() > 4.5);
        day.ending = com.example.shopmod.economy.ShopDayData.ENDING_GOOD;
        run("wait 200");
        assertTrue(entities(com.example.shopmod.entity.KiteEntity.class).isEmpty());
    }
}

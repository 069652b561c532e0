/*
 * Checks that overworld spawning follows the story progress kept in the shop's ShopEconomy data:
 * completedShifts decides which mobs may spawn or stay, and the ending decides whether kites
 * remain. The fields are written directly between runs of 400, 45 and 200 ticks.
 */
package com.example.shopmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.shopmod.economy.ShopEconomy;

import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

/** J26: the story gating of the overworld. */
class StoryTest extends GameTestBase {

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
        // With two shifts done, four mobs are summoned: the pig must be gone, the villager and
        // zombie stay, and the villager moves from x 4 to past x 4.5.
        run("/summon minecraft:villager 4 -60 0", "/summon minecraft:zombie 0 -60 6", "/summon shopmod:kite 0 -50 0",
                "/summon minecraft:pig 0 -60 -5", "wait 45");
        assertTrue(entities(net.minecraft.world.entity.animal.Pig.class).isEmpty());
        assertEquals(1, entities(net.minecraft.world.entity.npc.Villager.class).size());
        assertEquals(1, entities(Zombie.class).size());
        var villager = entities(net.minecraft.world.entity.npc.Villager.class).get(0);
        assertTrue(villager.m_20185_() > 4.5);
        // Once the good ending is set, any kite is removed within 200 ticks.
        day.ending = com.example.shopmod.economy.ShopDayData.ENDING_GOOD;
        run("wait 200");
        assertTrue(entities(com.example.shopmod.entity.KiteEntity.class).isEmpty());
    }
}

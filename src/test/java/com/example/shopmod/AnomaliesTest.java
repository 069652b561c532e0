/*
 * Drives a running game through the anomaly features. Red trees, sky worms, kites, clones, horror
 * creatures and rising blocks are spawned by their managers or summoned, then the game is ticked
 * while positions, health, sounds, printed particles and HUD drawing are checked. It also covers
 * going to and back from the black void, the void's own timed roll and manifestations, and
 * warehouse decoration that must survive a restart. Console output is captured into a buffer for
 * the particle checks and restored after each test.
 */
package com.example.shopmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.shopmod.customer.CloneSpawnManager;
import com.example.shopmod.customer.KiteSpawnManager;
import com.example.shopmod.customer.RedTreeSpawnManager;
import com.example.shopmod.customer.SkyWormSpawnManager;
import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.economy.ShopEconomy;
import com.example.shopmod.entity.FloatingHouseEntity;
import com.example.shopmod.entity.FlyingTreeEntity;
import com.example.shopmod.entity.HorrorCreatureEntity;
import com.example.shopmod.entity.KiteEntity;
import com.example.shopmod.entity.MimicCustomerEntity;
import com.example.shopmod.entity.PlayerCloneEntity;
import com.example.shopmod.entity.ProductBoxEntity;
import com.example.shopmod.entity.RedTreeEntity;
import com.example.shopmod.entity.RisingBlockEntity;
import com.example.shopmod.entity.SkyWormEntity;
import com.example.shopmod.event.BlackVoidEventHandler;
import com.example.shopmod.event.WarehouseDecorData;
import com.example.shopmod.init.ModBlocks;
import com.example.shopmod.init.ModItems;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Anomalies (J29), the black void (J27) and the warehouse decoration (J28). */
class AnomaliesTest extends GameTestBase {

    /**
     * The real console stream is kept so restoreStdout can put it back; without that, later tests
     * would keep printing into this test's buffer.
     */
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @AfterEach
    void restoreStdout() { System.setOut(stdout); }

    /** What the game prints from now on (particles are only printed). */
    private void capture() { System.setOut(new PrintStream(printed, true)); }

    /**
     * This is whatever level the player is in now, so after /warehouse it is the warehouse.
     */
    private ServerLevel level() { return game.player.m_284548_(); }
    private float health() { return game.player.m_21223_(); }
    /**
     * Only horizontal distance counts, so a spawn height doesn't skew a radius check.
     */
    private static double flat(Entity e, double x, double z) { return Math.hypot(e.m_20185_() - x, e.m_20189_() - z); }

    @Test
    void redTreeAmbushesFromBehindAndSinksAwayWhenSeen() {
        start();
        enterShop();
        run("look 0 0", "wait 1");
        // The first call places a tree; the second is refused while that tree is there.
        assertTrue(RedTreeSpawnManager.spawnBehind(level(), game.player, true));
        assertFalse(RedTreeSpawnManager.spawnBehind(level(), game.player, true));
        RedTreeEntity tree = entities(RedTreeEntity.class).get(0);
        // At yaw 0 the player faces larger Z, so behind means smaller Z. A tree at Z -4.5 gives
        // 5.5 - (-4.5) = 10, inside the 7.5 to 16.5 band.
        double behind = 5.5 - tree.m_20189_();
        assertTrue(behind > 7.5 && behind < 16.5, "behind by " + behind);
        tree.beginBackAmbush();
        // 100 ticks of an unseen ambush neither remove the tree nor start its sinking.
        run("wait 100");
        assertFalse(tree.m_213877_());
        assertEquals(0, tree.getSinkTicks());
        capture();
        // Turning around to face the tree starts the sink, the roar and the dust particles. Health
        // staying at 20 shows the ambush never struck.
        run("look 180 0", "wait 2");
        assertTrue(tree.getSinkTicks() > 0);
        assertTrue(sounded("minecraft:entity.warden.roar"));
        assertTrue(tickUntil(40, tree::m_213877_));
        assertTrue(printed.toString().contains("[particles] minecraft:dust"));
        assertEquals(20f, health());
    }

    @Test
    void redTreeHurtsWithinTwoBlocksBleedsAndVanishesWhenIgnored() {
        start();
        enterShop();
        // The tree stands at Z 3.6, which is 1.9 blocks in front of the player at Z 5.5.
        run("look 0 0", "/summon shopmod:red_tree 5.5 11 3.6");
        capture();
        run("wait 2");
        // One point of damage comes within 2 ticks and a second 21 ticks later, with block
        // particles and the eye veins overlay drawn.
        assertEquals(19f, health());
        run("wait 21");
        assertEquals(18f, health());
        assertTrue(printed.toString().contains("[particles] minecraft:block"));
        assertTrue(game.mc.lastHud().drawn().stream().anyMatch(d -> d.text().equals("shopmod:textures/gui/eye_veins.png")));
        // At Z 6.5 the player is 2.9 blocks from the tree, and 60 ticks pass without damage.
        run("/tp @s 5.5 11 6.5", "wait 60");
        assertEquals(18f, health());
        RedTreeEntity tree = entities(RedTreeEntity.class).get(0);
        // Left alone at that distance, the tree removes itself within 300 ticks.
        assertTrue(tickUntil(300, tree::m_213877_));
    }

    @Test
    void skyWormsComeOneAtATimeAndHurtWithinTwoBlocks() {
        start();
        enterShop();
        assertTrue(SkyWormSpawnManager.spawnGround(level(), game.player, true));
        SkyWormEntity low = entities(SkyWormEntity.class).get(0);
        // A ground worm sits at Y 11.6, 12 to 30 blocks out horizontally from the spawn column.
        assertEquals(11.6, low.m_20186_(), 1e-6);
        assertTrue(flat(low, 5.5, 5.5) >= 12 && flat(low, 5.5, 5.5) <= 30);
        // With true, a high spawn is refused while the ground worm exists; with false it goes
        // ahead at Y 31 to 49.
        assertFalse(SkyWormSpawnManager.spawnHigh(level(), game.player, true));
        assertTrue(SkyWormSpawnManager.spawnHigh(level(), game.player, false));
        assertTrue(entities(SkyWormEntity.class).stream().anyMatch(w -> w.m_20186_() >= 31 && w.m_20186_() <= 49));
        // This worm is summoned 2 blocks away horizontally at Z 7.5. It does one damage at once
        // and another 20 ticks later.
        run("/summon shopmod:sky_worm 5.5 12 7.5", "wait 2");
        assertEquals(19f, health());
        run("wait 20");
        assertEquals(18f, health());
    }

    @Test
    void kitesFloatHighOneAtATimeOrInASwarm() {
        start();
        enterShop();
        assertTrue(KiteSpawnManager.spawnHigh(level(), game.player, true));
        assertFalse(KiteSpawnManager.spawnHigh(level(), game.player, true));
        KiteEntity kite = entities(KiteEntity.class).get(0);
        assertTrue(kite.m_20186_() >= 33 && kite.m_20186_() <= 53);
        // A swarm spawns all 32 asked for even with one kite already up, so there are 33 in total.
        assertEquals(32, KiteSpawnManager.spawnSwarm(level(), game.player, 32));
        assertEquals(33, entities(KiteEntity.class).size());
        double x = kite.m_20185_(), z = kite.m_20189_();
        run("wait 20");
        assertTrue(sounded("shopmod:kite_event"));
        // In 20 ticks the kite drifts exactly one block horizontally and never harms the player.
        assertEquals(1.0, flat(kite, x, z), 1e-6);
        assertEquals(20f, health());
    }

    @Test
    void cloneStealsAStackButNeverTheBroomAndFlees() {
        start();
        enterShop();
        run("/give @s minecraft:apple 5", "wait 1");
        assertTrue(CloneSpawnManager.spawnClone(level(), game.player, true));
        assertFalse(CloneSpawnManager.spawnClone(level(), game.player, true));
        PlayerCloneEntity clone = entities(PlayerCloneEntity.class).get(0);
        // The clone appears about 12 blocks from the spawn column, give or take 0.8.
        assertEquals(12.0, flat(clone, 5.5, 5.5), 0.8);
        assertEquals("Player", clone.m_7770_().getString());
        assertTrue(tickUntil(400, clone::m_213877_));
        // Within 400 ticks the clone leaves with the apples, while the broom stays in the
        // inventory.
        assertFalse(game.player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() == Items.f_42410_));
        assertTrue(game.player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() == ModItems.BROOM.get()));
        assertTrue(sounded("minecraft:entity.item.pickup"));
    }

    @Test
    void horrorCreatureKnocksAndVanishesWhenApproached() {
        start();
        enterShop();
        // Summoned at Z 30, the creature is about 24.5 blocks from the player at Z 5.5. Its client
        // copy already has a knock time.
        run("/summon shopmod:horror_creature 5 11 30", "wait 10");
        HorrorCreatureEntity h = entities(HorrorCreatureEntity.class).get(0);
        assertTrue(sounded("shopmod:glass_knock"));
        assertTrue(((HorrorCreatureEntity) game.mc.f_91073_.m_6815_(h.m_19879_())).getKnockTime() >= 0);
        // 200 more ticks at that distance don't make it leave.
        run("wait 200");
        assertFalse(h.m_213877_());
        // At Z 20 the player is 10 blocks away, close enough to start the vanish, which removes it
        // within 13 ticks.
        run("/tp @s 5 11 20", "wait 2");
        assertTrue(sounded("shopmod:horror_vanish"));
        assertTrue(h.getVanishProgress() > 0);
        assertTrue(tickUntil(13, h::m_213877_));
    }

    @Test
    void risingBlockRisesAndGoes() {
        start();
        enterShop();
        run("/summon shopmod:rising_block 8 11 8", "wait 20");
        RisingBlockEntity b = entities(RisingBlockEntity.class).get(0);
        // Summoned at Y 11, the block is at Y 12 after 20 ticks, on both server and client.
        assertEquals(12.0, b.m_20186_(), 1e-6);
        assertEquals(12.0, game.mc.f_91073_.m_6815_(b.m_19879_()).m_20186_(), 1e-6);
        assertTrue(tickUntil(900, b::m_213877_));
    }

    @Test
    void blackVoidTakesThePlayerAmongFloatingTreesAndHousesAndReturnsHim() {
        start();
        enterShop();
        run("/blackvoid", "wait 1");
        assertEquals(ModDimensions.BLACK_VOID_LEVEL_KEY, game.player.m_9236_().m_46472_());
        // The player arrives at Y 2 among 11 floating trees and 7 houses, and the client switches
        // level too.
        assertEquals(2.0, game.player.m_20186_(), 1e-6);
        assertEquals(11, entities(FlyingTreeEntity.class).stream().filter(FlyingTreeEntity::isFloatingDisplay).count());
        assertEquals(7, entities(FloatingHouseEntity.class).size());
        assertEquals(ModDimensions.BLACK_VOID_LEVEL_KEY, game.mc.f_91073_.m_46472_());
        // After 1 + 1497 = 1498 ticks the player is still in the void. By tick 1501 he is back in
        // the shop at X and Z 5.5.
        run("wait 1497");
        assertEquals(ModDimensions.BLACK_VOID_LEVEL_KEY, game.player.m_9236_().m_46472_());
        run("wait 3");
        assertEquals(ModDimensions.SHOP_DIM_LEVEL_KEY, game.player.m_9236_().m_46472_());
        assertEquals(5.5, game.player.m_20185_(), 1e-6);
        assertEquals(5.5, game.player.m_20189_(), 1e-6);
    }

    @Test
    void afterFourShiftsTheVoidTakesThePlayerFor1500Ticks() {
        start();
        // The shift count is set straight in the day data. With no enterShop, the roll happens
        // while the player is in the overworld.
        ShopEconomy.get(game.server.m_129880_(ModDimensions.SHOP_DIM_LEVEL_KEY)).completedShifts = 4;
        // a roll at 6 % every 900 ticks: 166 rolls all miss once in 29 000 runs
        assertTrue(tickUntil(150_000, () -> game.player.m_9236_().m_46472_().equals(ModDimensions.BLACK_VOID_LEVEL_KEY)));
        // Read on the tick of arrival, the timer is still at its full 1500, and the return
        // dimension is the overworld the player left.
        assertEquals(1500, game.player.getPersistentData().m_128451_("shopmod_black_void_ticks"));
        assertEquals(net.minecraft.world.level.Level.f_46428_.m_135782_().toString(),
                game.player.getPersistentData().m_128469_("shopmod_black_void_return").m_128461_("Dim"));
    }

    @Test
    void voidManifestationsAppearAndVanishAndBlackvoidBackReturnsAtOnce() {
        start();
        // The player is sent in directly from the overworld, with false as the last argument.
        BlackVoidEventHandler.enter(game.server.m_129880_(ModDimensions.BLACK_VOID_LEVEL_KEY), game.player, false);
        // a roll at 22 % every 200 ticks: 40 rolls all miss once in 20 000 runs
        assertTrue(tickUntil(8000, () -> !entities(MimicCustomerEntity.class).isEmpty()));
        MimicCustomerEntity m = entities(MimicCustomerEntity.class).get(0);
        // A void mimic arrives already revealed, with a glitch sound, 4.9 to 10.1 blocks
        // horizontally from X and Z 0.5. It is gone within 71 ticks.
        assertTrue(m.isVoidManifestation() && m.isRevealed());
        assertTrue(sounded("shopmod:glitch"));
        assertTrue(flat(m, 0.5, 0.5) >= 4.9 && flat(m, 0.5, 0.5) <= 10.1);
        assertTrue(tickUntil(71, m::m_213877_));
        // /blackvoid back returns the player at once to the overworld he came from.
        run("/blackvoid back", "wait 1");
        assertEquals(net.minecraft.world.level.Level.f_46428_, game.player.m_9236_().m_46472_());
    }

    @Test
    void warehouseChunksAreDecoratedOnce() {
        start();
        run("/warehouse", "wait 40");
        ServerLevel wh = level();
        assertEquals(ModDimensions.WAREHOUSE_LEVEL_KEY, wh.m_46472_());
        WarehouseDecorData data = wh.m_8895_().m_164861_(WarehouseDecorData::load, WarehouseDecorData::new, WarehouseDecorData.NAME);
        // Chunk 0,0 is decorated. There is at least one box per decorated chunk, and more than
        // half the boxes are empty.
        assertTrue(data.decorated.contains(ChunkPos.m_45589_(0, 0)));
        int boxes = entities(ProductBoxEntity.class).size();
        assertTrue(boxes >= data.decorated.size());
        assertTrue(entities(ProductBoxEntity.class).stream().filter(ProductBoxEntity::isEmpty).count() > boxes / 2);
        var placed = wh.placedBlocks().values();
        assertTrue(placed.stream().anyMatch(s -> s.m_60713_(Blocks.f_50618_)));
        assertTrue(placed.stream().anyMatch(s -> s.m_60713_(Blocks.f_50091_)));
        assertTrue(placed.stream().anyMatch(s -> s.m_60713_(ModBlocks.SHELF.get())));
        int blocks = placed.size();
        // 100 more ticks add no boxes.
        run("wait 100");
        assertEquals(boxes, entities(ProductBoxEntity.class).size());
        // After a restart and a new visit, the box and block counts are unchanged, so decorated
        // chunks aren't decorated again.
        game.close();
        start();
        run("/warehouse", "wait 40");
        assertEquals(boxes, entities(ProductBoxEntity.class).size());
        assertEquals(blocks, level().placedBlocks().size());
    }
}

/*
 * Builds a small store in a running game and drives customers through it. store() places the
 * spawner, shelf, belt and register, restarts so the store is recognised, buys the shelf back and
 * stocks it with bread; most tests then summon or await customers and tick until a state is
 * reached. The checks cover shelf and belt counts, money in the register and the player's purse,
 * floating text, sounds, HUD drawing, settler houses, missing-product fines, mimics and the
 * punishment for killing a customer. The shop field is set by store() or by the settler test
 * itself.
 */
package com.example.shopmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.shopmod.blockentity.CashRegisterBlockEntity;
import com.example.shopmod.blockentity.CashierBeltBlockEntity;
import com.example.shopmod.blockentity.ShelfBlockEntity;
import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.economy.PlayerMoney;
import com.example.shopmod.economy.ShopEconomy;
import com.example.shopmod.economy.StockedProductsData;
import com.example.shopmod.entity.CustomerEntity;
import com.example.shopmod.entity.MimicCustomerEntity;
import com.example.shopmod.entity.RedTreeEntity;
import com.example.shopmod.init.ModEntities;
import com.example.shopmod.item.BoxItem;
import com.example.shopmod.network.ModNetwork;
import com.example.shopmod.network.packets.FurnitureBuyPacket;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.DoorBlock;

import org.junit.jupiter.api.Test;

/** Customers in a recognised store (J20), mimic customers (J30) and the punishment for killing one (J31). */
class CustomersTest extends GameTestBase {

    /**
     * These are the fixed store positions for every store() test; the belt and register sit side
     * by side at Z 25.
     */
    private static final BlockPos SHELF = new BlockPos(15, 11, 30), BELT = new BlockPos(12, 11, 25), REGISTER = new BlockPos(13, 11, 25);
    private ServerLevel shop;

    /** The store as a new player makes it: its blocks set in the store zone, recognised on the next login (the shelf goes
     *  into storage), the shelf bought back from the furniture tab and stocked with a box of bread. */
    private void store() {
        start();
        enterShop();
        run("/setblock 10 11 20 shopmod:customer_spawner", "/setblock 15 11 30 shopmod:shelf",
            "/setblock 12 11 25 shopmod:cashier_belt", "/setblock 13 11 25 shopmod:cash_register", "wait 1");
        // The blocks go down in the first session, and the restart is what lets the login scan
        // find them.
        game.close();
        start();
        enterShop();
        shop = game.server.m_129880_(ModDimensions.SHOP_DIM_LEVEL_KEY);
        // Air at the shelf spot shows the scan lifted the shelf before the buy packet puts it
        // back.
        assertTrue(shop.m_8055_(SHELF).m_60795_());
        ModNetwork.CHANNEL.sendToServer(new FurnitureBuyPacket(FurnitureBuyPacket.SHELF));
        // Moving next to the shelf and waiting one tick lets the server handle the buy before
        // stocking.
        run("/tp @s 15 11 28", "wait 1");
        // the shelf list is kept per dimension for the whole process: drop the shelves of earlier tests' worlds
        for (BlockPos p : new java.util.ArrayList<>(com.example.shopmod.customer.CustomerSpawnManager.getShelfCache(shop)))
            if (!p.equals(SHELF)) com.example.shopmod.customer.CustomerSpawnManager.unregisterShelf(shop.m_46472_(), p);
        stock();
    }

    /** Opens a new box of bread and fills the shelf from it. */
    private void stock() {
        run("/give @s shopmod:box_bread", "wait 1");
        // This skips to the first slot holding a box that isn't empty, which the give above
        // provides.
        int slot = 0;
        while (!(game.player.m_150109_().m_8020_(slot).m_41720_() instanceof BoxItem) || BoxItem.isEmpty(game.player.m_150109_().m_8020_(slot))) slot++;
        // The box is selected and used in hand, then clicked onto the shelf three times a tick
        // apart, leaving all 9 units on it.
        run("slot " + slot, "use", "use 15 11 30", "wait 1", "use 15 11 30", "wait 1", "use 15 11 30", "wait 1");
        assertEquals(9, shelf().getProductCount());
    }

    /**
     * Casts the block entity at the fixed position. store() must have run first so that shop is
     * set.
     */
    private ShelfBlockEntity shelf() { return (ShelfBlockEntity) shop.m_7702_(SHELF); }
    private CashierBeltBlockEntity belt() { return (CashierBeltBlockEntity) shop.m_7702_(BELT); }

    private <T extends CustomerEntity> T summon(Class<T> type, String id) {
        // Customers are summoned one block above the spawner. The newest entity has the highest
        // id, so max picks the one just summoned, and get fails if none appeared.
        run("/summon shopmod:" + id + " 10 12 20", "wait 1");
        T c = entities(type).stream().max(java.util.Comparator.comparingInt(T::m_19879_)).get();
        // Ties the customer to the spawner spot it appeared at.
        c.setSpawnerPos(new BlockPos(10, 12, 20));
        return c;
    }

    private static Set<String> comments() {
        Set<String> comments = new HashSet<>();
        // Collects the translated texts of comment keys 0 to 99. A key with no translation adds
        // the key itself, which matches no drawn text.
        for (int i = 0; i < 100; i++) comments.add(Component.m_237115_("shopmod.comment." + i).getString());
        return comments;
    }

    @Test
    void customerShopsQueuesAtTheBeltAndPaysWhenRightClicked() {
        store();
        ShopEconomy.beginShift(shop);
        int money = PlayerMoney.get(game.player);
        Set<String> comments = comments();
        boolean[] commented = {false};
        CustomerEntity[] shopper = {null};
        // Ticks until some shopper waits for payment and a customer comment has been drawn in the
        // world, in either order.
        assertTrue(tickUntil(4000, () -> {
            for (CustomerEntity c : entities(CustomerEntity.class)) {
                if (c.getVisitorType() == CustomerEntity.VisitorType.SHOPPER && c.getRenderState() == CustomerEntity.State.WAITING_FOR_PAYMENT) shopper[0] = c;
            }
            commented[0] |= game.mc.f_91062_.drawnInWorld.stream().anyMatch(comments::contains);
            return shopper[0] != null && commented[0];
        }));
        CustomerEntity c = shopper[0];
        // Every unit of bread is on the shelf or the belt, with none lost or duplicated.
        assertEquals(9, shelf().getProductCount() + belt().getProducts().size());
        assertTrue(belt().getProducts().size() >= 2);
        assertTrue(sounded("minecraft:entity.villager"));
        // Nothing is paid before the player right-clicks, and the shopper is still waiting 100
        // ticks later.
        assertEquals(money, PlayerMoney.get(game.player));
        run("wait 100");
        assertEquals(CustomerEntity.State.WAITING_FOR_PAYMENT, c.getRenderState());
        // Bread sells for 2 each, so 3 loaves on the belt put 6 in the register and the day
        // income, shown as +$6 floating text.
        int pay = belt().getProducts().size() * ProductType.BREAD.getSellPrice();
        run("interact " + c.m_19879_(), "wait 1");
        assertEquals(pay, ((CashRegisterBlockEntity) shop.m_7702_(REGISTER)).getStoredMoney());
        assertEquals(pay, ShopEconomy.get(shop).dayIncome);
        assertTrue(game.mc.f_91062_.drawnInWorld.contains("+$" + pay));
        assertTrue(sounded("shopmod:pay_npc"));
        // Payment clears the belt and sends the customer away, and it despawns within 1300 ticks.
        assertTrue(belt().getProducts().isEmpty());
        assertEquals(CustomerEntity.State.LEAVING, c.getRenderState());
        assertTrue(tickUntil(1300, c::m_213877_));
    }

    @Test
    void customersWhoLeaveTheLineOrCannotReachTheBeltGiveUpTheirPlace() {
        store();
        CustomerEntity stuck = summon(CustomerEntity.class, "customer");
        stuck.setVisitorType(CustomerEntity.VisitorType.SHOPPER);
        // Waits until the belt reports free for this shopper before it is frozen below.
        assertTrue(tickUntil(2000, () -> belt().isEmptyForCustomer(stuck)));
        stuck.m_21051_(Attributes.f_22279_).m_22100_(0); // holds the belt but never gets there
        // The frozen shopper may have taken the whole shelf, so the shelf is restocked before the
        // next customer.
        if (shelf().getProductCount() == 0) stock();
        CustomerEntity gone = summon(CustomerEntity.class, "customer");
        gone.setVisitorType(CustomerEntity.VisitorType.SHOPPER);
        assertTrue(tickUntil(2000, () -> gone.getRenderState() == CustomerEntity.State.WAITING_IN_QUEUE));
        // This is the queue slot gone holds. gone is discarded right after, and next must be given
        // the same slot.
        BlockPos firstInLine = belt().reserveQueueSlot(gone);
        gone.m_146870_();
        if (shelf().getProductCount() == 0) stock();
        CustomerEntity next = summon(CustomerEntity.class, "customer");
        next.setVisitorType(CustomerEntity.VisitorType.SHOPPER);
        assertTrue(tickUntil(2000, () -> next.getRenderState() == CustomerEntity.State.WAITING_IN_QUEUE));
        assertEquals(firstInLine, belt().reserveQueueSlot(next));
        run("/warehouse", "wait 1"); // out of the shop, where the tasks left undone would end in the jumpscare (J23)
        // The frozen shopper gives up within 9000 ticks, and next then heads for the belt within
        // 40.
        assertTrue(tickUntil(9000, () -> stuck.getRenderState() == CustomerEntity.State.LEAVING));
        assertTrue(tickUntil(40, () -> next.getRenderState() == CustomerEntity.State.GOING_TO_BELT));
    }

    @Test
    void customersAppearOnTheSpawnerOnlyDuringAShift() {
        store();
        run("wait 400");
        // With no shift there are no customers for 400 ticks; once a shift begins, the first
        // appears within 201.
        assertTrue(entities(CustomerEntity.class).isEmpty());
        ShopEconomy.beginShift(shop);
        assertTrue(tickUntil(201, () -> !entities(CustomerEntity.class).isEmpty()));
        CustomerEntity c = entities(CustomerEntity.class).get(0);
        // The customer stands at the centre of the block above the spawner at 10,11,20.
        assertEquals(10.5, c.m_20185_(), 1e-6);
        assertEquals(12.0, c.m_20186_(), 1e-6);
        assertEquals(20.5, c.m_20189_(), 1e-6);
    }

    @Test
    void customersFallSilentOnDayFour() {
        store();
        // Day 4 is set directly. No comment may be drawn on any tick up to payment, and no
        // villager sound plays after it.
        ShopEconomy.get(shop).currentDay = 4;
        Set<String> comments = comments();
        CustomerEntity c = summon(CustomerEntity.class, "customer");
        assertTrue(tickUntil(2000, () -> {
            assertTrue(game.mc.f_91062_.drawnInWorld.stream().noneMatch(comments::contains));
            return c.getRenderState() == CustomerEntity.State.WAITING_FOR_PAYMENT;
        }));
        run("wait 5");
        assertFalse(sounded("minecraft:entity.villager"));
    }

    @Test
    void browserLooksAtTheShelfTakesNothingAndLeaves() {
        store();
        CustomerEntity c = summon(CustomerEntity.class, "customer");
        c.setVisitorType(CustomerEntity.VisitorType.BROWSER);
        // 99 starts the minimum above any real distance. The browser must come within 4 blocks of
        // the shelf centre yet leave all 9 units.
        double[] closest = {99};
        assertTrue(tickUntil(4000, () -> {
            closest[0] = Math.min(closest[0], Math.sqrt(c.m_20275_(15.5, 11, 30.5)));
            return c.m_213877_();
        }));
        assertTrue(closest[0] < 4);
        assertEquals(9, shelf().getProductCount());
    }

    @Test
    void settlerBuildsItsHouseOutsideTheStoreAndStays() {
        start();
        shop = game.server.m_129880_(ModDimensions.SHOP_DIM_LEVEL_KEY);
        // This test builds its setup without store(); the spawner is only a recorded position
        // here.
        CustomerEntity c = ModEntities.CUSTOMER.get().m_20615_(shop);
        c.m_6034_(10.5, 11, 20.5);
        c.setSpawnerPos(new BlockPos(10, 11, 20));
        c.setVisitorType(CustomerEntity.VisitorType.SETTLER);
        shop.m_7967_(c);
        // Placed blocks are snapshotted so that only the settler's new ones are counted.
        Set<BlockPos> before = new HashSet<>(shop.placedBlocks().keySet());
        assertTrue(tickUntil(12000, c::isSettled));
        List<BlockPos> built = shop.placedBlocks().keySet().stream().filter(p -> !before.contains(p)).toList();
        assertTrue(built.size() > 40);
        assertTrue(built.stream().anyMatch(p -> shop.m_8055_(p).m_60734_() instanceof DoorBlock));
        // No new block lies in the store box of X 4 to 26, Z 19 to 41, up to Y 12, which has the
        // same bounds as the protected store zone.
        assertTrue(built.stream().noneMatch(p -> p.m_123341_() >= 4 && p.m_123341_() <= 26 && p.m_123343_() >= 19 && p.m_123343_() <= 41 && p.m_123342_() <= 12));
        assertEquals(1, ShopEconomy.get(shop).settlerHouses);
        // Once settled, the customer is still there 400 ticks later.
        run("wait 400");
        assertFalse(c.m_213877_());
    }

    @Test
    void aProductOnceStockedAndNowMissingFinesThePlayer() {
        store();
        // Cookie counts as once stocked yet none is on the shelf, so a complaint about it can
        // happen.
        StockedProductsData.get(shop).markStocked(ProductType.COOKIE);
        int money = PlayerMoney.get(game.player);
        CustomerEntity fining = null;
        for (int i = 0; i < 27 && fining == null; i++) {
            // The shelf is restocked at i = 9 and i = 18, before the next nine customers could
            // empty it.
            if (i % 9 == 0 && i > 0) stock();
            CustomerEntity c = summon(CustomerEntity.class, "customer");
            int left = shelf().getProductCount();
            // Waits until this customer has taken something, then one more tick for the complaint
            // check to run.
            assertTrue(tickUntil(600, () -> shelf().getProductCount() < left));
            run("wait 1");
            if (c.getMissingProductId() >= 0) fining = c;
            // Each customer is discarded so the next one shops alone.
            c.m_146870_();
        }
        // one complaint check a visit, at 35 %: 27 visits all pass once in 100 000 runs
        assertNotNull(fining);
        assertEquals(ProductType.COOKIE.getId(), fining.getMissingProductId());
        // The fine is 1, shown as -$1 with a refusal sound.
        assertEquals(money - 1, PlayerMoney.get(game.player));
        assertTrue(game.mc.f_91062_.drawnInWorld.contains("-$1"));
        assertTrue(sounded("minecraft:entity.villager.no"));
    }

    @Test
    void mimicRevealsWhenApproachedAtTheBeltScreamsAndVanishes() {
        store();
        // The player stands far from the belt, so the mimic can reach the waiting state
        // unrevealed.
        run("/tp @s 5 11 5", "wait 1");
        MimicCustomerEntity m = summon(MimicCustomerEntity.class, "mimic_customer");
        assertTrue(tickUntil(2000, () -> m.getRenderState() == CustomerEntity.State.WAITING_FOR_PAYMENT));
        assertFalse(m.isRevealed());
        // The shelf still holds 9 while the belt has items, so the mimic's belt items don't come
        // off the shelf.
        assertEquals(9, shelf().getProductCount());
        assertFalse(belt().getProducts().isEmpty());
        // At Z 28 the player is 3 blocks from the belt row at Z 25. The reveal comes within 3
        // ticks, and the client sees it too.
        run("/tp @s 13 11 28");
        assertTrue(tickUntil(3, m::isRevealed));
        assertTrue(((MimicCustomerEntity) game.mc.f_91073_.m_6815_(m.m_19879_())).isRevealed());
        assertEquals(3.55f, m.m_20206_(), 1e-4);
        assertTrue(sounded("shopmod:gif_screamer"));
        assertTrue(belt().getProducts().isEmpty());
        // 235 << 24 is a fill with alpha 235 and RGB zero, a nearly opaque black, which must be
        // drawn within 20 ticks. The mimic is gone within 81 ticks.
        assertTrue(tickUntil(20, () -> game.mc.lastHud().drawn().stream().anyMatch(d -> d.kind().equals("fill") && d.color() == 235 << 24)));
        assertTrue(tickUntil(81, m::m_213877_));
    }

    @Test
    void rightClickingAWaitingMimicRevealsItAndItNeverPays() {
        store();
        run("/tp @s 5 11 5", "wait 1");
        MimicCustomerEntity m = summon(MimicCustomerEntity.class, "mimic_customer");
        assertTrue(tickUntil(2000, () -> m.getRenderState() == CustomerEntity.State.WAITING_FOR_PAYMENT));
        run("interact " + m.m_19879_(), "wait 1");
        assertTrue(m.isRevealed());
        // A revealed mimic never pays, so the register stays at 0.
        assertEquals(0, ((CashRegisterBlockEntity) shop.m_7702_(REGISTER)).getStoredMoney());
    }

    @Test
    void killingACustomerScreamsGrowsARingOfRedTreesAndKicks() {
        start();
        enterShop();
        // The player gets 40 attack damage, so the single attack below kills.
        game.player.m_21051_(Attributes.f_22281_).m_22100_(40);
        run("/summon shopmod:customer 8 11 8", "wait 1");
        run("attack " + entities(CustomerEntity.class).get(0).m_19879_(), "wait 2");
        List<RedTreeEntity> trees = entities(RedTreeEntity.class);
        // Seven red trees rise 3.5 to 8.5 blocks from the player's spot at 5.5, 11, 5.5, each one
        // emerging.
        assertEquals(7, trees.size());
        for (RedTreeEntity t : trees) {
            double d = Math.sqrt(t.m_20275_(5.5, 11, 5.5));
            assertTrue(d > 3.5 && d < 8.5, "tree at " + d);
            assertTrue(t.getEmergeTicks() >= 0);
        }
        // The kill flag is set; PlayerFirstJoinHandler clears it at the next login.
        assertTrue(game.player.getPersistentData().m_128471_("shopmod_gif_kill"));
        assertTrue(sounded("shopmod:gif_screamer"));
        assertTrue(game.mc.lastHud().drawn().stream().anyMatch(d -> d.text().equals("shopmod:textures/gui/gif_monster.png")));
        run("wait 100");
        // After 100 ticks the player is disconnected with the tasks message.
        assertEquals("[screen] DisconnectedScreen", game.screenLines().get(0));
        assertTrue(game.screenLines().contains("[screen]   text \"Do your tasks.\" @ 171,100"));
    }

    @Test
    void killingAnythingElseIsNotPunished() {
        start();
        enterShop();
        game.player.m_21051_(Attributes.f_22281_).m_22100_(40);
        run("/summon minecraft:zombie 8 11 8", "wait 1");
        run("attack " + entities(Zombie.class).get(0).m_19879_(), "wait 2");
        // The zombie really died, yet no trees grow and no screamer plays.
        assertTrue(entities(Zombie.class).get(0).m_21224_());
        assertTrue(entities(RedTreeEntity.class).isEmpty());
        assertFalse(sounded("shopmod:gif_screamer"));
    }
}

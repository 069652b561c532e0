/*
 * Drives the shop shift cycle from the server tick. At the end of each tick it counts down the
 * phase timer stored in ShopDayData and runs the break countdown, pausing during a shift while
 * anyone is in the warehouse or black void dimension. It broadcasts timer and shelf-task packets
 * every twentieth tick and maps shift progress onto the shop level's time. When the timer reaches
 * zero, endShift moves shop players to their return point and endRest advances the day and brings
 * every online player back. Both defer teleports through server.execute and hold the timer at 1
 * when there is nobody to move.
 */
package com.example.shopmod.event;

import com.example.shopmod.ShopMod;
import com.example.shopmod.customer.CustomerSpawnManager;
import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.economy.PlayerMoney;
import com.example.shopmod.economy.ShopDayData;
import com.example.shopmod.economy.ShopEconomy;
import com.example.shopmod.init.ModItems;
import com.example.shopmod.network.packets.MoneySyncPacket;
import com.example.shopmod.network.packets.ShiftTimerPacket;
import com.example.shopmod.network.packets.ShopTaskSyncPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Runs the shift phase machine (phase: 1=working → 2=resting → 1=working → ... → finished).
 *   Works for BOTH single- and multi-player. All players are teleported together.
 *   Dimension changes are deferred via server.execute.
 */
@Mod.EventBusSubscriber(modid = "shopmod")
public class ShopShiftTimerHandler {

    /** Spawn point inside the shop. */
    private static final BlockPos SHOP_SPAWN = new BlockPos(5, 11, 5);

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent ev) {
        // Only the end phase counts, so the timer drops by exactly one per server tick.
        if (ev.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        ServerLevel shopLevel = server.m_129880_(ModDimensions.SHOP_DIM_LEVEL_KEY);
        if (shopLevel == null) return;
        ShopDayData data = ShopEconomy.get(shopLevel);
        if (data.finished || data.phase == ShopDayData.PHASE_NONE) return;
        // A phase already at zero never transitions here; a transition happens only on the tick
        // that takes the timer from 1 to 0, which is why the end handlers reset it to 1 to retry.
        if (data.phaseTicksLeft <= 0) return;

        // Pause timers while anyone is inside the warehouse or black void
        if (data.phase == ShopDayData.PHASE_SHIFT) {
            // The pause applies only to the shift phase; rest keeps counting no matter where
            // players are.
            boolean anyoneInWarehouseOrVoid = server.m_6846_().m_11314_().stream().anyMatch(p ->
                p.m_9236_().m_46472_().equals(ModDimensions.WAREHOUSE_LEVEL_KEY) ||
                p.m_9236_().m_46472_().equals(ModDimensions.BLACK_VOID_LEVEL_KEY));
            // Returning here skips the decrement, the break countdown, the save mark and the sync,
            // so the whole shift clock freezes.
            if (anyoneInWarehouseOrVoid) return;
        }

        // ── Tick the shift countdown ───────────────────────────────────────
        data.phaseTicksLeft--;

        // ── Tick the break countdown ───────────────────────────────────────
        if (data.phase == ShopDayData.PHASE_SHIFT && data.breakActive) {
            data.breakTicksLeft--;
            // Clamped at zero so a finished break ends with breakActive false and breakTicksLeft
            // 0.
            if (data.breakTicksLeft <= 0) {
                data.breakTicksLeft = 0;
                data.breakActive = false;
            }
        }

        // Called after every counter change; the end handlers call it again when they hold the
        // timer at 1.
        data.m_77762_();

        // Sync every second
        if (data.phaseTicksLeft % 20 == 0) {
            // Because zero is divisible by 20, the final broadcast also goes out on the tick the
            // phase runs out, before the transition below.
            broadcastTimer(server, data);
        }

        // Handle transitions
        if (data.phaseTicksLeft <= 0) {
            if (data.phase == ShopDayData.PHASE_SHIFT) {
                // Work time is up → send everyone back, start rest
                endShift(server, shopLevel, data);
            } else if (data.phase == ShopDayData.PHASE_REST) {
                // Rest time is up → re-summon everyone, new day
                endRest(server, shopLevel, data);
            }
        } else if (data.phase == ShopDayData.PHASE_SHIFT) {
            // Maps shift progress onto one day cycle: at the start elapsed is 0 and dayTime is
            // 1000, halfway it is 1000 + 12000 = 13000, and it approaches 25000 at the end. The
            // multiplication is done in long arithmetic.
            long elapsed = ShopDayData.SHIFT_DURATION - data.phaseTicksLeft;
            long dayTime = 1000L + (elapsed * 24000L / ShopDayData.SHIFT_DURATION);
            shopLevel.m_8615_(dayTime);
        }
    }

    /**
     * Matches by item, so any broom stack is cleared whatever its count, across both inventory
     * lists, with a single m_6596_ call at the end.
     */
    private static void removeBrooms(net.minecraft.server.level.ServerPlayer player) {
        net.minecraft.world.entity.player.Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.f_35974_.size(); i++)
            if (inv.f_35974_.get(i).m_41720_() == ModItems.BROOM.get()) inv.f_35974_.set(i, net.minecraft.world.item.ItemStack.f_41583_);
        for (int i = 0; i < inv.f_35976_.size(); i++)
            if (inv.f_35976_.get(i).m_41720_() == ModItems.BROOM.get()) inv.f_35976_.set(i, net.minecraft.world.item.ItemStack.f_41583_);
        inv.m_6596_();
    }

    // ── WORK → REST ────────────────────────────────────────────────────────────

    private static void endShift(MinecraftServer server, ServerLevel shopLevel, ShopDayData data) {
        // Collect players in shop
        List<net.minecraft.server.level.ServerPlayer> inShop = new ArrayList<>();
        // Only players currently in the shop dimension get the report and the teleport; players
        // elsewhere stay where they are.
        for (net.minecraft.server.level.ServerPlayer p : server.m_6846_().m_11314_())
            if (p.m_9236_().m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) inShop.add(p);

        if (inShop.isEmpty()) {
            // With nobody in the shop, the timer goes back to 1, so the next tick drops it to 0
            // and endShift runs again every tick until someone is there.
            data.phaseTicksLeft = 1; data.m_77762_(); return; // keep ticking until someone joins
        }

        // The first shop player is passed to applyEndOfShift. From the result, index 0 is logged
        // as the day, 7 as income, 4 as expenses, 8 is the balance sent in the report, and 9 equal
        // to 1 marks the run finished.
        int[] r = ShopEconomy.applyEndOfShift(shopLevel, inShop.get(0));
        int day = r[0], total = r[4], income = r[7];
        int balanceAfter = r[8];
        boolean finishedNow = r[9] == 1;
        for (net.minecraft.server.level.ServerPlayer p : inShop)
            com.example.shopmod.network.ModNetwork.send(p, new com.example.shopmod.network.packets.OpenDayReportPacket(
                    r[0], r[7], r[1], r[2], r[3], r[4], balanceAfter, data.debt, finishedNow));
        // The report packets are sent right away, while the return level and point are chosen now
        // and only used inside the deferred task.
        ServerLevel returnLevel = resolveReturnLevel(server, data);
        // Without a stored return point, the return level's own m_220360_ position is used.
        BlockPos rp = data.hasReturnPoint ? data.getReturnPoint() : returnLevel.m_220360_();

        server.execute(() -> {
            // The chunk holding rp is touched before anyone is moved; >> 4 turns block coordinates
            // into chunk coordinates, so block x 37 becomes chunk 2.
            returnLevel.m_7726_().m_62227_(rp.m_123341_() >> 4, rp.m_123343_() >> 4, true);
            for (net.minecraft.server.level.ServerPlayer fp : inShop) {
                // Players land at the centre of the block and 0.1 above it, keeping their current
                // facing.
                fp.m_8999_(returnLevel, rp.m_123341_()+0.5, rp.m_123342_()+0.1, rp.m_123343_()+0.5, fp.m_146908_(), fp.m_146909_());
                removeBrooms(fp);
                com.example.shopmod.network.ModNetwork.send(fp, new MoneySyncPacket(PlayerMoney.get(fp)));
                ShopEconomy.sync(fp);
            }
        });

        ShopMod.LOGGER.info("[ShopMod] Shift {} ended. Income={}, expenses={}, finished={}, players={}",
                day, income, total, finishedNow, inShop.size());
        // Runs immediately, before the deferred teleport task; each player gets another sync after
        // being moved.
        ShopEconomy.syncToAll(shopLevel);
    }

    // ── REST → NEW DAY ─────────────────────────────────────────────────────────

    private static void endRest(MinecraftServer server, ServerLevel shopLevel, ShopDayData data) {
        if (server.m_6846_().m_11314_().isEmpty()) {
            // Same retry as in endShift, but here the check is for any online player at all, not
            // only players in the shop.
            data.phaseTicksLeft = 1; data.m_77762_(); return;
        }
        // The day advances now, while beginShift runs only inside the deferred task after the shop
        // chunk is touched. So the syncToAll below reports the new day before the shift state is
        // set.
        ShopEconomy.advanceDay(shopLevel);
        server.execute(() -> {
            shopLevel.m_7726_().m_62227_(SHOP_SPAWN.m_123341_() >> 4, SHOP_SPAWN.m_123343_() >> 4, true);
            ShopEconomy.beginShift(shopLevel);
            // Iterates over a copy of the online list, and every player is teleported regardless
            // of dimension, with facing reset to 0.
            for (net.minecraft.server.level.ServerPlayer fp : new ArrayList<>(server.m_6846_().m_11314_())) {
                fp.m_8999_(shopLevel, SHOP_SPAWN.m_123341_()+0.5, SHOP_SPAWN.m_123342_(), SHOP_SPAWN.m_123343_()+0.5, 0f, 0f);
                ShopEconomy.sync(fp);
            }
        });
        // Reads currentDay after advanceDay, so the logged number is already the new day.
        ShopMod.LOGGER.info("[ShopMod] Rest ended. Starting day {}/10 for ALL players",
                ShopEconomy.get(shopLevel).currentDay);
        ShopEconomy.syncToAll(shopLevel);
    }

    // ── Helpers ────────────────────────────────────────────────────────────────

    private static ServerLevel resolveReturnLevel(MinecraftServer server, ShopDayData data) {
        if (data.hasReturnPoint) {
            // If returnDim does not parse or names no loaded level, the method falls through to
            // server.m_129783_().
            ResourceLocation dimLoc = ResourceLocation.m_135820_(data.returnDim);
            if (dimLoc != null) {
                ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, dimLoc);
                ServerLevel level = server.m_129880_(key);
                if (level != null) return level;
            }
        }
        return server.m_129783_();
    }

    /** Send current shift timer state to all online players. */
    public static void broadcastTimer(MinecraftServer server, ShopDayData data) {
        // The empty-shelves flag is computed once per broadcast, while computeShelfRoom runs again
        // for each player inside the loop.
        boolean shelvesEmpty = computeShelvesEmpty(server);
        for (net.minecraft.server.level.ServerPlayer p : server.m_6846_().m_11314_()) {
            com.example.shopmod.network.ModNetwork.send(p,
                new ShiftTimerPacket(data.phase, data.phaseTicksLeft, data.currentDay, data.breakActive, data.breakTicksLeft));
            com.example.shopmod.network.ModNetwork.send(p,
                new ShopTaskSyncPacket(shelvesEmpty, computeShelfRoom(server)));
        }
    }

    // ── Shop tasks helpers ──────────────────────────────────────────────────────

    private static boolean computeShelvesEmpty(MinecraftServer server) {
        ServerLevel shop = server.m_129880_(ModDimensions.SHOP_DIM_LEVEL_KEY);
        // A missing shop level reports not empty, but an empty shelf cache reports empty; cached
        // positions without a ShelfBlockEntity are ignored.
        if (shop == null) return false;
        Set<BlockPos> shelves = CustomerSpawnManager.getShelfCache(shop);
        if (shelves.isEmpty()) return true;
        for (BlockPos pos : shelves) {
            if (shop.m_7702_(pos) instanceof com.example.shopmod.blockentity.ShelfBlockEntity sh)
                if (sh.hasAnyProduct()) return false;
        }
        return true;
    }

    /** Send only shop task state to a single player. */
    public static void syncTasks(net.minecraft.server.level.ServerPlayer player) {
        net.minecraft.server.MinecraftServer server = player.m_20194_();
        // Without a server nothing is sent.
        if (server == null) return;
        com.example.shopmod.network.ModNetwork.send(player,
                new ShopTaskSyncPacket(computeShelvesEmpty(server), computeShelfRoom(server)));
    }

    /** True if shelves have room for at least one full product box (9 items). */
    private static boolean computeShelfRoom(MinecraftServer server) {
        ServerLevel shop = server.m_129880_(ModDimensions.SHOP_DIM_LEVEL_KEY);
        if (shop == null) return false;
        // Free slots are summed across all cached shelves. For example, two shelves with 4 free
        // each give 8, which is not enough, and a third with 1 free brings the total to 9, which
        // is enough even though no single shelf has room for nine.
        int freeSlots = 0;
        for (BlockPos pos : CustomerSpawnManager.getShelfCache(shop)) {
            if (shop.m_7702_(pos) instanceof com.example.shopmod.blockentity.ShelfBlockEntity shelf) {
                freeSlots += (com.example.shopmod.blockentity.ShelfBlockEntity.MAX_PRODUCTS - shelf.getProductCount());
            }
        }
        int fullBoxProducts = 9;
        return freeSlots >= fullBoxProducts;
    }
}

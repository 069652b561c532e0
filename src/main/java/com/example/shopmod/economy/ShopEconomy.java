/*
 * Computes a day's expenses, keeps the shop's day and shift progress in one ShopDayData per shop
 * level, settles each shift against a player's money and sends that progress to clients. Each
 * public method loads the shared record through get, changes fields and flags it for saving. A run
 * goes beginShift, then addIncome while the shift lasts, then applyEndOfShift, which charges costs
 * and either moves to rest or ends the game on the last day. advanceDay moves the day forward as a
 * separate call, so settlement alone never changes currentDay.
 */
package com.example.shopmod.economy;

import com.example.shopmod.ProductType;
import com.example.shopmod.ShopMod;
import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.network.ModNetwork;
import com.example.shopmod.network.packets.ShopDaySyncPacket;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;

/**
 * All shop money/day logic. Executes on the server.
 */
public final class ShopEconomy {

    private ShopEconomy() {}

    // ─── Expenses ────────────────────────────────────────────────────────────
    public static int electricityCost(int day) { return 5 * Math.max(1, day); }
    /**
     * Same formula as electricity, so together they cost 10 per day (day 3 gives 30).
     */
    public static int rentCost(int day)        { return 5 * Math.max(1, day); }
    /**
     * Math.round on 5% of income rounds halves up: 30 gives 1.5, which becomes 2; 9 gives 0.45,
     * which becomes 0.
     */
    public static int taxCost(int dayIncome)   { return Math.round(dayIncome * 0.05F); }

    /** Total expenses for a given day and that day’s income. */
    public static int totalExpenses(int day, int dayIncome) {
        // Day 3 with income 100 gives 15 + 15 + 5 = 35.
        return electricityCost(day) + rentCost(day) + taxCost(dayIncome);
    }

    // ─── State access ────────────────────────────────────────────────────────
    public static ShopDayData get(ServerLevel shopLevel) {
        // Loads the record stored under NAME or creates an empty one, so all callers for a level
        // share one instance.
        return shopLevel.m_8895_().m_164861_(
                ShopDayData::load, ShopDayData::new, ShopDayData.NAME);
    }

    public static ServerLevel shopLevel(MinecraftServer server) {
        // Can be null when that dimension is not loaded, which the player sync guards against.
        return server.m_129880_(ModDimensions.SHOP_DIM_LEVEL_KEY);
    }

    // ─── Shift lifecycle ─────────────────────────────────────────────────────

    /** Start a shift. No-op once the game has finished. */
    public static void beginShift(ServerLevel shopLevel) {
        ShopDayData d = get(shopLevel);
        // A finished game never starts another shift.
        if (d.finished) return;
        // Only the first shift sets the day to 1; later shifts keep whatever advanceDay left.
        if (!d.dayStarted) { d.dayStarted = true; d.currentDay = 1; }
        // Income is counted per shift, and tax uses only this figure.
        d.dayIncome = 0;
        d.phase = ShopDayData.PHASE_SHIFT;
        d.phaseTicksLeft = ShopDayData.SHIFT_DURATION;
        d.breakActive = false;
        // The break allowance is refilled every shift and not carried over.
        d.breakTicksLeft = ShopDayData.BREAK_PER_SHIFT;
        d.m_77762_();
        // Shift starts in the morning of the shop dimension.
        shopLevel.m_8615_(1000L);
        ShopMod.LOGGER.info("[ShopMod] Shift started — Day {}/10", d.currentDay);
    }

    public static void addIncome(ServerLevel shopLevel, int amount) {
        // Zero or negative amounts are ignored.
        if (amount <= 0) return;
        ShopDayData d = get(shopLevel);
        // Income arriving before the first shift or during rest is dropped.
        if (!d.dayStarted || d.phase != ShopDayData.PHASE_SHIFT) return;
        d.dayIncome += amount;
        d.m_77762_();
    }

    /**
     * End-of-shift settlement: subtracts expenses from the player’s balance;
     * unpaid remainder becomes debt.  Returns [day, elec, rent, tax, total, paid, debtAdded, income, balanceAfter, finishedFlag].
     */
    public static int[] applyEndOfShift(ServerLevel shopLevel, ServerPlayer player) {
        ShopDayData d = get(shopLevel);
        // Clamped like the cost functions, so the reported day is at least 1.
        int day = Math.max(1, d.currentDay);
        int income = d.dayIncome;
        int elec = electricityCost(day);
        int rent = rentCost(day);
        int tax = taxCost(income);
        int total = elec + rent + tax;

        int balance = PlayerMoney.get(player);
        int paid, debtAdded;
        // Balance 50 and total 35 leave 15 with nothing owed; balance 20 pays 20, adds 15 debt and
        // leaves 0.
        if (balance >= total) {
            PlayerMoney.set(player, balance - total);
            paid = total;
            debtAdded = 0;
        } else {
            paid = balance;
            debtAdded = total - balance;
            PlayerMoney.set(player, 0);
            // Debt only grows here; nothing in this class pays it down.
            d.debt += debtAdded;
        }

        d.completedShifts++;

        boolean finishedNow = false;
        // The ending is fixed at settlement of the last day, after this shift's debt is added.
        if (d.currentDay >= ShopDayData.MAX_DAY) {
            d.finished = true;
            finishedNow = true;
            d.phase = ShopDayData.PHASE_NONE;
            d.ending = computeEnding(d, player);
        } else {
            // Not the last day yet: move on to the night phase.
            d.phase = ShopDayData.PHASE_REST;
            d.phaseTicksLeft = ShopDayData.REST_DURATION;
        }
        d.m_77762_();

        int balanceAfter = PlayerMoney.get(player);
        // The field order must match the documented layout, and the flag is 1 only on the
        // settlement that finished the game.
        return new int[]{ day, elec, rent, tax, total, paid, debtAdded, income, balanceAfter,
                finishedNow ? 1 : 0 };
    }

    private static int computeEnding(ShopDayData d, ServerPlayer player) {
        int totalProducts = ProductType.values().length;
        // Half the product types, rounded up: 7 types need 4 bought, 6 need 3.
        int halfPlus = (totalProducts + 1) / 2;
        int bought = UnlockedProductsData.get(player).size();
        boolean boughtEnough = bought >= halfPlus;
        boolean debtZero = d.debt <= 0;
        // The good ending needs both enough unlocked products and no debt at all.
        return (boughtEnough && debtZero) ? ShopDayData.ENDING_GOOD : ShopDayData.ENDING_BAD;
    }

    /** Advances the day counter, up to the last day. */
    public static void advanceDay(ServerLevel shopLevel) {
        ShopDayData d = get(shopLevel);
        // The day stops at MAX_DAY, so extra calls change nothing.
        if (d.currentDay < ShopDayData.MAX_DAY) {
            d.currentDay = d.currentDay + 1;
            d.m_77762_();
        }
    }

    // ─── Sync ───────────────────────────────────────────────────────────────
    public static void syncToAll(ServerLevel shopLevel) {
        ShopDayData d = get(shopLevel);
        // Loads the record once and sends the same snapshot to each player in the list.
        for (ServerPlayer p : shopLevel.m_7654_().m_6846_().m_11314_()) sync(d, p);
    }

    public static void sync(ServerPlayer player) {
        ServerLevel shop = shopLevel(player.m_20194_());
        // Without a shop level no packet is sent.
        if (shop == null) return;
        sync(get(shop), player);
    }

    private static void sync(ShopDayData d, ServerPlayer player) {
        // Phase, timers and break state are not part of the packet.
        ModNetwork.CHANNEL.sendTo(
                new ShopDaySyncPacket(d.dayStarted, d.currentDay, d.dayIncome, d.debt, d.finished,
                        d.completedShifts, d.ending),
                player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }
}

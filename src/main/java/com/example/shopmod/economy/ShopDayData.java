/*
 * Holds the shop's day-cycle state as world saved data: the day counter, the current phase with
 * its remaining ticks, income, debt, the break timer, the ending and a return point. load rebuilds
 * each field from a named tag key, and m_7176_ writes the same keys back, so the two methods must
 * keep their key names in step. The fields are public and changed directly by callers.
 * setReturnPoint calls m_77762_ after writing, so the data is flagged for saving.
 */
package com.example.shopmod.economy;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Saved state of the shop's day cycle: current day and phase, shift income and debt,
 * the break timer, the ending and the point to return the player to.
 */
public class ShopDayData extends SavedData {

    public static final String NAME = "shopmod_day_data";
    public static final int MAX_DAY = 10;                     // number of days
    /**
     * At 20 ticks per second, 12000 ticks is 600 seconds, which is 10 minutes.
     */
    public static final long SHIFT_DURATION = 12000L;         // shift length in ticks (10 min)
    /**
     * 5333 ticks is about 266.7 seconds, roughly 4.4 minutes of rest.
     */
    public static final long REST_DURATION = 5333L;           // rest length in ticks
    /**
     * 2400 ticks at 20 per second is 120 seconds of break for each shift.
     */
    public static final long BREAK_PER_SHIFT = 2400L;         // break ticks per shift (2 min)
    public boolean breakActive = false;
    public long breakTicksLeft = 0L;

    // --- day PHASES: 0 none | 1 shift | 2 rest ---
    public static final int PHASE_NONE = 0, PHASE_SHIFT = 1, PHASE_REST = 2;

    public boolean dayStarted = false;
    public int currentDay = 0;
    public int dayIncome = 0;
    public int debt = 0;
    public boolean finished = false;
    public int completedShifts = 0;
    public int ending = 0;                                     // one of ENDING_*
    public static final int ENDING_NONE = 0, ENDING_BAD = 1, ENDING_GOOD = 2;
    public int settlerHouses = 0;
    /**
     * A missing "Phase" key loads as 0, which is PHASE_NONE.
     */
    public int phase = 0;                                      // one of PHASE_*
    public long phaseTicksLeft = 0L;                           // ticks left in the current phase
    // point to return the player to, with its dimension
    public boolean hasReturnPoint = false;
    /**
     * These three coordinates only mean something while hasReturnPoint is true. Otherwise they
     * stay at their defaults of 0.
     */
    public int returnX, returnY, returnZ;
    public String returnDim = "minecraft:overworld";
    public void setReturnPoint(BlockPos pos, String dim) { hasReturnPoint = true; returnX = pos.m_123341_(); returnY = pos.m_123342_(); returnZ = pos.m_123343_(); returnDim = dim; m_77762_(); }
    /**
     * Builds a new BlockPos on each call. It does not check hasReturnPoint, so callers should test
     * that flag first.
     */
    public BlockPos getReturnPoint() { return new BlockPos(returnX, returnY, returnZ); }

    /**
     * Missing keys read as false or 0, so a blank tag gives the same values as a freshly
     * constructed instance.
     */
    public static ShopDayData load(CompoundTag tag) {
        ShopDayData d = new ShopDayData();
        d.dayStarted = tag.m_128471_("DayStarted");
        d.currentDay = tag.m_128451_("CurrentDay");
        d.dayIncome = tag.m_128451_("DayIncome");
        d.debt = tag.m_128451_("Debt");
        d.finished = tag.m_128471_("Finished");
        d.completedShifts = tag.m_128451_("CompletedShifts");
        d.ending = tag.m_128451_("Ending");
        d.settlerHouses = tag.m_128451_("SettlerHouses");
        d.breakActive = tag.m_128471_("BreakActive");
        d.breakTicksLeft = tag.m_128454_("BreakTicksLeft");
        d.phase = tag.m_128451_("Phase");
        d.phaseTicksLeft = tag.m_128454_("PhaseTicksLeft");
        d.hasReturnPoint = tag.m_128471_("HasReturn");
        d.returnX = tag.m_128451_("ReturnX"); d.returnY = tag.m_128451_("ReturnY"); d.returnZ = tag.m_128451_("ReturnZ");
        // Falls back to the overworld when the tag has no "ReturnDim", matching the field's
        // default.
        d.returnDim = tag.m_128441_("ReturnDim") ? tag.m_128461_("ReturnDim") : "minecraft:overworld";
        return d;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("DayStarted", dayStarted);
        tag.m_128405_("CurrentDay", currentDay);
        tag.m_128405_("DayIncome", dayIncome);
        tag.m_128405_("Debt", debt);
        tag.m_128379_("Finished", finished);
        tag.m_128405_("CompletedShifts", completedShifts);
        tag.m_128405_("Ending", ending);
        tag.m_128405_("SettlerHouses", settlerHouses);
        tag.m_128379_("BreakActive", breakActive);
        tag.m_128356_("BreakTicksLeft", breakTicksLeft);
        tag.m_128405_("Phase", phase);
        tag.m_128356_("PhaseTicksLeft", phaseTicksLeft);
        tag.m_128379_("HasReturn", hasReturnPoint);
        tag.m_128405_("ReturnX", returnX); tag.m_128405_("ReturnY", returnY); tag.m_128405_("ReturnZ", returnZ);
        tag.m_128359_("ReturnDim", returnDim);
        return tag;
    }
}

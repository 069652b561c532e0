package com.example.shopmod.client;

/** Shared client-side state of the shop day. */
public class ShopDayClient {
    public static boolean dayStarted = false;
    public static int currentDay = 0;
    public static int dayIncome = 0;
    public static int debt = 0;
    public static boolean finished = false;
    public static int completedShifts = 0;
    public static final int CRACK_AFTER_SHIFTS = 2;
    /** 0 = none, 2 = good ending. */
    public static int ending = 0;
    public static final int ENDING_GOOD = 2;

    // ── Daily expense calculations ────────────────────
    // Electricity and rent each grow by 5 bucks every day.
    public static int electricityCost(int day) { return 5 * Math.max(1, day); }
    /**
     * Days below 1 count as day 1: day 0 costs 5, day 4 costs 20, same as electricity.
     */
    public static int rentCost(int day)        { return 5 * Math.max(1, day); }

    /** Tax is 5% of the day's income, rounded to the nearest whole number. */
    public static int taxCost(int income) {
        // Example: income 130 gives 6.5, which rounds to 7; income 9 gives 0.45, which rounds to
        // 0.
        return Math.round(income * 0.05f);
    }

    /** Total of today's expenses (electricity + rent + tax on today's income). */
    public static int totalExpenses(int day, int income) {
        // Example: day 3, income 130 gives 15 + 15 + 7 = 37.
        return electricityCost(day) + rentCost(day) + taxCost(income);
    }
}

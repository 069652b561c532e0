/*
 * Holds the last received shift phase, timer, day and break values in static fields for client
 * code to read, and formats the tick counters as mm:ss.
 */
package com.example.shopmod.client;

public final class ClientShiftState {
    public static int phase = 0;
    public static long ticksLeft = 0;
    public static int day = 0;

    // Break state
    public static boolean breakActive = false;
    public static long breakTicksLeft = 0;

    /**
     * Overwrites all five fields together, so each call must pass a full snapshot.
     */
    public static void update(int phase, long ticksLeft, int day, boolean breakActive, long breakTicksLeft) {
        ClientShiftState.phase = phase;
        ClientShiftState.ticksLeft = ticksLeft;
        ClientShiftState.day = day;
        ClientShiftState.breakActive = breakActive;
        ClientShiftState.breakTicksLeft = breakTicksLeft;
    }

    public static String formatTime() {
        return format(ticksLeft);
    }

    public static String formatBreak() {
        return format(breakTicksLeft);
    }

    /**
     * Converts at 20 ticks per second and truncates, so 1250 ticks is 62 s, giving "01:02";
     * minutes are not wrapped, so 72000 ticks prints "60:00".
     */
    private static String format(long ticks) {
        long totalSeconds = ticks / 20L;
        long minutes = totalSeconds / 60L;
        long seconds = totalSeconds % 60L;
        return String.format("%02d:%02d", minutes, seconds);
    }
}

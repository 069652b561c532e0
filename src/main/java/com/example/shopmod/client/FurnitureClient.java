/*
 * Holds the latest furniture shop values in public static fields; update overwrites all five
 * together, and the defaults shown here hold until its first call.
 */
package com.example.shopmod.client;

/**
 * Client-side cache of the furniture shop state.
 */
public final class FurnitureClient {
    public static int shelvesBought = 0;
    public static int totalShelves = 0;
    public static boolean radioBought = false;
    public static boolean radioExists = false;
    public static int nextShelfPrice = 1;

    public static void update(int bought, int total, boolean radio, boolean exists, int nextPrice) {
        shelvesBought = bought;
        totalShelves = total;
        radioBought = radio;
        radioExists = exists;
        nextShelfPrice = nextPrice;
    }
}

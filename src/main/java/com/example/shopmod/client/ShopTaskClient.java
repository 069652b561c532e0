package com.example.shopmod.client;

/**
 * Flags read by ShopNoticeOverlay for the stock and buy notices.
 */
public final class ShopTaskClient {
    private ShopTaskClient() {}
    /** Whether the shop shelves are empty. */
    public static boolean shelvesEmpty = false;
    /** Whether a shelf has room for a full box. */
    public static boolean hasRoomForFullBox = false;
}

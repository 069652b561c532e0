/*
 * Copies a shop-day summary into the static fields of ShopDayClient. The summary covers whether
 * the day has started, the day number, that day's income, debt, the finished flag, completed
 * shifts and an ending code. encode and decode use the order boolean, int, int, int, boolean, int,
 * int. The handler writes each field on the main thread, and only on the client distribution.
 */
package com.example.shopmod.network.packets;

import com.example.shopmod.client.ShopDayClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ShopDaySyncPacket {
    private final boolean dayStarted;
    private final int currentDay;
    private final int dayIncome;
    private final int debt;
    private final boolean finished;

    private final int completedShifts;
    /**
     * Passed through as a plain int; nothing in this class interprets it.
     */
    private final int ending;

    public ShopDaySyncPacket(boolean dayStarted, int currentDay, int dayIncome, int debt, boolean finished,
                             int completedShifts, int ending) {
        this.dayStarted = dayStarted;
        this.currentDay = currentDay;
        this.dayIncome = dayIncome;
        this.debt  = debt;
        this.finished = finished;
        this.completedShifts = completedShifts;
        this.ending = ending;
    }

    public static void encode(ShopDaySyncPacket m, FriendlyByteBuf b) {
        b.writeBoolean(m.dayStarted);
        b.writeInt(m.currentDay);
        b.writeInt(m.dayIncome);
        b.writeInt(m.debt);
        b.writeBoolean(m.finished);
        b.writeInt(m.completedShifts);
        b.writeInt(m.ending);
    }

    /**
     * The two booleans sit at positions one and five, so a field added anywhere shifts every later
     * read. The constructor argument order must match encode.
     */
    public static ShopDaySyncPacket decode(FriendlyByteBuf b) {
        return new ShopDaySyncPacket(
                b.readBoolean(), b.readInt(), b.readInt(), b.readInt(), b.readBoolean(),
                b.readInt(), b.readInt()
        );
    }

    public static void handle(ShopDaySyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> {
                    // These are seven separate static writes. Because this block runs on the main
                    // thread, main-thread code reading ShopDayClient never sees only some of them
                    // updated.
                    ShopDayClient.dayStarted     = msg.dayStarted;
                    ShopDayClient.currentDay     = msg.currentDay;
                    ShopDayClient.dayIncome      = msg.dayIncome;
                    ShopDayClient.debt           = msg.debt;
                    ShopDayClient.finished       = msg.finished;
                    ShopDayClient.completedShifts= msg.completedShifts;
                    ShopDayClient.ending         = msg.ending;
                }
        ));
        ctx.get().setPacketHandled(true);
    }
}

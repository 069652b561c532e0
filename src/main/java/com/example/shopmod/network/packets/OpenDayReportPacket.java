/*
 * Carries one day's settlement figures to the client and opens a DayReportScreen with them. encode
 * writes eight ints and one boolean in field order, and decode reads them back in that same order
 * into the constructor. handle queues the screen opening on the main thread and runs it only on
 * the client distribution.
 */
package com.example.shopmod.network.packets;

import com.example.shopmod.client.screen.DayReportScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class OpenDayReportPacket {
    public final int day, income, light, rent, tax, total, balance, debt;
    public final boolean finished;

    public OpenDayReportPacket(int day, int income, int light, int rent,int tax, int total, int balance, int debt, boolean finished) {
        this.day = day;
        this.income = income;
        this.light = light;
        this.rent = rent;
        this.tax = tax;
        this.total = total;
        this.balance = balance;
        this.debt = debt;
        this.finished = finished;
    }

    /**
     * The field order here is the wire format: day, income, light, rent, tax, total, balance,
     * debt, then finished.
     */
    public static void encode(OpenDayReportPacket m, FriendlyByteBuf b) {
        b.writeInt(m.day);
        b.writeInt(m.income);
        b.writeInt(m.light);
        b.writeInt(m.rent);
        b.writeInt(m.tax);
        b.writeInt(m.total);
        b.writeInt(m.balance);
        b.writeInt(m.debt);
        b.writeBoolean(m.finished);
    }

    /**
     * Java evaluates constructor arguments left to right, so the eight readInt calls map by
     * position onto day through debt. Adding a field means changing encode, this call and the
     * constructor together.
     */
    public static OpenDayReportPacket decode(FriendlyByteBuf b) {
        return new OpenDayReportPacket(
                b.readInt(),b.readInt(),b.readInt(),b.readInt(), b.readInt(),b.readInt(),b.readInt(),
                b.readInt(),b.readBoolean()
        );
    }

    /**
     * DistExecutor keeps the reference to openScreen, and so to the client screen class, from
     * running on a dedicated server.
     */
    public static void handle(OpenDayReportPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> openScreen(msg)
        ));
        ctx.get().setPacketHandled(true);
    }

    /**
     * Builds a DayReportScreen from the nine values unchanged and hands it to m_91152_ on the
     * object that m_91087_ returns.
     */
    private static void openScreen(OpenDayReportPacket msg) {
        Minecraft.m_91087_().m_91152_(new DayReportScreen(
                msg.day, msg.income, msg.light, msg.rent, msg.tax,
                msg.total, msg.balance, msg.debt, msg.finished
        ));
    }
}

/*
 * Carries one int balance to the client, where the handler stores it in the static
 * ShopScreen.clientMoney; PurchaseBoxPacket sends one of these after each successful purchase.
 */
package com.example.shopmod.network.packets;

import com.example.shopmod.client.screen.ShopScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class MoneySyncPacket {
    private final int money;

    public MoneySyncPacket(int money) {
        this.money = money;
    }

    /**
     * Writes exactly one int, and decode reads that single int back, so the two must change
     * together.
     */
    public static void encode(MoneySyncPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.money);
    }

    public static MoneySyncPacket decode(FriendlyByteBuf buf) {
        return new MoneySyncPacket(buf.readInt());
    }

    public static void handle(MoneySyncPacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();

        // The assignment runs as queued main-thread work rather than inside the call to handle
        // itself.
        ctx.enqueueWork(() -> {
            // клиентская сторона
            ShopScreen.clientMoney = msg.money;
        });

        ctx.setPacketHandled(true);
    }
}

/*
 * A server-to-client snapshot of the shop furniture state. On the client's main thread, handle
 * passes the five values to FurnitureClient.update, guarded so the call runs only on the client.
 */
package com.example.shopmod.network.packets;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Сервер → клиент: состояние мебели магазина + цена следующей полки. */
public class FurnitureSyncPacket {
    private final int shelvesBought;
    private final int totalShelves;
    private final boolean radioBought;
    /**
     * True when the server's radio reference is not null, which is separate from whether the radio
     * has been bought.
     */
    private final boolean radioExists;
    private final int nextShelfPrice;

    public FurnitureSyncPacket(int shelvesBought, int totalShelves,
                               boolean radioBought, boolean radioExists, int nextShelfPrice) {
        this.shelvesBought = shelvesBought;
        this.totalShelves = totalShelves;
        this.radioBought = radioBought;
        this.radioExists = radioExists;
        this.nextShelfPrice = nextShelfPrice;
    }

    public static void encode(FurnitureSyncPacket p, FriendlyByteBuf buf) {
        buf.writeInt(p.shelvesBought); buf.writeInt(p.totalShelves);
        buf.writeBoolean(p.radioBought); buf.writeBoolean(p.radioExists); buf.writeInt(p.nextShelfPrice);
    }
    /**
     * Java evaluates constructor arguments left to right, so these reads follow the order encode
     * wrote: int, int, boolean, boolean, int.
     */
    public static FurnitureSyncPacket decode(FriendlyByteBuf buf) {
        return new FurnitureSyncPacket(buf.readInt(), buf.readInt(), buf.readBoolean(),
                buf.readBoolean(), buf.readInt());
    }

    public static void handle(FurnitureSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor.unsafeRunWhenOn with Dist.CLIENT runs the call only on the client, so
        // FurnitureClient is only touched there.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> com.example.shopmod.client.FurnitureClient.update(msg.shelvesBought,
                        msg.totalShelves, msg.radioBought, msg.radioExists, msg.nextShelfPrice)));
        ctx.get().setPacketHandled(true);
    }
}

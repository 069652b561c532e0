/*
 * Sends two flags to the static fields of ShopTaskClient: whether the shelves are empty and
 * whether there is room for a full box. The write happens on the main thread, and only on the
 * client distribution.
 */
package com.example.shopmod.network.packets;

import com.example.shopmod.client.ShopTaskClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ShopTaskSyncPacket {
    private final boolean shelvesEmpty;
    private final boolean hasRoomForFullBox;

    public ShopTaskSyncPacket(boolean shelvesEmpty, boolean hasRoomForFullBox) {
        this.shelvesEmpty = shelvesEmpty;
        this.hasRoomForFullBox = hasRoomForFullBox;
    }

    /**
     * Both values are booleans in a fixed order. Swapping them in only encode or only decode would
     * silently exchange their meanings.
     */
    public static void encode(ShopTaskSyncPacket m, FriendlyByteBuf b) {
        b.writeBoolean(m.shelvesEmpty);
        b.writeBoolean(m.hasRoomForFullBox);
    }

    public static ShopTaskSyncPacket decode(FriendlyByteBuf b) {
        return new ShopTaskSyncPacket(b.readBoolean(), b.readBoolean());
    }

    public static void handle(ShopTaskSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> {
                    // Both fields are overwritten on every packet, so the client always holds the
                    // pair from the latest one.
                    ShopTaskClient.shelvesEmpty = msg.shelvesEmpty;
                    ShopTaskClient.hasRoomForFullBox = msg.hasRoomForFullBox;
                }
        ));
        ctx.get().setPacketHandled(true);
    }
}

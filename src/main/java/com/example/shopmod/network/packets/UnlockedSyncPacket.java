/*
 * Copies the set of unlocked product types to the client, where handle replaces
 * ShopScreen.clientUnlocked with it. On the wire the set is a count followed by one int id per
 * type, and decode reads exactly that many ids back through ProductType.byId.
 */
package com.example.shopmod.network.packets;

import com.example.shopmod.ProductType;
import com.example.shopmod.client.screen.ShopScreen;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Синхронизация списка открытых товаров на клиент. */
public class UnlockedSyncPacket {

    private final Set<ProductType> unlocked;

    public UnlockedSyncPacket(Set<ProductType> unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(UnlockedSyncPacket p, FriendlyByteBuf buf) {
        // The count goes first so decode knows how many ints follow. For example, {A, B} becomes
        // 2, idA, idB. Iteration order does not matter because the receiver rebuilds a HashSet.
        buf.writeInt(p.unlocked.size());
        for (ProductType t : p.unlocked) buf.writeInt(t.getId());
    }

    public static UnlockedSyncPacket decode(FriendlyByteBuf buf) {
        int n = buf.readInt();
        Set<ProductType> s = new HashSet<>();
        for (int i = 0; i < n; i++) s.add(ProductType.byId(buf.readInt()));
        return new UnlockedSyncPacket(s);
    }

    public static void handle(UnlockedSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Clearing before addAll makes the client set an exact copy of the message, so
            // products missing from it disappear on the client.
            ShopScreen.clientUnlocked.clear();
            ShopScreen.clientUnlocked.addAll(msg.unlocked);
        });
        ctx.get().setPacketHandled(true);
    }
}

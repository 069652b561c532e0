/*
 * An empty message with no payload: encode writes nothing and decode builds a fresh instance. On
 * receipt, handle queues work onto the main thread that runs DimensionEntryFall.start only on the
 * physical client, and then marks the packet handled.
 */
package com.example.shopmod.network.packets;

/** Падение камеры при первом входе в магазин. */
public class DimensionFallPacket {
    public static void encode(DimensionFallPacket p, net.minecraft.network.FriendlyByteBuf buf) {}
    public static DimensionFallPacket decode(net.minecraft.network.FriendlyByteBuf buf) { return new DimensionFallPacket(); }
    public static void handle(DimensionFallPacket p, java.util.function.Supplier<net.minecraftforge.network.NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(net.minecraftforge.api.distmarker.Dist.CLIENT,
                () -> com.example.shopmod.client.DimensionEntryFall::start));
        ctx.get().setPacketHandled(true);
    }
}

/*
 * A message with no fields: encode writes nothing and decode returns a new instance. When it is
 * received, handle queues GifMonsterOverlay.triggerScreamer onto the main thread, runs it only
 * when on the client dist, and then marks the packet handled.
 */
package com.example.shopmod.network.packets;

/** Скример GIF-монстра на клиенте (игрок убил покупателя). */
public class GifScreamerPacket {
    public static void encode(GifScreamerPacket p, net.minecraft.network.FriendlyByteBuf buf) {}
    public static GifScreamerPacket decode(net.minecraft.network.FriendlyByteBuf buf) { return new GifScreamerPacket(); }
    public static void handle(GifScreamerPacket p, java.util.function.Supplier<net.minecraftforge.network.NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(net.minecraftforge.api.distmarker.Dist.CLIENT,
                () -> com.example.shopmod.client.GifMonsterOverlay::triggerScreamer));
        ctx.get().setPacketHandled(true);
    }
}

/*
 * An empty message: encode writes no bytes and decode returns a new object. Receiving it makes
 * handle queue GlitchTransitionOverlay.start on the main game thread, limited to the physical
 * client by DistExecutor, and then mark the packet handled.
 */
package com.example.shopmod.network.packets;

/** Глитч-переход на клиенте (игрок вернулся от границы магазина). */
public class GlitchTransitionPacket {
    public static void encode(GlitchTransitionPacket p, net.minecraft.network.FriendlyByteBuf buf) {}
    public static GlitchTransitionPacket decode(net.minecraft.network.FriendlyByteBuf buf) { return new GlitchTransitionPacket(); }
    public static void handle(GlitchTransitionPacket p, java.util.function.Supplier<net.minecraftforge.network.NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(net.minecraftforge.api.distmarker.Dist.CLIENT,
                () -> com.example.shopmod.client.GlitchTransitionOverlay::start));
        ctx.get().setPacketHandled(true);
    }
}

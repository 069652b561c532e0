/*
 * Carries one string to the client, where it is shown through Glitch404Overlay.show on the main
 * thread, but only on the client distribution.
 */
package com.example.shopmod.network.packets;

import com.example.shopmod.client.Glitch404Overlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class Voice404Packet {
    private final String text;
    public Voice404Packet(String text){ this.text = text; }

    /**
     * The single string written by m_130070_ is the whole payload, and decode reads it back with
     * m_130277_.
     */
    public static void encode(Voice404Packet pkt, FriendlyByteBuf buf){ buf.m_130070_(pkt.text); }
    public static Voice404Packet decode(FriendlyByteBuf buf){ return new Voice404Packet(buf.m_130277_()); }
    public static void handle(Voice404Packet pkt, Supplier<NetworkEvent.Context> ctx){
        // DistExecutor skips the call on a dedicated server. The client-only overlay class is
        // referenced only inside the nested supplier.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> Glitch404Overlay.show(pkt.text)));
        ctx.get().setPacketHandled(true);
    }
}

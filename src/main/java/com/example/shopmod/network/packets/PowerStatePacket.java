/*
 * Mirrors a power-off flag onto the client. The handler writes it to the static
 * PowerOutageClient.powerOff on the main thread, and only on the client distribution.
 */
package com.example.shopmod.network.packets;

import com.example.shopmod.client.PowerOutageClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class PowerStatePacket {
    private final boolean powerOff;

    public PowerStatePacket(boolean powerOff) {
        this.powerOff = powerOff;
    }

    public static void encode(PowerStatePacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.powerOff);
    }

    public static PowerStatePacket decode(FriendlyByteBuf buf) {
        return new PowerStatePacket(buf.readBoolean());
    }

    /**
     * The value overwrites the previous one without any comparison, so the latest packet wins and
     * sending the same state twice changes nothing.
     */
    public static void handle(PowerStatePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> PowerOutageClient.powerOff = msg.powerOff
                )
        );
        ctx.get().setPacketHandled(true);
    }
}

/*
 * Tells the client to open ElectricalPanelScreen for a block position, together with a power-off
 * flag. The handler builds the screen on the main thread, and only on the client distribution.
 */
package com.example.shopmod.network.packets;

import com.example.shopmod.client.screen.ElectricalPanelScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class OpenPanelScreenPacket {
    private final BlockPos pos;
    private final boolean powerOff;

    public OpenPanelScreenPacket(BlockPos pos, boolean powerOff) {
        this.pos = pos;
        this.powerOff = powerOff;
    }

    /**
     * The position goes first and the boolean second; decode reads them in the same order.
     */
    public static void encode(OpenPanelScreenPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.writeBoolean(msg.powerOff);
    }

    public static OpenPanelScreenPacket decode(FriendlyByteBuf buf) {
        return new OpenPanelScreenPacket(
                buf.m_130135_(),
                buf.readBoolean()
        );
    }

    /**
     * msg.pos and msg.powerOff go straight into the screen constructor, so the screen shows the
     * state as it was when the packet was sent; no fresh lookup happens here.
     */
    public static void handle(OpenPanelScreenPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () ->
                                Minecraft.m_91087_().m_91152_(new ElectricalPanelScreen(msg.pos, msg.powerOff))
                )
        );
        ctx.get().setPacketHandled(true);
    }
}

/*
 * Carries a block position from client to server so the server can start sweeping there. encode
 * writes the position and decode reads it back in the same order. handle queues the work and then
 * calls DirtSpotBlock.tryStartSweepServer with the sending player.
 */
package com.example.shopmod.network.packets;

import com.example.shopmod.block.DirtSpotBlock;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

/** Клиент → сервер: начать мести в данной точке. */
public class SweepSpotPacket {

    private final BlockPos pos;

    public SweepSpotPacket(BlockPos pos) {
        this.pos = pos;
    }

    public static void encode(SweepSpotPacket p, FriendlyByteBuf buf) {
        buf.m_130064_(p.pos);
    }

    public static SweepSpotPacket decode(FriendlyByteBuf buf) {
        return new SweepSpotPacket(buf.m_130135_());
    }

    public static void handle(SweepSpotPacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        // enqueueWork runs the lambda later on the main thread, so the sender and its level are
        // read there rather than on the network thread.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // A null sender means no server player sent this packet, so it is dropped.
            if (player == null) return;
            Level level = player.m_9236_();
            if (!(level instanceof ServerLevel sl)) return;
            DirtSpotBlock.tryStartSweepServer(sl, msg.pos, player);
        });
        // The packet is marked handled right away, before the queued work has run.
        ctx.setPacketHandled(true);
    }
}

/*
 * Changes a nearby radio's volume by at most one step on the server and shows the player the new
 * level as a percentage. The constructor reduces any delta to -1, 0 or 1 with Integer.signum, and
 * encode sends it as a single byte.
 */
package com.example.shopmod.network.packets;

import com.example.shopmod.blockentity.RadioBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public final class RadioVolumePacket {
    private final BlockPos position;
    private final int delta;

    public RadioVolumePacket(BlockPos position, int delta) {
        this.position = position;
        // signum turns any requested change into one step: 5 becomes 1, -40 becomes -1 and 0 stays
        // 0. decode also goes through this constructor, so the server applies the same limit to
        // whatever byte arrives.
        this.delta = Integer.signum(delta);
    }

    public static void encode(RadioVolumePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.position);
        buffer.writeByte(packet.delta);
    }

    public static RadioVolumePacket decode(FriendlyByteBuf buffer) {
        return new RadioVolumePacket(buffer.m_130135_(), buffer.readByte());
    }

    public static void handle(RadioVolumePacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            // The request is dropped when the value m_20275_ returns for the block centre (each
            // coordinate +0.5) is above 64.0.
            if (player.m_20275_(packet.position.m_123341_() + 0.5D, packet.position.m_123342_() + 0.5D, packet.position.m_123343_() + 0.5D) > 64.0D) {
                return;
            }
            BlockEntity blockEntity = player.m_9236_().m_7702_(packet.position);
            if (blockEntity instanceof RadioBlockEntity radio) {
                radio.changeVolume(packet.delta);
                // getVolumeStep times 10 gives the percentage, so step 7 shows 70%. The message
                // goes out only when a RadioBlockEntity was found at the position.
                player.m_5661_(Component.m_237113_("Громкость радио: " + radio.getVolumeStep() * 10 + "%"), true);
            }
        });
        context.setPacketHandled(true);
    }
}

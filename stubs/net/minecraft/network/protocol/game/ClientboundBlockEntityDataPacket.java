// Stand-in for Minecraft 1.20.1: a block entity's update for the client.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) { this.pos = pos; this.tag = tag; }

    /** create: the block entity's update tag */
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity be) {
        CompoundTag t = be.m_5995_();
        return new ClientboundBlockEntityDataPacket(be.m_58899_(), t.m_128456_() ? null : t);
    }

    public CompoundTag m_131708_() { return tag; }
}

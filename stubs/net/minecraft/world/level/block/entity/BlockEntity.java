// Stand-in for Minecraft 1.20.1 (with Forge's block entity hooks): data kept at a block.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    private BlockState blockState;
    protected boolean f_58859_;
    private final CompoundTag persistentData = new CompoundTag();

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type; this.f_58858_ = pos.m_7949_(); this.blockState = state;
    }

    public BlockEntityType<?> m_58903_() { return type; }
    public Level m_58904_() { return f_58857_; }
    public void m_142339_(Level level) { f_58857_ = level; }
    public BlockPos m_58899_() { return f_58858_; }
    public BlockState m_58900_() { return blockState; }
    public void m_155250_(BlockState state) { blockState = state; }

    public void m_142466_(CompoundTag tag) {}
    protected void m_183515_(CompoundTag tag) {}

    /** saveWithoutMetadata / saveWithFullMetadata */
    public CompoundTag m_187482_() { CompoundTag t = new CompoundTag(); m_183515_(t); return t; }
    public CompoundTag m_187480_() {
        CompoundTag t = m_187482_();
        // Only x, y and z are added; the game's full-metadata save also writes the type id.
        t.m_128405_("x", f_58858_.m_123341_()); t.m_128405_("y", f_58858_.m_123342_()); t.m_128405_("z", f_58858_.m_123343_());
        return t;
    }

    public void m_6596_() { if (f_58857_ != null) f_58857_.blockEntityChanged(f_58858_); }
    public CompoundTag m_5995_() { return new CompoundTag(); }
    public Packet<ClientGamePacketListener> m_58483_() { return null; }

    public boolean m_58901_() { return f_58859_; }
    public void m_7651_() { f_58859_ = true; }
    public void m_6339_() { f_58859_ = false; }

    // Forge's hooks
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) { if (pkt.m_131708_() != null) m_142466_(pkt.m_131708_()); }
    public void handleUpdateTag(CompoundTag tag) { m_142466_(tag); }
    public CompoundTag getPersistentData() { return persistentData; }
    public void onLoad() {}
    public AABB getRenderBoundingBox() { return new AABB(f_58858_); }
}

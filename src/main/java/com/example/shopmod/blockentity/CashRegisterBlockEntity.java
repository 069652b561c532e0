/*
 * Keeps an integer money total for a cash register block. addMoney and takeAllMoney change the
 * total, the save writer stores it under the "Money" key, and on the server each change also
 * pushes a block update. The client copy is refreshed through the same tag reader, so both sides
 * stay in step.
 */
package com.example.shopmod.blockentity;

import com.example.shopmod.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class CashRegisterBlockEntity extends BlockEntity {

    private int storedMoney = 0;

    public CashRegisterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CASH_REGISTER.get(), pos, state);
    }

    public int getStoredMoney() {
        return storedMoney;
    }

    public void addMoney(int amount) {
        storedMoney += amount;
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    /** Recupera todo el dinero almacenado y reinicia a 0. */
    public int takeAllMoney() {
        // The value is read before zeroing so the caller gets the full total. For example, a
        // stored 250 returns 250 and leaves 0.
        int money = storedMoney;
        storedMoney = 0;
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
        return money;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Money", storedMoney);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        storedMoney = tag.m_128451_("Money");
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        // Reuses the save writer so the client receives the same Money field that is stored on
        // disk.
        m_183515_(tag);
        return tag;
    }

    public void handleUpdateTag(CompoundTag tag) {
        m_142466_(tag);
    }

    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        // Packets carrying no tag are ignored, leaving the current total untouched.
        if (pkt.m_131708_() != null) m_142466_(pkt.m_131708_());
    }
}

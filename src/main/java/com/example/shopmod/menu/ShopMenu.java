/*
 * A menu with no slots that carries the shop computer's position to the client, where the client
 * constructor reads it back from the buffer. The menu also keeps a level-bound access object for
 * that position, which m_6875_ uses to check that the computer block is still there and the player
 * is close to it.
 */
package com.example.shopmod.menu;

import com.example.shopmod.block.ShopComputerBlock;
import com.example.shopmod.init.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;

/**
 * Меню компьютера магазина. Слотов нет — нужно главным образом,
 * чтобы открыть серверный контейнер и передать позицию компьютера.
 */
public class ShopMenu extends AbstractContainerMenu {

    /**
     * The same position is handed to the access object below and returned by getComputerPos.
     */
    private final BlockPos computerPos;
    /**
     * Built from the player's level and the computer position, so each check in m_6875_ looks at
     * this one block.
     */
    private final ContainerLevelAccess access;

    /** Клиентский конструктор: позиция компьютера читается из буфера. */
    public ShopMenu(int containerId, Inventory inv,
                    FriendlyByteBuf buf) {
        // The first value in the buffer must be the computer's BlockPos; passing it to the main
        // constructor gives the client the same fields as the server.
        this(containerId, inv, buf.m_130135_());
    }

    public ShopMenu(int containerId, Inventory inv, BlockPos pos) {
        // The menu type comes from ModMenus.SHOP, so a menu can only be built once that registry
        // entry is available.
        super(ModMenus.SHOP.get(), containerId);
        this.computerPos = pos;
        this.access = ContainerLevelAccess.m_39289_(inv.f_35978_.m_9236_(), pos);
    }

    public BlockPos getComputerPos() { return computerPos; }

    @Override
    public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }

    @Override
    public boolean m_6875_(Player player) {
        // Two tests must both pass: the block at pos is a ShopComputerBlock, and m_20275_ at the
        // block's centre (+0.5 on each axis) is below 64. The trailing true is the fallback
        // argument for the access call.
        return access.m_39299_((level, pos) ->
                level.m_8055_(pos).m_60734_() instanceof ShopComputerBlock
                        && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) < 64, true);
    }
}

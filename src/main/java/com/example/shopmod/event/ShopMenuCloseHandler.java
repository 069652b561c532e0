/*
 * When a player closes the shop menu on the server, clears POWERED on the computer block at the
 * menu's stored position if that block is still a shop computer, then releases the computer lock
 * for that player.
 */
package com.example.shopmod.event;

import com.example.shopmod.block.ShopComputerBlock;
import com.example.shopmod.menu.ShopMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shopmod")
public class ShopMenuCloseHandler {

    @SubscribeEvent
    public static void onClose(PlayerContainerEvent.Close ev) {
        if (!(ev.getContainer() instanceof ShopMenu menu)) return;
        if (!(ev.getEntity() instanceof ServerPlayer sp)) return;
        Level level = sp.m_9236_();
        BlockPos pos = menu.getComputerPos();
        BlockState st = level.m_8055_(pos);
        if (st.m_60734_() instanceof ShopComputerBlock
        && st.m_61138_(ShopComputerBlock.POWERED)) {
            level.m_7731_(pos, st.m_61124_(ShopComputerBlock.POWERED, false), 3);
        }
        // Runs whether or not the block check passed, so a replaced computer is still released.
        ComputerLock.unlock(pos, sp);
    }
}

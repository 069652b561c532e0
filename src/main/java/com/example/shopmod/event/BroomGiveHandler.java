/*
 * Gives a player a broom on entering the shop dimension and removes every broom from their
 * inventory on leaving it. On entry it also sends ShopEconomy and ShopShiftTimerHandler data, but
 * only after checking that the player's current level really is the shop. Entry and exit are told
 * apart by the event's to and from keys, so a move between two other dimensions does nothing.
 */
package com.example.shopmod.event;

import com.example.shopmod.ShopMod;
import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.economy.ShopEconomy;
import com.example.shopmod.init.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shopmod")
public class BroomGiveHandler {

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent ev) {
        if (!(ev.getEntity() instanceof ServerPlayer player)) return;

        boolean enteringShop = ev.getTo().equals(ModDimensions.SHOP_DIM_LEVEL_KEY);
        boolean leavingShop  = ev.getFrom().equals(ModDimensions.SHOP_DIM_LEVEL_KEY);

        if (enteringShop) {
            giveBroomIfNeeded(player);
            // Checks the player's actual level as well as the event key before syncing.
            if (player.m_9236_() instanceof ServerLevel shopLevel
                    && shopLevel.m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) {
                ShopEconomy.sync(player);
                ShopShiftTimerHandler.syncTasks(player);
                // syncTasks runs once now and again through m_20194_().execute, which queues a
                // second send on the server.
                if (player.m_20194_() != null) player.m_20194_().execute(() -> ShopShiftTimerHandler.syncTasks(player));
            }
        } else if (leavingShop) {
            removeAllBrooms(player);
            // Logged on every exit from the shop, whether or not a broom was found.
            ShopMod.LOGGER.info("[ShopMod] Removed broom(s) from {} on leaving shop_dim",
                    player.m_7755_().getString());
        }
    }

    public static void giveBroomIfNeeded(ServerPlayer player) {
        // A broom already in f_35974_ or in m_21206_ prevents a second one being added.
        if (playerHasBroom(player)) return;

        ItemStack broom = new ItemStack(ModItems.BROOM.get());

        // If m_36054_ cannot place the broom, slot 0 of f_35974_ is forced: its old stack is
        // passed to m_36176_ and replaced, so even a full inventory receives the broom.
        if (!player.m_150109_().m_36054_(broom)) {
            Inventory inv = player.m_150109_();
            ItemStack old = inv.f_35974_.get(0);
            if (!old.m_41619_()) player.m_36176_(old, false);
            inv.f_35974_.set(0, broom);
            inv.m_6596_();
        }

        ShopMod.LOGGER.info("[ShopMod] Gave broom to {}", player.m_7755_().getString());
    }

    /**
     * Matches on the item alone against ModItems.BROOM, so any broom stack counts whatever its
     * size or tag.
     */
    private static boolean playerHasBroom(ServerPlayer player) {
        for (ItemStack s : player.m_150109_().f_35974_)
            if (s.m_41720_() == ModItems.BROOM.get()) return true;
        if (player.m_21206_().m_41720_() == ModItems.BROOM.get()) return true;
        return false;
    }

    private static void removeAllBrooms(ServerPlayer player) {
        Inventory inv = player.m_150109_();
        // Matching slots in f_35974_ and then f_35976_ are set to ItemStack.f_41583_, and m_6596_
        // is called once after both loops.
        for (int i = 0; i < inv.f_35974_.size(); i++) {
            ItemStack s = inv.f_35974_.get(i);
            if (s.m_41720_() == ModItems.BROOM.get()) {
                inv.f_35974_.set(i, ItemStack.f_41583_);
            }
        }
        for (int i = 0; i < inv.f_35976_.size(); i++) {
            ItemStack s = inv.f_35976_.get(i);
            if (s.m_41720_() == ModItems.BROOM.get()) {
                inv.f_35976_.set(i, ItemStack.f_41583_);
            }
        }
        inv.m_6596_();
    }
}

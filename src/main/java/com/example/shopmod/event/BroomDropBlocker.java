/*
 * Keeps brooms from lying around as dropped items: a toss of a BroomItem is cancelled and the
 * stack given back to the player, and any broom ItemEntity joining the shop dimension is refused.
 * The two handlers work independently; the join check applies only to SHOP_DIM_LEVEL_KEY and only
 * where the level's f_46443_ is false.
 */
package com.example.shopmod.event;

import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.item.BroomItem;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shopmod")
public class BroomDropBlocker {

    @SubscribeEvent
    public static void onItemToss(ItemTossEvent e) {
        ItemStack stack = e.getEntity().m_32055_();
        if (!(stack.m_41720_() instanceof BroomItem)) return;

        // Cancelled everywhere, but the stack is restored only where f_46443_ is false; m_38946_
        // and the action-bar message follow whether the stack went back through m_36054_ or
        // m_142503_.
        e.setCanceled(true);

        Player player = e.getPlayer();
        if (!player.m_9236_().f_46443_) {
            if (!player.m_150109_().m_36054_(stack)) {
                player.f_36096_.m_142503_(stack); // back on the cursor it was thrown from
            }
            player.f_36096_.m_38946_();
            player.m_5661_(
                    Component.m_237115_("shopmod.msg.broom_no_drop"), true);
        }
    }

    @SubscribeEvent
    public static void onItemSpawn(EntityJoinLevelEvent e) {
        if (e.getLevel().f_46443_) return;
        if (!(e.getEntity() instanceof ItemEntity item)) return;
        if (!(item.m_32055_().m_41720_() instanceof BroomItem)) return;

        // Outside the shop dimension a broom item entity is allowed to join; only this one level
        // refuses it.
        if (e.getLevel().m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) {
            e.setCanceled(true);
        }
    }
}

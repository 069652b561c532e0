/*
 * On each END-phase client tick with a player present, moves the open progress of any box held in
 * the main or off hand toward 1 when it is open or 0 when closed. Each box UUID keeps a current
 * value and the value from before the latest step. After stepping, the main-hand box's values, or
 * else the off-hand box's, are copied into the public fields, which drop to 0 when neither hand
 * holds a box. Stacks that share a UUID share one progress value.
 */
package com.example.shopmod.client;

import com.example.shopmod.item.BoxItem;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side clock which gently animates box opening/closing.
 *
 * Progress is tracked per box UUID and follows the open state stored on the held stack.
 */
@Mod.EventBusSubscriber(modid = "shopmod", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class HeldBoxAnimationTracker {

    /**
     * At 0.05 per tick, a box goes from closed to fully open in 20 ticks.
     */
    private static final float SPEED = 0.05F;

    private static final Map<String, Float> progressMap = new HashMap<>();
    private static final Map<String, Float> progressOldMap = new HashMap<>();

    public static float openProgress = 0.0F;
    public static float openProgressOld = 0.0F;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.m_91104_()) return;

        Player player = mc.f_91074_;
        ItemStack main = player.m_21205_();
        if (main.m_41720_() instanceof BoxItem) {
            tickStack(main);
        }

        ItemStack off = player.m_21206_();
        if (off.m_41720_() instanceof BoxItem) {
            tickStack(off);
        }

        if (main.m_41720_() instanceof BoxItem) {
            String uuid = BoxItem.getBoxUUID(main);
            // The maps are read after tickStack, so these values already include this tick's step.
            openProgressOld = progressOldMap.getOrDefault(uuid, 0.0F);
            openProgress = progressMap.getOrDefault(uuid, 0.0F);
        } else if (off.m_41720_() instanceof BoxItem) {
            String uuid = BoxItem.getBoxUUID(off);
            openProgressOld = progressOldMap.getOrDefault(uuid, 0.0F);
            openProgress = progressMap.getOrDefault(uuid, 0.0F);
        } else {
            openProgress = 0.0F;
            openProgressOld = 0.0F;
        }
    }

    private static void tickStack(ItemStack stack) {
        String uuid = BoxItem.getBoxUUID(stack);
        boolean open = BoxItem.isOpen(stack);
        // An unseen UUID starts at 0, fully closed.
        float old = progressMap.getOrDefault(uuid, 0.0F);
        float next;
        if (open && old < 1.0F) {
            next = Math.min(1.0F, old + SPEED);
        } else if (!open && old > 0.0F) {
            next = Math.max(0.0F, old - SPEED);
        } else {
            next = old;
        }
        // Writing the pre-step value keeps both sides of this tick's change; for example, opening
        // from 0.95 stores 0.95 as old and 1.0 as next, and later ticks store 1.0 for both.
        progressOldMap.put(uuid, old);
        progressMap.put(uuid, next);
    }

    public static float getProgress(ItemStack stack) {
        // An empty stack, a non-box item or a UUID never ticked all return 0.
        if (stack.m_41619_() || !(stack.m_41720_() instanceof BoxItem)) return 0.0F;
        String uuid = BoxItem.getBoxUUID(stack);
        return progressMap.getOrDefault(uuid, 0.0F);
    }

    public static float getProgressOld(ItemStack stack) {
        if (stack.m_41619_() || !(stack.m_41720_() instanceof BoxItem)) return 0.0F;
        String uuid = BoxItem.getBoxUUID(stack);
        return progressOldMap.getOrDefault(uuid, 0.0F);
    }
}

/*
 * Stops the local player's arm-swing animation while a box or broom is in either hand. The same
 * reset runs at the end of every client tick and at the start of every render frame, so a swing
 * started between ticks is cleared before it can be drawn. Nothing is cancelled: the player's
 * swing values are overwritten with zero and false each time.
 */
package com.example.shopmod.client;

import com.example.shopmod.item.BoxItem;
import com.example.shopmod.item.BroomItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BoxSwingBlocker {
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs after the tick's own updates, so anything the tick set is cleared before the next
        // frame.
        if (event.phase != TickEvent.Phase.END) return;
        suppressSwing();
    }

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return;
        // Also suppress during render to catch any swing set between ticks
        suppressSwing();
    }

    private static void suppressSwing() {
        Minecraft mc = Minecraft.m_91087_();
        // There is no local player before a world is joined, so nothing is reset then.
        if (mc.f_91074_ == null) return;
        LocalPlayer player = mc.f_91074_;

        if (isHoldingBlocked(player)) {
            player.f_20921_ = 0f;
            player.f_20920_ = 0f;
            player.f_20913_ = 0;
            player.f_20911_ = false;
        }
    }

    /**
     * The main hand is checked first and the off hand only if that fails; either hand is enough to
     * block the swing.
     */
    private static boolean isHoldingBlocked(LocalPlayer player) {
        ItemStack held = player.m_21205_();
        if (isBlocked(held)) return true;
        held = player.m_21206_();
        return isBlocked(held);
    }

    private static boolean isBlocked(ItemStack stack) {
        // The item class decides, so any stack of these items counts, whatever its count or data.
        return stack.m_41720_() instanceof BoxItem || stack.m_41720_() instanceof BroomItem;
    }
}

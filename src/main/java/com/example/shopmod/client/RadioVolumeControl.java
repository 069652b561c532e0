/*
 * Turns a mouse scroll while looking at a RadioBlock into a RadioVolumePacket with a step of +1 or
 * -1, sent to the server. Scrolls with an open screen, no world or no delta are left alone.
 */
package com.example.shopmod.client;

import com.example.shopmod.block.RadioBlock;
import com.example.shopmod.network.ModNetwork;
import com.example.shopmod.network.packets.RadioVolumePacket;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT,
                        bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RadioVolumeControl {
    private RadioVolumeControl() {}

    @SubscribeEvent
    public static void scroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91080_ != null
                || event.getScrollDelta() == 0) return;

        // Only a block hit counts, and only if the block at that position is a RadioBlock.
        if (!(mc.f_91077_ instanceof BlockHitResult hit)) return;
        if (!(mc.f_91073_.m_8055_(hit.m_82425_()).m_60734_() instanceof RadioBlock)) return;

        // Just the scroll direction is sent, not its size, so one notch and a fast spin both move
        // the volume by one step per event.
        ModNetwork.CHANNEL.sendToServer(new RadioVolumePacket(
                hit.m_82425_(),
                event.getScrollDelta() > 0 ? 1 : -1
        ));
        // Cancelling stops the scroll from being handled further once it has been used for the
        // radio.
        event.setCanceled(true);
    }
}

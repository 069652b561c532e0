/*
 * Replaces distance fog colour and fog distances on the client, per dimension. Both handlers run
 * at highest priority and test the same cases in the same order: the warehouse, then the cracked
 * overworld, then the shop dimension. Any other level keeps its default fog. In the shop dimension
 * the fog colour is always replaced with the computed sky colour, but the fog distances change
 * only during the orange stage.
 */
package com.example.shopmod.client;

import com.example.shopmod.dimension.ModDimensions;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Distance fog overrides: white fog in the warehouse, a pale blue tint in the cracked
 * overworld, and sky-coloured fog in the shop dimension (pulled in during the orange stage).
 */
@Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AlphaFogHandler {

    /** True in the overworld once two shifts are completed, unless the good ending was reached. */
    private static boolean overworldCracked(Minecraft mc) {
        // Without a loaded level this returns false, so both handlers fall through to their own
        // null check.
        return mc.f_91073_ != null
                && mc.f_91073_.m_46472_().equals(Level.f_46428_)
                && ShopDayClient.completedShifts >= ShopDayClient.CRACK_AFTER_SHIFTS
                && ShopDayClient.ending != ShopDayClient.ENDING_GOOD;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        if (mc.f_91073_.m_46472_().equals(ModDimensions.WAREHOUSE_LEVEL_KEY)) {
            // Pure white, which overwrites the incoming colour instead of blending with it.
            event.setRed(1f); event.setGreen(1f); event.setBlue(1f);
            return;
        }

        if (overworldCracked(mc)) {
            // Each channel moves 65% of the way from the incoming value toward (0.78, 0.86, 1.0).
            // For example, an incoming red of 0.2 becomes 0.2 + 0.65 * 0.58, about 0.58.
            float k = 0.65f;
            event.setRed(Mth.m_14179_(k, event.getRed(), 0.78f));
            event.setGreen(Mth.m_14179_(k, event.getGreen(), 0.86f));
            event.setBlue(Mth.m_14179_(k, event.getBlue(), 1.0f));
            return;
        }

        if (!mc.f_91073_.m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) return;
        // The partial tick is passed through so the fog matches the sky colour drawn in the same
        // frame.
        float[] c = ShopDimensionRenderInfo.computeSkyColor(mc.f_91073_, (float) event.getPartialTick());
        event.setRed(c[0]); event.setGreen(c[1]); event.setBlue(c[2]);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        if (mc.f_91073_.m_46472_().equals(ModDimensions.WAREHOUSE_LEVEL_KEY)) {
            // The warehouse fog starts 16 blocks out and is full at 96.
            event.setNearPlaneDistance(16f);
            event.setFarPlaneDistance(96f);
            // In Forge the new plane distances apply only when this event is cancelled, so each
            // override sets the planes and then cancels.
            event.setCanceled(true);
            return;
        }

        if (overworldCracked(mc)) {
            // The cracked overworld uses a tighter band than the warehouse: 12 to 64 blocks.
            event.setNearPlaneDistance(12f);
            event.setFarPlaneDistance(64f);
            event.setCanceled(true);
            return;
        }

        if (!mc.f_91073_.m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) return;
        if (!ShopDimensionRenderInfo.orangeStage()) return; // default fog outside the orange stage

        // pull the fog planes in
        event.setNearPlaneDistance(4f);
        // Fog is full at 36 blocks, much closer than in the other two cases.
        event.setFarPlaneDistance(36f);
        event.setCanceled(true);
    }
}

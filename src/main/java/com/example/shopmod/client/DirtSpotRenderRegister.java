/*
 * Gives the dirt spot block its render layer during client setup.
 */
package com.example.shopmod.client;

import com.example.shopmod.init.ModBlocks;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class DirtSpotRenderRegister {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // setRenderLayer is queued with enqueueWork so it runs on the main thread rather than on
        // the parallel setup thread.
        event.enqueueWork(() -> ItemBlockRenderTypes.setRenderLayer(ModBlocks.DIRT_SPOT.get(), RenderType.m_110463_()));
    }
}

/*
 * Holds the power-outage flag that PowerOutageOverlay reads before darkening the shop dimension.
 */
package com.example.shopmod.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PowerOutageClient {
    public static boolean powerOff = false;
}

/*
 * Adds small random yaw, pitch and roll offsets to the camera from day 4 onward in the shop
 * dimension, reading the day from ShopDayClient.currentDay. Each client tick picks new random
 * targets, sometimes with a stronger jolt. Each camera-angle event then moves the applied offset
 * halfway toward those targets.
 */
package com.example.shopmod.client;

import com.example.shopmod.dimension.ModDimensions;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tiny nervous camera shakes that start on Day 4 of the dimension.
 * Camera-local, so only the player sees them.
 */
@Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FearShakeHandler {

    private static final int SHAKE_FROM_DAY = 4;

    private static final Random RNG = new Random();
    private static float curYaw, curPitch, curRoll;
    private static float tgtYaw, tgtPitch, tgtRoll;
    private static int jolt = 0;

    private static boolean active() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return false;
        if (!mc.f_91073_.m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) return false;
        return ShopDayClient.currentDay >= SHAKE_FROM_DAY;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;

        // Leaving the dimension, or being on an earlier day, zeroes all state so no leftover
        // offset remains on return.
        if (!active()) {
            tgtYaw = tgtPitch = tgtRoll = 0f;
            curYaw = curPitch = curRoll = 0f;
            jolt = 0;
            return;
        }

        float amp = jolt > 0 ? 2.6f : 1.0f;
        // The normal yaw range is ±0.275 degrees; during a jolt the factor 2.6 widens it to about
        // ±0.715.
        tgtYaw   = (RNG.nextFloat() - 0.5f) * 0.55f * amp;
        tgtPitch = (RNG.nextFloat() - 0.5f) * 0.45f * amp;
        tgtRoll  = (RNG.nextFloat() - 0.5f) * 0.70f * amp;

        if (jolt > 0) {
            jolt--;
        } else if (RNG.nextInt(80) == 0) {
            jolt = 3 + RNG.nextInt(4);
        }
    }

    @SubscribeEvent
    public static void onCamera(ViewportEvent.ComputeCameraAngles e) {
        if (!active()) return;

        // Easing runs once per rendered frame, not per tick, so at higher frame rates the offset
        // reaches each target sooner.
        curYaw   += (tgtYaw   - curYaw)   * 0.5f;
        curPitch += (tgtPitch - curPitch) * 0.5f;
        curRoll  += (tgtRoll  - curRoll)  * 0.5f;

        e.setYaw(e.getYaw() + curYaw);
        e.setPitch(e.getPitch() + curPitch);
        e.setRoll(e.getRoll() + curRoll);
    }
}

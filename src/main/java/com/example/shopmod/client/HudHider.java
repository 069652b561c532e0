package com.example.shopmod.client;

import com.example.shopmod.client.screen.ShopScreen;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Hides the HUD while a shop screen is open or a camera flight is running.
 *
 * <pre>
 *   enable()   Saves the current hideGui option and forces it on.
 *
 *   disable()  Restores the saved hideGui option. Called automatically once
 *              the player is gone, or when neither a shop screen is open nor
 *              a camera flight is active.
 * </pre>
 */
@Mod.EventBusSubscriber(modid = "shopmod",
                         value   = Dist.CLIENT,
                         bus     = Mod.EventBusSubscriber.Bus.FORGE)
public class HudHider {

    private static boolean active = false;
    private static boolean savedHideGui = false;

    public static void enable() {
        // A second enable() would save the already-forced true over the saved flag, and disable()
        // would then leave the HUD hidden.
        if (active) return;
        Minecraft mc = Minecraft.m_91087_();
        // If the options object is null, nothing is saved and active stays false, so a later
        // disable() does nothing.
        if (mc.f_91066_ == null) return;
        savedHideGui = mc.f_91066_.f_92062_;
        mc.f_91066_.f_92062_ = true;
        active = true;
    }

    public static void disable() {
        if (!active) return;
        Minecraft mc = Minecraft.m_91087_();
        // While the options object is null, active stays true and the next tick's disable() tries
        // the restore again.
        if (mc.f_91066_ == null) return;
        mc.f_91066_.f_92062_ = savedHideGui;
        active = false;
    }

    public static boolean isActive() { return active; }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        if (!active) return;

        Minecraft mc = Minecraft.m_91087_();
        // With no player the restore happens at once, without checking screens or the flight.
        if (mc.f_91074_ == null) { disable(); return; }

        boolean shopScreenOpen = mc.f_91080_ instanceof ShopScreen
                              || mc.f_91080_ instanceof EmptyShopScreen;
        boolean flightActive   = CameraFlight.phase != CameraFlight.Phase.NONE;

        if (!shopScreenOpen && !flightActive) disable();
    }

    /** Cancel every HUD element while active. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderGui(RenderGuiEvent.Pre ev) {
        // HIGHEST priority cancels the event first, so lower-priority listeners that don't accept
        // canceled events never draw.
        if (active) ev.setCanceled(true);
    }
}

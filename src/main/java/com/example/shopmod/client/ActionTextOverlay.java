/*
 * Shows one short message centred near the bottom of the screen for a fixed number of client
 * ticks. show stores the message and restarts the countdown, and onTick lowers it by one at the
 * END phase of each client tick. onRender draws a translucent box and the text while the countdown
 * is positive, fading both over the last ten ticks. A new show call replaces any message still on
 * screen.
 */
package com.example.shopmod.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ActionTextOverlay {
    private static Component text = null;
    private static int ticksLeft = 0;
    /**
     * Lifetime in client ticks; at 20 ticks per second, 50 is two and a half seconds.
     */
    private static final int DURATION = 50;

    public static void show(Component component) {
        text = component;
        ticksLeft = DURATION;
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so the countdown drops once per tick and not twice.
        if (event.phase != TickEvent.Phase.END) return;
        if (ticksLeft > 0) ticksLeft--;
    }

    @SubscribeEvent
    public static void onRender(RenderGuiEvent.Post event) {
        if (ticksLeft <= 0 || text == null) return;
        Minecraft mc = Minecraft.m_91087_();
        // Respect "hide GUI" setting (F1)
        if (mc.f_91066_ != null && mc.f_91066_.f_92062_) return;
        GuiGraphics gg = event.getGuiGraphics();
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();
        int tw = mc.f_91062_.m_92852_(text);
        // Integer centring: a screen 320 wide and text 100 wide give x = 110.
        int x = (w - tw) / 2;
        int y = h - 70;

        // Fade out over the last 10 ticks
        float alpha = ticksLeft > 10 ? 1.0f : ticksLeft / 10.0f;
        // With ticksLeft 5, alpha is 0.5, so the box alpha is 75 and the text alpha is 127.
        int bgA = (int) (150 * alpha);
        int txtA = (int) (255 * alpha);

        // The box pads the text by 5 on each side, 3 above and 11 below. A colour of only bgA <<
        // 24 has zero RGB, so the box is black at that alpha.
        gg.m_280509_(x - 5, y - 3, x + tw + 5, y + 11, bgA << 24);
        // The text is white, with the faded alpha packed into the top byte.
        gg.m_280614_(mc.f_91062_, text, x, y, 0xFFFFFF | (txtA << 24), false);
    }
}

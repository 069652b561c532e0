package com.example.shopmod.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * When the player chats in the shop dimension, shows a glitching rainbow "404" with the
 * message below it for a few seconds. Client-side display only.
 */
@Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class Glitch404Overlay {

    private static final int[] RAINBOW = {
            0xFFFF0040, 0xFFFF7A00, 0xFFFFE000, 0xFF36FF2E, 0xFF00E5FF, 0xFF2A6BFF, 0xFFB14BFF};

    /** Characters swapped in for the glitch effect. */
    private static final String GLITCH = "#@%&$/\\|<>=*";

    /**
     * Wall-clock end time in milliseconds. The six seconds keep running while the overlay is
     * hidden.
     */
    private static long displayUntil = 0;
    private static String reply = "";

    @SubscribeEvent
    public static void onClientChat(ClientChatEvent e) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        if (!mc.f_91073_.m_46472_().equals(
                com.example.shopmod.dimension.ModDimensions.SHOP_DIM_LEVEL_KEY)) return;
        String msg = e.getMessage().trim();
        // Only plain chat triggers the overlay; blank and slash-prefixed messages are ignored.
        if (msg.isEmpty() || msg.startsWith("/")) return; // normal commands
        show(msg);
    }

    /** Display the reply for six seconds. */
    public static void show(String text) {
        if (text == null) return;
        // A new message replaces the previous one and restarts the six seconds.
        reply = text.trim();
        displayUntil = System.currentTimeMillis() + 6000L;
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post e) {
        long now = System.currentTimeMillis();
        if (now >= displayUntil) return;
        Minecraft mc = Minecraft.m_91087_();
        // Hidden while f_92062_ is set or any screen is open.
        if (mc.f_91066_.f_92062_ || mc.f_91080_ != null) return;

        GuiGraphics g = e.getGuiGraphics();
        Font font = mc.f_91062_;
        int cx = mc.m_91268_().m_85445_() / 2;

        // "404" glitchy, rainbow font.
        drawGlitch(g, font, "404", cx, 22, 2.4f, now, true);
        // Reply below, in light gray.
        if (!reply.isEmpty()) {
            drawGlitch(g, font, reply, cx, 52, 1.0f, now, false);
        }
    }

    /** Text drawn letter by letter with jitter, random glitch characters and optional rainbow colors. */
    private static void drawGlitch(GuiGraphics g, Font font, String text, int cx, int y,
                                   float scale, long now, boolean rainbow) {
        // Seeded from time in 45 ms steps, so jitter and glitch picks hold for one step instead of
        // changing every frame.
        java.util.Random rng = new java.util.Random(now / 45);
        int jx = rng.nextInt(3) - 1;
        int jy = rng.nextInt(3) - 1;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx + jx, y + jy, 0);
        g.m_280168_().m_85841_(scale, scale, 1f);

        // Centered on the unglitched width; substituted characters may differ in width, so the
        // line can drift slightly.
        float x = -font.m_92895_(text) / 2f;
        // Rainbow colors shift one place every 90 ms.
        int shift = (int) (now / 90);
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // Occasional glitch character for that corrupted feel.
            if (rng.nextFloat() < 0.06f) {
                ch = GLITCH.charAt(rng.nextInt(GLITCH.length()));
            }
            String s = String.valueOf(ch);
            int col = rainbow
                    ? RAINBOW[Math.floorMod(i + shift, RAINBOW.length)]
                    : 0xFFEAEAEA;
            // red/cyan offset copies
            g.m_280056_(font, s, (int) x - 1, 0, 0x80FF3030, false);
            g.m_280056_(font, s, (int) x + 1, 0, 0x8030FFFF, false);
            g.m_280056_(font, s, (int) x, 0, col, false);
            x += font.m_92895_(s);
        }
        g.m_280168_().m_85849_();
    }
}

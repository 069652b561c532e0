/*
 * start arms a 30-tick countdown and plays the glitch sound at the player's position. Each
 * END-phase client tick lowers the countdown, and while it is above zero, every GUI render draws a
 * full-screen black fill, gray noise bands, gray blocks and dark lines on every other row. All
 * layers scale with an intensity that rises to 1 halfway through and falls back to 0. The shared
 * Random is drawn from fresh in each frame, so the pattern changes every frame.
 */
package com.example.shopmod.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Full-screen glitch effect with a sound, used for transitions.
 */
@Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class GlitchTransitionOverlay {

    /**
     * At 20 client ticks per second, 30 ticks last 1.5 seconds.
     */
    private static final int DURATION = 30; // ~1.5 seconds
    private static int ticksLeft = 0;
    private static final java.util.Random RNG = new java.util.Random();

    /** Triggers the glitch effect and plays the sound. */
    public static void start() {
        // Calling start during an effect restarts it at full length.
        ticksLeft = DURATION;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // Without a player or level the sound is skipped, but the visual effect still runs.
        if (mc.f_91074_ != null && mc.f_91073_ != null) {
            mc.f_91073_.m_7785_(
                    mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_(),
                    com.example.shopmod.init.ModSounds.GLITCH.get(),
                    net.minecraft.sounds.SoundSource.MASTER, 1.0f, 1.0f, false);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        // The countdown stops at zero and never goes negative.
        if (ticksLeft > 0) ticksLeft--;
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post e) {
        if (ticksLeft <= 0) return;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91066_ == null) return;
        GuiGraphics g = e.getGuiGraphics();
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();

        // fade: weak at the start and end, strong in the middle
        float t = (float) ticksLeft / DURATION; // 1 -> 0
        // t falls from 1 to 0, so intensity forms a triangle: ticksLeft 24 gives t 0.8 and
        // intensity 0.4, while ticksLeft 15 gives t 0.5 and intensity 1.
        float intensity;
        if (t > 0.5f) {
            intensity = (1.0f - t) * 2.0f; // 0 -> 1
        } else {
            intensity = t * 2.0f; // 1 -> 0
        }

        // 1) black flashes (strongest middle effect)
        int blackAlpha = (int) (intensity * 250);
        // intensity never exceeds 1, so the alpha peaks at 250; the clamp keeps it within one
        // byte.
        blackAlpha = Math.max(0, Math.min(255, blackAlpha));
        g.m_280509_(0, 0, w, h, blackAlpha << 24);

        // 2) dark gray noise bands (VCR effect)
        int bands = (int) (intensity * 35);
        for (int i = 0; i < bands; i++) {
            int y = RNG.nextInt(h);
            int bandH = 1 + RNG.nextInt(8);
            int xOff = RNG.nextInt(30) - 15;
            int a = (int) (intensity * 200);
            int gray = RNG.nextInt(40);
            // The same value in all three channels makes a neutral gray from 0 to 39.
            int color = (a << 24) | (gray << 16) | (gray << 8) | gray;
            // Both edges shift by xOff, so a band slides up to 15 pixels sideways.
            g.m_280509_(xOff, y, w + xOff, y + bandH, color);
        }

        // 3) blocks (digital corruption)
        int blocks = (int) (intensity * 50);
        for (int i = 0; i < blocks; i++) {
            int bx = RNG.nextInt(w);
            int by = RNG.nextInt(h);
            int bw = 4 + RNG.nextInt(40);
            int bh = 2 + RNG.nextInt(8);
            int a = (int) (intensity * 220);
            int gray = RNG.nextInt(60);
            int color = (a << 24) | (gray << 16) | (gray << 8) | gray;
            g.m_280509_(bx, by, bx + bw, by + bh, color);
        }

        // 4) horizontal lines (interlacing)
        for (int y = 0; y < h; y += 2) {
            // At peak intensity these rows get alpha 60, darkening every other pixel row.
            int a = (int) (intensity * 60);
            g.m_280509_(0, y, w, y + 1, a << 24);
        }
    }
}

/*
 * Draws a full-screen vein texture whose opacity grows over the last 60 seconds of shift phase 1
 * in the shop dimension. In the last 10 seconds it also plays a heartbeat sound with each
 * brightening pulse. The client tick owns the pulse state and the GUI render only reads it,
 * blending the previous and current pulse by partial tick. Both sides decide visibility through
 * active(), which reads ClientShiftState.
 */
package com.example.shopmod.client;

import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.init.ModSounds;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Blood-red eye veins overlay during Phase 1 when <= 60s remain.
 * The veins grow stronger as time drops; in the last 10s a heartbeat pulse speeds up.
 */
@Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EyeVeinsOverlay {

    private static final ResourceLocation TEX = new ResourceLocation("shopmod", "textures/gui/eye_veins.png");

    private static final int PHASE_SHIFT = 1;
    private static final int VEINS_START_SEC = 60;
    private static final int PULSE_SEC = 10;

    private static final float MAX_BASE_ALPHA = 0.78f;

    /**
     * pulse is the current heartbeat flash strength; pulseO is its value one tick earlier, kept
     * for interpolation.
     */
    private static float pulse = 0.0f;
    private static float pulseO = 0.0f;
    private static int beatTimer = 0;

    private static boolean active() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return false;
        if (!mc.f_91073_.m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) return false;

        if (ClientShiftState.phase != PHASE_SHIFT) return false;

        long sec = secondsLeft();
        // secondsLeft truncates, so 1219 ticks (60.95 s) already counts as 60 and the veins begin.
        return sec <= VEINS_START_SEC;
    }

    private static long secondsLeft() {
        return ClientShiftState.ticksLeft / 20L;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;

        pulseO = pulse;
        // pulse decays by 0.06 every tick, even when inactive, so a full flash fades from 1.0 to 0
        // in 17 ticks.
        pulse = Math.max(0.0f, pulse - 0.06f);

        if (!active()) {
            // Zeroing beatTimer makes the first beat fire on the first tick inside the 10-second
            // window.
            beatTimer = 0;
            return;
        }

        long sec = secondsLeft();

        if (sec <= PULSE_SEC) {
            long s = Math.max(0, sec); // 10..0

            // beat interval in ticks shrinks from 22 to 12 as time runs out
            int beatPeriod = (int) (12L + s);

            // At 10 s left a beat comes every 22 ticks, at 0 s every 12; a new period only takes
            // effect once the current countdown runs out.
            if (--beatTimer <= 0) {
                beatTimer = beatPeriod;
                pulse = 1.0f;

                // Local-only (non-distance) heartbeat
                Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(ModSounds.HEARTBEAT.get(), 1.0f, 1.0f)
                );
            }
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post e) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_ != null && mc.f_91066_.f_92062_) return;

        if (!active()) return;

        long sec = secondsLeft(); // <=60

        // Opacity rises linearly with elapsed time: 60 s left gives 0, 30 s gives 0.5 * 0.78 =
        // 0.39, and 0 s gives 0.78; a full pulse adds 0.22, reaching at most 1.0.
        float base = Mth.m_14036_((VEINS_START_SEC - sec) / (float)VEINS_START_SEC, 0.0f, 1.0f);
        base *= MAX_BASE_ALPHA;

        float p = Mth.m_14179_(e.getPartialTick(), pulseO, pulse);
        float a = Mth.m_14036_(base + p * 0.22f, 0.0f, 1.0f);

        // Skips drawing when the result is effectively invisible, as at exactly 60 s with no
        // pulse.
        if (a <= 0.001f) return;

        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();

        GuiGraphics g = e.getGuiGraphics();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // The colour tint carries the alpha and is reset to opaque white afterwards so later GUI
        // drawing is not faded.
        g.m_280246_(1f, 1f, 1f, a);
        // Passing w and h as both the drawn size and the texture size stretches the whole texture
        // once across the area.
        g.m_280163_(TEX, 0, 0, 0.0f, 0.0f, w, h, w, h);
        g.m_280246_(1f, 1f, 1f, 1f);

        RenderSystem.disableBlend();
    }
}

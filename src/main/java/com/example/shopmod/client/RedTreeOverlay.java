/*
 * Builds a 0..1 intensity from the nearest RedTreeEntity around the player and draws a vein
 * texture, a dark red tint and camera shake from it. Every client tick, treeIntensityO keeps the
 * old value and treeIntensity eases toward a target from computeTarget. The GUI handler blends the
 * two with the partial tick, while the camera handler uses the current value directly.
 */
package com.example.shopmod.client;

import com.example.shopmod.entity.RedTreeEntity;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RedTreeOverlay {

    private static final ResourceLocation TEX_RED =
            new ResourceLocation("shopmod", "textures/gui/eye_veins.png");

    // Proximity thresholds for the vein overlay
    private static final double VEIN_FAR  = 11.0;
    private static final double VEIN_NEAR = 1.6;

    /**
     * treeIntensityO is the previous tick's value, kept so rendering can blend between ticks.
     */
    private static float treeIntensity = 0f, treeIntensityO = 0f;

    private static final Random RNG = new Random();

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        treeIntensityO = treeIntensity;
        treeIntensity = approach(treeIntensity, computeTarget(RedTreeEntity.class));
    }

    private static float approach(float cur, float target) {
        // Rising is capped at 0.04 per tick and falling at 0.08, so going from 0 to 1 takes 25
        // ticks and going back takes 13.
        float speed = target > cur ? 0.040f : 0.080f;
        float delta = Mth.m_14036_(target - cur, -speed, speed);
        return Mth.m_14036_(cur + delta, 0f, 1f);
    }

    private static float computeTarget(Class<? extends Entity> cls) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return 0f;
        // The search box reaches one block beyond VEIN_FAR, so any tree that could give a non-zero
        // target is included.
        AABB box = mc.f_91074_.m_20191_().m_82400_(VEIN_FAR + 1);
        double best = Double.MAX_VALUE;
        for (var en : mc.f_91073_.m_45976_(cls, box))
            best = Math.min(best, Math.sqrt(en.m_20280_(mc.f_91074_)));
        // No tree found gives 0, which lets the intensity fade out.
        if (best == Double.MAX_VALUE) return 0f;
        // The distance maps linearly onto 0..1: 11 or more gives 0, 1.6 or less gives 1, and 6.3
        // gives (11 - 6.3) / 9.4 = 0.5.
        return Mth.m_14036_((float)((VEIN_FAR - best) / (VEIN_FAR - VEIN_NEAR)), 0f, 1f);
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post e) {
        Minecraft mc = Minecraft.m_91087_();
        // Skip while the GUI is hidden
        if (mc.f_91066_ != null && mc.f_91066_.f_92062_) return;
        float tree = Mth.m_14179_(e.getPartialTick(), treeIntensityO, treeIntensity);
        if (tree <= 0.001f) return;

        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();
        GuiGraphics g = e.getGuiGraphics();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        if (tree > 0.001f) {
            // The 1.15 factor makes the veins fully opaque from an intensity of about 0.87 on.
            float a = Mth.m_14036_(tree * 1.15f, 0f, 1f);
            g.m_280246_(1f, 1f, 1f, a);
            g.m_280163_(TEX_RED, 0, 0, 0f, 0f, w, h, w, h);
            // The colour is reset so later GUI drawing is not faded by the vein alpha.
            g.m_280246_(1f, 1f, 1f, 1f);
            if (tree > 0.70f) {
                // The red tint starts above 0.70: at 0.85 the alpha is 127, and at 1.0 it is 255.
                int alpha = (int)(((tree - 0.70f) / 0.30f) * 255f);
                g.m_280509_(0, 0, w, h, Mth.m_14045_(alpha, 0, 255) << 24 | 0x2A0000);
            }
        }

        RenderSystem.disableBlend();
    }

    @SubscribeEvent
    public static void onCamera(ViewportEvent.ComputeCameraAngles ev) {
        float shake = treeIntensity;
        if (shake <= 0.02f) return;
        // The square keeps weak intensities subtle: at 0.5 the amount is 0.425, and yaw jitters by
        // up to ±0.425, pitch by ±0.34 and roll by ±0.51.
        float amount = shake * shake * 1.7f;
        ev.setYaw(ev.getYaw() + (RNG.nextFloat() - 0.5f) * amount * 2.0f);
        ev.setPitch(ev.getPitch() + (RNG.nextFloat() - 0.5f) * amount * 1.6f);
        ev.setRoll(ev.getRoll() + (RNG.nextFloat() - 0.5f) * amount * 2.4f);
    }
}

/*
 * Keeps a shared list of floating text labels that callers add through spawn. On each END-phase
 * client tick, every entry ages by one, its y rises by its rise value, and it is removed once its
 * age reaches its lifetime. At the AFTER_PARTICLES render stage, each entry is drawn as
 * camera-facing text that fades over its last 12 ticks. The spawn, tick and render handlers all
 * lock the list itself before touching it.
 */
package com.example.shopmod.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Outil général pour faire flotter un texte dans le monde qui monte et disparaît.
 */
@Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FloatingTextRenderer {

    /**
     * Lifetime in client ticks for the short spawn overload; at the default rise of 0.035 per
     * tick, this lifts text 60 × 0.035 = 2.1 blocks.
     */
    private static final int DEFAULT_LIFETIME = 60;
    private static final float DEFAULT_RISE = 0.035F;

    private static class Entry {
        double x, y, z;
        final double startY;
        final String text;
        final int color;
        final int lifetime;
        final float rise;
        final float scale;
        int age = 0;

        Entry(double x, double y, double z, String text, int color, int lifetime, float rise, float scale) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.startY = y;
            this.text = text;
            this.color = color;
            // A zero or negative lifetime becomes 1, so the entry is removed after its first tick.
            this.lifetime = Math.max(1, lifetime);
            this.rise = rise;
            this.scale = scale;
        }
    }

    private static final List<Entry> entries = new ArrayList<>();

    /** Spawn a floating text at world position. */
    public static void spawn(double x, double y, double z, String text, int color) {
        spawn(x, y, z, text, color, DEFAULT_LIFETIME, DEFAULT_RISE, 0.035F);
    }

    public static void spawn(double x, double y, double z, String text, int color,
                              int lifetime, float rise, float scale) {
        // Locking on the list keeps additions from clashing with the loops in the tick and render
        // handlers, which take the same lock.
        synchronized (entries) {
            entries.add(new Entry(x, y, z, text, color, lifetime, rise, scale));
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        // Only the END phase counts, so each entry ages and rises once per tick, not twice.
        if (e.phase != TickEvent.Phase.END) return;
        if (Minecraft.m_91087_().m_91104_()) return;
        synchronized (entries) {
            Iterator<Entry> it = entries.iterator();
            while (it.hasNext()) {
                Entry en = it.next();
                en.age++;
                en.y += en.rise;
                // Removing through the iterator lets entries drop out while the loop is still
                // running over the list.
                if (en.age >= en.lifetime) it.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        // The event fires for several stages; filtering to one stage keeps each label from being
        // drawn more than once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // An empty list returns before the camera and buffers are fetched; the lock is taken again
        // below, so an entry added in between is still drawn.
        synchronized (entries) {
            if (entries.isEmpty()) return;
        }
        Camera camera = event.getCamera();
        Vec3 camPos = camera.m_90583_();
        PoseStack ps = event.getPoseStack();
        Font font = mc.f_91062_;
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();

        synchronized (entries) {
            for (Entry en : entries) {
                ps.m_85836_();
                // The pose stack is relative to the camera, so the world position minus the camera
                // position places the text.
                ps.m_85837_(en.x - camPos.f_82479_, en.y - camPos.f_82480_, en.z - camPos.f_82481_);
                ps.m_252781_(camera.m_253121_());
                // Turning with the camera makes the text face the viewer, and negating x and y
                // flips the downward-growing glyph coordinates to read upright; scale 0.035 makes
                // one font unit 0.035 block.
                ps.m_85841_(-en.scale, -en.scale, en.scale);
                // Text starting with "shopmod." is looked up as a translation key; anything else
                // is shown as written.
                Component comp = en.text.startsWith("shopmod.")
                        ? Component.m_237115_(en.text)
                        : Component.m_237113_(en.text);
                // Drawing from minus half the width centres the text on the entry's x.
                float halfWidth = font.m_92852_(comp) / 2f;
                float alpha = 1f;
                // With lifetime 60, age 54 gives (60 - 54) / 12 = 0.5, an alpha byte of 127; the
                // last tick drawn, age 59, gives 21.
                if (en.age > en.lifetime - 12) alpha = (en.lifetime - en.age) / 12f;
                int aByte = ((int) (alpha * 255)) & 0xFF;
                if (aByte < 8) aByte = 8;
                // The computed alpha replaces the colour's top byte, and the colour's RGB is kept.
                int colorWithAlpha = (aByte << 24) | (en.color & 0xFFFFFF);
                // SEE_THROUGH lets the text show through blocks, and 0xF000F0 is full block and
                // sky light, so the text stays bright in the dark.
                font.m_272077_(comp, -halfWidth, 0, colorWithAlpha, false,
                        ps.m_85850_().m_252922_(),
                        buffers, Font.DisplayMode.SEE_THROUGH, 0, 0xF000F0);
                // Popping matches the push at the loop's start, so one entry's transform never
                // carries into the next.
                ps.m_85849_();
            }
            // Flushing the batched buffers draws all the text now, within this render stage.
            buffers.m_109911_();
        }
    }
}

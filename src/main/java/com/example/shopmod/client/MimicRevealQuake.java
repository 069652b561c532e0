/*
 * Starts a camera quake and a black screen flash the first time each MimicCustomerEntity near the
 * player reports isRevealed. The client tick counts both timers down and then scans for newly
 * revealed mimics. The GUI handler draws the flash from blinkTicks, and the camera handler shakes
 * the view from ticksLeft. When the world or player is gone, the timers and the remembered UUIDs
 * are reset.
 */
package com.example.shopmod.client;

import com.example.shopmod.entity.MimicCustomerEntity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT,
                        bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MimicRevealQuake {
    private static final int DURATION = 80;                 // 4 seconds
    /**
     * UUIDs of mimics that already triggered; add returns false for a repeat, so a mimic starts
     * the quake only once per session.
     */
    private static final Set<UUID> TRIGGERED = new HashSet<>();
    private static int ticksLeft = 0;
    private static int blinkTicks = 0;

    private MimicRevealQuake() {}

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no world or player the set is emptied, so mimics seen after rejoining can trigger
        // again.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            TRIGGERED.clear();
            ticksLeft = blinkTicks = 0;
            return;
        }
        // Counting down before the scan means a fresh trigger leaves ticksLeft at exactly DURATION
        // for the frames that follow.
        if (ticksLeft > 0) ticksLeft--;
        if (blinkTicks > 0) blinkTicks--;
        AABB area = mc.f_91074_.m_20191_().m_82400_(72);
        for (MimicCustomerEntity mimic : mc.f_91073_.m_45976_(MimicCustomerEntity.class, area)) {
            if (mimic.isRevealed() && TRIGGERED.add(mimic.m_20148_())) {
                ticksLeft = DURATION;
                blinkTicks = 20;
            }
        }
    }

    @SubscribeEvent
    public static void blink(RenderGuiEvent.Post event) {
        // Draws only while blinkTicks / 2 is odd, so the flash toggles every two ticks: 19 and 18
        // draw, 17 and 16 skip, 15 and 14 draw.
        if (blinkTicks <= 0 || ((blinkTicks / 2) % 2) == 0) return;
        Minecraft mc = Minecraft.m_91087_();
        int width = mc.m_91268_().m_85445_();
        int height = mc.m_91268_().m_85446_();
        // Alpha holds at 235 above 14 ticks, then fades with the counter: 14 gives 215 and 2 gives
        // 155. The shift puts it in the top byte with zero RGB.
        int alpha = blinkTicks > 14 ? 235 : 145 + blinkTicks * 5;
        event.getGuiGraphics().m_280509_(0, 0, width, height, Math.min(255, alpha) << 24);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void camera(ViewportEvent.ComputeCameraAngles event) {
        if (ticksLeft <= 0) return;
        // At ticksLeft 80, fade is 1 and impact is 0.2, so strength is 0.2. By 76, impact reaches
        // 1 and fade is 0.95, and strength then decays linearly to 0.
        float fade = ticksLeft / (float) DURATION;
        float impact = Math.min(1.0f, ((DURATION - ticksLeft) + 1) / 5.0f);
        float strength = fade * impact;
        // Subtracting the partial tick keeps the sine phase moving between ticks, and each axis
        // uses its own frequency, so the wobble does not repeat in step.
        double time = ticksLeft - event.getPartialTick();
        event.setYaw((float) (event.getYaw() + Math.sin(time * 3.83) * 2.4 * strength
                + Math.sin(time * 7.17) * 0.7 * strength));
        event.setPitch((float) (event.getPitch() + Math.sin(time * 5.29 + 0.8) * 1.8 * strength));
        event.setRoll((float) (event.getRoll() + Math.sin(time * 2.71 + 1.7) * 3.0 * strength));
    }
}

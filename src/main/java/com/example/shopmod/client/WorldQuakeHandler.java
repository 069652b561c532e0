/*
 * Client-side camera shake. While no quake is running, and only in the level whose key equals
 * Level.f_46428_ once completed shifts reach CRACK_AFTER_SHIFTS, it rolls a chance every 40 ticks
 * to start a quake with a sound. The camera handler adds fading sine offsets to yaw, pitch and
 * roll while the counter is above zero.
 */
package com.example.shopmod.client;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Редкие тряски камеры в обычном мире после двух отработанных смен. */
@Mod.EventBusSubscriber(modid = "shopmod", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class WorldQuakeHandler {
  private static int quakeTicks;
  private static int checkTicks;

  private WorldQuakeHandler() {}

  @SubscribeEvent
  public static void tick(TickEvent.ClientTickEvent event) {
    if (event.phase != TickEvent.Phase.END) return;
    Minecraft mc = Minecraft.m_91087_();
    // During a quake neither the world check nor the roll counter runs, so a quake finishes even
    // after leaving that world and quakes never overlap.
    if (quakeTicks > 0) { quakeTicks--; return; }
    if (mc.f_91073_ == null || !mc.f_91073_.m_46472_().equals(Level.f_46428_) || ShopDayClient.completedShifts < ShopDayClient.CRACK_AFTER_SHIFTS) return;
    if (++checkTicks < 40) return;
    checkTicks = 0;
    if (mc.f_91073_.f_46441_.m_188501_() < 0.035f) {
      quakeTicks = 45 + mc.f_91073_.f_46441_.m_188503_(45);
      if (mc.f_91074_ != null) mc.f_91073_.m_245747_(mc.f_91074_.m_20183_(), SoundEvents.f_11726_, SoundSource.AMBIENT, 1.3f, 0.45f, false);
    }
  }

  /**
   * HIGH priority adds these offsets before default-priority listeners see the angles.
   */
  @SubscribeEvent(priority = EventPriority.HIGH)
  public static void camera(ViewportEvent.ComputeCameraAngles event) {
    if (quakeTicks <= 0) return;
    // Full strength while 18 or more ticks remain, then a linear fade: 9 ticks left gives 0.5.
    float strength = Math.min(1f, quakeTicks / 18f);
    // Subtracting the partial tick makes the phase move smoothly between ticks instead of jumping
    // once per tick.
    double time = quakeTicks - event.getPartialTick();
    event.setYaw((float)(event.getYaw() + Math.sin(time * 2.31) * 0.725 * strength));
    event.setPitch((float)(event.getPitch() + Math.sin(time * 3.17 + 1.2) * 0.525 * strength));
    event.setRoll((float)(event.getRoll() + Math.sin(time * 1.77) * 0.9 * strength));
  }
}

/*
 * Plays a scripted camera drop when the player enters the shop dimension. start() records the
 * player's yaw and pitch, hides the HUD and plays a wind sound. The client tick then counts up to
 * DURATION while each camera-angle event lifts and tilts the camera relative to those stored
 * angles. When the fall ends, a second sound plays and the HUD comes back only if CameraFlight is
 * idle and no screen is open.
 */
package com.example.shopmod.client;

import com.example.shopmod.dimension.ModDimensions;

import java.lang.reflect.Method;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A short camera fall when the player enters the dimension.
 * The camera starts high above the player and settles down with a small landing bob.
 */
@Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DimensionEntryFall {
    /**
     * Length of the fall in client ticks; at 20 ticks per second this is five seconds.
     */
    private static final int DURATION = 100;

    private static boolean active;
    private static int ticks;
    private static float baseYaw;
    private static float basePitch;
    /**
     * Reflective handle to Camera's position-setting method, looked up once by moveCamera and
     * reused afterwards.
     */
    private static Method setPosition;
    private static final ResourceLocation WIND_SOUND = SoundEvents.f_11886_.m_11660_();

    private DimensionEntryFall() {}

    public static void start() {
        Minecraft mc = Minecraft.m_91087_();
        // Has no effect unless a player and level exist and the level is the shop dimension.
        if (mc.f_91074_ == null || mc.f_91073_ == null || !mc.f_91073_.m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) return;

        active = true;
        ticks = 0;
        // These angles are the base that onCamera adds its offsets to for the whole fall, so mouse
        // turning is overridden until the fall ends.
        baseYaw = mc.f_91074_.m_146908_();
        basePitch = mc.f_91074_.m_146909_();
        HudHider.enable();
        mc.m_91106_().m_120386_(WIND_SOUND, SoundSource.PLAYERS);
        mc.f_91073_.m_245747_(mc.f_91074_.m_20183_(), SoundEvents.f_11886_, SoundSource.PLAYERS, 0.75F, 0.62F, false);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !active) return;
        Minecraft mc = Minecraft.m_91087_();
        // ticks only advances while active; the fall also ends early if the player or level
        // disappears.
        if (mc.f_91074_ == null || mc.f_91073_ == null || ++ticks >= DURATION) {
            active = false;
            mc.m_91106_().m_120386_(WIND_SOUND, SoundSource.PLAYERS);
            // The HUD is shown again only when CameraFlight.phase is NONE and mc.f_91080_ is null,
            // so ending the fall does not undo hiding that the camera flight still needs.
            if (CameraFlight.phase == CameraFlight.Phase.NONE && mc.f_91080_ == null) HudHider.disable();
            if (mc.f_91074_ != null && mc.f_91073_ != null) {
                mc.f_91073_.m_245747_(mc.f_91074_.m_20183_(), SoundEvents.f_11916_, SoundSource.PLAYERS, 0.8F, 0.8F, false);
            }
        }
    }

    /**
     * HIGHEST priority sets the angles first, so handlers that add to the current angles, such as
     * FearShakeHandler, layer their offsets on top instead of being overwritten.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onCamera(ViewportEvent.ComputeCameraAngles event) {
        if (!active) return;

        // t runs from 0 to 1, using the partial tick for smooth frames. At t = 0.5, settled is 1 -
        // 0.5^5 ≈ 0.969, so height is 48 * 0.031 ≈ 1.5 blocks. landing is then sin(0.575π) * 0.5 ≈
        // 0.49, a small dip that returns to 0 at t = 1.
        float t = Math.min(1.0F, (ticks + (float) event.getPartialTick()) / DURATION);
        float settled = 1.0F - (float) Math.pow(1.0F - t, 5.0D);
        float height = 48.0F * (1.0F - settled);
        float landing = (float) Math.sin(Math.PI * Math.min(1.0F, t * 1.15F)) * (1.0F - t);

        moveCamera(event.getCamera(), new Vec3(0.0D, height - landing * 0.55F, 0.0D));
        event.setYaw(baseYaw + (float) Math.sin(t * Math.PI) * 7.0F);
        // Pitch starts 68 degrees further down than basePitch and eases back to it as settled
        // approaches 1.
        event.setPitch(basePitch + (1.0F - settled) * 68.0F - landing * 7.0F);
        event.setRoll((float) Math.sin(t * Math.PI * 2.0D) * (1.0F - t) * 4.5F);
    }

    /**
     * Uses the first declared Camera method taking a single Vec3 and passes it the current
     * position plus offset; if none is found or the call fails, the angles still change but the
     * camera stays put.
     */
    private static void moveCamera(Camera camera, Vec3 offset) {
        try {
            if (setPosition == null) {
                for (Method method : Camera.class.getDeclaredMethods()) {
                    Class<?>[] parameters = method.getParameterTypes();
                    if (parameters.length == 1 && parameters[0] == Vec3.class) {
                        setPosition = method;
                        setPosition.setAccessible(true);
                        break;
                    }
                }
            }
            if (setPosition != null) {
                setPosition.invoke(camera, camera.m_90583_().m_82549_(offset));
            }
        } catch (ReflectiveOperationException ignored) {
        }
    }
}

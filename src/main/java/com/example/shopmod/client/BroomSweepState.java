/*
 * Runs the client side of one broom sweep. A click on a floor block starts a 20-tick sweep locally
 * and sends that spot to the server. While sweepTicks is positive, movement input is zeroed, the
 * player's rotation is forced toward the spot each tick, the camera angle eases from the starting
 * view onto it, and the field of view narrows and then widens. Both camera handlers stand aside
 * whenever CameraFlight is in a phase other than NONE. All state is static and shared.
 */
package com.example.shopmod.client;

import com.example.shopmod.network.ModNetwork;
import com.example.shopmod.network.packets.SweepSpotPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side feel for the broom minigame: while sweeping, the player is rooted to the
 * spot, looks at the swept spot, and the camera eases in. Vanilla's swing animation is
 * suppressed in {@link BoxSwingBlocker}.
 */
@Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BroomSweepState {

    /**
     * Counts down from SWEEP_DURATION. Any positive value means a sweep is running, and it is
     * public so other classes can read it.
     */
    public static int sweepTicks = 0;
    public static final int SWEEP_DURATION = 20; // 1s
    /**
     * A point at the block's horizontal centre and 0.05 above its lower face. While it is null,
     * the rotation lock and both camera handlers do nothing.
     */
    private static Vec3 lookTarget = null;

    // camera blend state
    private static float startYaw, startPitch;
    private static final float EASE_TICKS = 5f; // ease into + out of the sweep
    private static final float ZOOM_STRENGTH = 0.15f; // fraction of FOV to remove at peak

    // click debounce: one broom swipe per click
    private static boolean clickArmed = true;

    /**
     * A held button or a running sweep makes further calls return early, so one press sends at
     * most one packet.
     */
    public static void tryClickSpot(BlockPos targetFloor) {
        if (!clickArmed || isSweeping()) return;
        clickArmed = false;
        // The sweep starts locally before the packet is sent, so the camera reacts without waiting
        // for the server.
        startSweep(targetFloor);
        ModNetwork.CHANNEL.sendToServer(new SweepSpotPacket(targetFloor));
    }

    public static void startSweep(BlockPos targetFloor) {
        sweepTicks = SWEEP_DURATION;
        Minecraft mc = Minecraft.m_91087_();
        // With no target or no player, the sweep still counts down and still freezes movement, but
        // it moves neither the look nor the camera.
        if (targetFloor == null || mc.f_91074_ == null) {
            lookTarget = null;
        } else {
            lookTarget = new Vec3(targetFloor.m_123341_() + 0.5, targetFloor.m_123342_() + 0.05, targetFloor.m_123343_() + 0.5);
            // The start angles are captured only when a target exists; the camera ease blends away
            // from them.
            startYaw = mc.f_91074_.m_146908_();
            startPitch = mc.f_91074_.m_146909_();
        }
    }

    public static boolean isSweeping() {
        return sweepTicks > 0;
    }

    public static float progress(float partialTick) {
        if (sweepTicks <= 0) return 0f;
        // This falls from about 1 toward 0 over the sweep: sweepTicks 20 with partial 0.5 gives
        // 0.975.
        return (sweepTicks - partialTick) / SWEEP_DURATION;
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // re-arm the click once the button is released
        Minecraft mc = Minecraft.m_91087_();
        // Re-arming runs before the idle check, so a release is noticed even when no sweep is
        // running.
        if (mc.f_91066_ != null && !mc.f_91066_.f_92095_.m_90857_()) clickArmed = true;

        if (sweepTicks <= 0) return;
        sweepTicks--;
        // On the final tick the target is cleared and the rotation is not forced again, so control
        // returns at once.
        if (sweepTicks <= 0) {
            lookTarget = null;
            return;
        }
        lockPlayerRotation();
    }

    private static void lockPlayerRotation() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || lookTarget == null) return;
        Vec3 eye = mc.f_91074_.m_146892_();
        float[] yp = yawPitchTo(eye, lookTarget);
        mc.f_91074_.m_146922_(yp[0]);
        mc.f_91074_.f_19859_ = yp[0];
        mc.f_91074_.m_146926_(yp[1]);
        mc.f_91074_.f_19860_ = yp[1];
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (!isSweeping()) return;
        Input input = event.getInput();
        // Both movement axes are zeroed and all input flags cleared, so keys move the player
        // nowhere during a sweep.
        input.f_108567_ = 0f;
        input.f_108566_ = 0f;
        input.f_108572_ = false;
        input.f_108573_ = false;
        input.f_108568_ = input.f_108569_ = input.f_108570_ = input.f_108571_ = false;
    }

    /** Eased look-down camera while sweeping (skipped when the shift camera flight owns the camera). */
    @SubscribeEvent
    public static void onCameraSetup(ViewportEvent.ComputeCameraAngles event) {
        if (!isSweeping() || lookTarget == null) return;
        // shift camera flight owns the camera during its transitions
        if (CameraFlight.phase != CameraFlight.Phase.NONE) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        float partial = (float) event.getPartialTick();
        Vec3 eye = mc.f_91074_.m_20299_(partial);
        float[] yp = yawPitchTo(eye, lookTarget);

        // Ticks since the sweep began. sweepTicks 18 with partial 0.5 gives 2.5, so in is 0.5 and
        // the smoothstep is also 0.5; from 5 ticks on, the camera rests fully on the target.
        float elapsed = (SWEEP_DURATION - sweepTicks) + partial;
        float in = Mth.m_14036_(elapsed / EASE_TICKS, 0f, 1f);
        in = in * in * (3f - 2f * in); // smoothstep

        // Yaw blends along the shorter way around the circle. Pitch blends directly on the next
        // line, since it does not wrap.
        event.setYaw(lerpAngle(startYaw, yp[0], in));
        event.setPitch(startPitch + (yp[1] - startPitch) * in);
    }

    /** Momentary zoom-in during the sweep (field of view eases in and out). */
    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        if (!isSweeping() || lookTarget == null) return;
        if (CameraFlight.phase != CameraFlight.Phase.NONE) return;

        float partial = (float) event.getPartialTick();
        float elapsed = (SWEEP_DURATION - sweepTicks) + partial;
        float in = Mth.m_14036_(elapsed / EASE_TICKS, 0f, 1f);
        float out = Mth.m_14036_((sweepTicks - partial) / EASE_TICKS, 0f, 1f);
        // in rises to 1 over the first 5 ticks, and out falls over the last 5, so their minimum
        // holds at 1 in between. With sweepTicks 2 and partial 0, out is 0.4 and the smoothstep
        // gives k = 0.352.
        float k = Math.min(in, out);
        k = k * k * (3f - 2f * k); // smoothstep: ease in, hold, ease out

        // At peak the FOV is multiplied by 0.85, so 70 becomes 59.5. With k = 0.352 it shrinks by
        // about 5.3%.
        event.setFOV(event.getFOV() * (1.0 - ZOOM_STRENGTH * k));
    }

    private static float[] yawPitchTo(Vec3 from, Vec3 to) {
        Vec3 d = to.m_82546_(from);
        double horiz = Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_);
        // Yaw 0 faces +z and yaw 90 faces -x. Pitch is positive when the target is below the eye,
        // so a point straight down gives 90.
        float yaw = (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.atan2(d.f_82480_, horiz));
        return new float[]{yaw, pitch};
    }

    private static float lerpAngle(float a, float b, float t) {
        // Wraps the difference into [-180, 180). From 350 to 10 this gives +20, not -340.
        float diff = ((b - a) % 360f + 540f) % 360f - 180f;
        return a + diff * t;
    }
}

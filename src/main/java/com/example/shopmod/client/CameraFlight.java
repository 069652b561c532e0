/*
 * Moves the camera from the player's eyes to a point in front of a shop computer and back, over 20
 * ticks each way. startIn records the start and end poses, hides the HUD and plays sounds. onTick
 * advances progress: ending the flight in opens ShopScreen.pendingShopScreen, and ending the
 * flight out closes the screen and restores the HUD. startOut turns the recorded endPos and end
 * angles into its new start, so it follows a flight in. onCameraSetup places the camera each frame
 * by smoothstep interpolation, and other camera handlers check phase to stay out of its way.
 */
package com.example.shopmod.client;

import com.example.shopmod.block.ShopComputerBlock;
import com.example.shopmod.client.screen.ShopScreen;

import java.lang.reflect.Method;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CameraFlight {
    public enum Phase { NONE, IN, OUT }

    /**
     * NONE means idle. Any other value means this class owns the camera, and BroomSweepState reads
     * it to step aside.
     */
    public static Phase phase = Phase.NONE;
    public static int progress = 0;
    /**
     * Set by startIn and cleared when the flight out ends; startOut returns early while it is
     * null.
     */
    public static BlockPos target;

    public static Vec3 startPos, endPos;
    public static float startYaw, endYaw, startPitch, endPitch;

    private static final int DURATION = 20; // 1s
    /**
     * The distance in blocks from the computer's centre, along its facing, where the flight in
     * stops.
     */
    private static final double STOP_DISTANCE = 1.25;

    public static void startIn(BlockPos computerPos) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        BlockState state = mc.f_91073_.m_8055_(computerPos);
        // Read from the block's facing property when present; a block without that property falls
        // back to north.
        Direction facing = state.m_61138_(ShopComputerBlock.f_54117_)
                ? state.m_61143_(ShopComputerBlock.f_54117_) : Direction.NORTH;

        target = computerPos;
        startPos = mc.f_91074_.m_20299_(1.0F);

        Vec3 direction = Vec3.m_82528_(facing.m_122436_());
        // For a computer at (10, 64, 10) facing north, the end point is (10.5, 64.55, 9.25).
        endPos = Vec3.m_82512_(computerPos)
                .m_82549_(direction.m_82490_(STOP_DISTANCE))
                .m_82520_(0, 0.05, 0);

        startYaw = mc.f_91074_.m_146908_();
        startPitch = mc.f_91074_.m_146909_();
        // face the computer, looking level
        endYaw = facing.m_122424_().m_122435_();
        endPitch = 0.0F;

        phase = Phase.IN;
        progress = 0;

        // hide the HUD and play the flight sounds
        HudHider.enable();
        mc.f_91073_.m_245747_(computerPos, SoundEvents.f_11736_,
                SoundSource.BLOCKS, 0.6F, 1.5F, false);
        mc.f_91073_.m_245747_(computerPos, SoundEvents.f_12216_.m_203334_(),
                SoundSource.BLOCKS, 0.5F, 0.7F, false);
    }

    public static void startOut() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || target == null) return;

        // fly back from the computer to the player's eyes
        Vec3 cur = endPos; // end point of the flight in
        // The return point is the player's eye position when startOut is called, not where the
        // flight in began.
        endPos = mc.f_91074_.m_20299_(1.0F);
        startPos = cur;

        float curYaw = endYaw, curPitch = endPitch;
        endYaw = mc.f_91074_.m_146908_();
        endPitch = mc.f_91074_.m_146909_();
        // the old end angles become the new start angles
        startYaw = curYaw;
        startPitch = curPitch;

        phase = Phase.OUT;
        progress = 0;

        mc.f_91073_.m_245747_(target, SoundEvents.f_11738_,
                SoundSource.BLOCKS, 0.5F, 1.4F, false);
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (phase == Phase.NONE) return;

        Minecraft mc = Minecraft.m_91087_();
        Level level = mc.f_91073_;
        if (level == null) return;

        // Progress counts once per tick. When it reaches DURATION the phase ends, and the flight
        // in then opens the screen it left pending.
        progress++;
        if (progress >= DURATION) {
            if (phase == Phase.IN) {
                mc.m_91152_(ShopScreen.pendingShopScreen);
                // Cleared after opening so a later flight cannot show the same screen again.
                ShopScreen.pendingShopScreen = null;
                phase = Phase.NONE;
            } else if (phase == Phase.OUT) {
                phase = Phase.NONE;
                target = null;
                // Closes whatever screen is open as the camera lands.
                mc.m_91152_(null);
                HudHider.disable(); // GUI + hotbar return as we land
            }
        }
    }

    // Cached reflection to set camera position (Camera's position setter is not public)
    private static Method SET_POS;
    /**
     * Scans Camera's declared methods for the first one whose only parameter is a Vec3 and caches
     * it. If none matches, the position is left alone but the angles are still set. Any failure is
     * printed and swallowed, so rendering goes on.
     */
    private static void camSetPos(Camera cam, Vec3 pos) {
        try {
            if (SET_POS == null) {
                for (Method m : Camera.class.getDeclaredMethods()) {
                    Class<?>[] p = m.getParameterTypes();
                    if (p.length == 1 && p[0] == Vec3.class) { SET_POS = m; SET_POS.setAccessible(true); break; }
                }
            }
            if (SET_POS != null) SET_POS.invoke(cam, pos);
        } catch (Throwable t) { t.printStackTrace(); }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onCameraSetup(ViewportEvent.ComputeCameraAngles event) {
        if (phase == Phase.NONE) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        float partial = (float) event.getPartialTick();
        // With progress 10 and partial 0.5, t is 0.525 and s is about 0.537. The clamp holds the
        // last frame at the end pose.
        float t = (progress + partial) / DURATION;
        if (t < 0f) t = 0f;
        if (t > 1f) t = 1f;
        float s = t * t * (3f - 2f * t); // smoothstep ease-in/out

        // Move the actual camera (not just the view-entity offset).
        Vec3 eye = mc.f_91074_.m_20299_((float) event.getPartialTick());
        Vec3 cur = startPos.m_165921_(endPos, s);
        // The camera is moved by the gap between the flight point and the player's eye, added to
        // its own current position, so the result sits on the flight path.
        Vec3 delta = cur.m_82546_(eye);
        Camera cam = event.getCamera();
        camSetPos(cam, cam.m_90583_().m_82549_(delta));
        // The same short-way yaw blend as in the sweep camera. Pitch blends directly, since it
        // does not wrap.
        event.setYaw(lerpAngle(startYaw, endYaw, s));
        event.setPitch(startPitch + (endPitch - startPitch) * s);
    }

    private static float lerpAngle(float a, float b, float t) {
        // Wraps the difference into [-180, 180), so a turn from 170 to -170 is +20 degrees.
        float diff = ((b - a) % 360f + 540f) % 360f - 180f;
        return a + diff * t;
    }
}

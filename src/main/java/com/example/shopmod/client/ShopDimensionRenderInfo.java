package com.example.shopmod.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Sky, fog, clouds and weather for the shop dimension. Sky color comes from the synced day counter
 * and the world time.
 */
public class ShopDimensionRenderInfo extends DimensionSpecialEffects {

    // Sky colors — light-grey day, black night, orange from day 7 on.
    private static final float DAY_R  = 198f / 255f, DAY_G  = 198f / 255f, DAY_B  = 198f / 255f;
    private static final float NIGHT_R = 0f, NIGHT_G = 0f, NIGHT_B = 0f;

    public static final float ORANGE_R = 1.0f, ORANGE_G = 0.4f, ORANGE_B = 0.06f;

    public ShopDimensionRenderInfo() {
        super(Float.NaN, false, DimensionSpecialEffects.SkyType.NONE, false, false);
    }

    /** Fog color is passed through unchanged. */
    @Override
    public Vec3 m_5927_(Vec3 fogColor, float brightness) {
        return fogColor;
    }

    /** No thick fog at any position. */
    @Override
    public boolean m_5781_(int blockX, int blockY) { return false; }

    /**
     * Fill the sky by clearing the color buffer with the computed sky color.
     */
    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick,
                              PoseStack poseStack, Camera camera,
                              Matrix4f projectionMatrix, boolean isFoggy,
                              Runnable setupFog) {
        // Returning true tells Forge the sky was drawn here, so the vanilla sky is skipped.
        float[] col = computeSkyColor(level, partialTick);
        RenderSystem.clearColor(col[0], col[1], col[2], 1.0f);
        // Only the color buffer is cleared. Depth is left alone, so world geometry still sorts
        // correctly on top.
        RenderSystem.clear(16384, Minecraft.f_91002_); // GL_COLOR_BUFFER_BIT
        return true;
    }

    public static boolean orangeStage() {
        // Orange sky from day 7 onward.
        return ShopDayClient.currentDay >= 7;
    }

    /** Current sky color {R,G,B} derived from world daytime progress. */
    public static float[] computeSkyColor(ClientLevel level, float partialTick) {
        // From day 7 on, the orange sky replaces the day/night blend completely, whatever the
        // time.
        if (orangeStage()) return new float[]{ORANGE_R, ORANGE_G, ORANGE_B};
        float day = computeDaylight(level, partialTick);
        // Linear blend from night to day. Example: day 0.5 gives 99/255 per channel.
        float r = NIGHT_R + day * (DAY_R - NIGHT_R);
        float g = NIGHT_G + day * (DAY_G - NIGHT_G);
        float b = NIGHT_B + day * (DAY_B - NIGHT_B);
        return new float[]{r, g, b};
    }

    /** Daylight factor 0=night, 1=full day. Follows the normal day/night cycle. */
    public static float computeDaylight(ClientLevel level, float partialTick) {
        double raw = level.m_46468_() + partialTick;
        // The modulo can return a negative value for a negative input, so it is shifted back into
        // 0..24000.
        double t = raw % 24000.0; if (t < 0) t += 24000.0;
        float f;
        // Ramps up over the first quarter, stays at 1, ramps down over the third quarter, then
        // stays at 0. Example: t=1500 gives f=0.25, and smoothstep gives 0.15625.
        if      (t < 6000.0)  f = (float)(t / 6000.0);
        else if (t < 12000.0) f = 1.0f;
        else if (t < 18000.0) f = 1.0f - (float)((t - 12000.0) / 6000.0);
        else                  f = 0.0f;
        f = Mth.m_14036_(f, 0.0f, 1.0f);
        return f * f * (3.0f - 2.0f * f); // smoothstep
    }

    /** Disable clouds. */
    @Override
    public boolean renderClouds(ClientLevel level, int ticks, float partialTick,
                                 PoseStack poseStack, double camX, double camY,
                                 double camZ, Matrix4f projectionMatrix) {
        return true; // skip clouds
    }

    /** Disable rain/snow in shop dimension. */
    @Override
    public boolean renderSnowAndRain(ClientLevel level, int ticks, float partialTick,
                                      LightTexture lightTexture, double camX,
                                      double camY, double camZ) {
        return true; // skip rain/snow
    }

    /** No sunrise/sunset colors. */
    @Override public float[] m_7518_(float timeOfDay, float partialTicks) { return null; }
}

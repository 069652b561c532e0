/*
 * Client sky effects for the warehouse dimension. The sky pass only clears the colour buffer to
 * opaque white, the cloud pass draws nothing, the fog colour is passed through unchanged and there
 * is no sunrise colour.
 */
package com.example.shopmod.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** Warehouse sky: bright white, matching its white fog (see {@link AlphaFogHandler}); no clouds. */
public class WarehouseRenderInfo extends DimensionSpecialEffects {

    public WarehouseRenderInfo() {
        // Float.NaN as the cloud height, the value vanilla uses for dimensions without clouds.
        super(Float.NaN, false, DimensionSpecialEffects.SkyType.NONE, true, false);
    }

    @Override
    public Vec3 m_5927_(Vec3 fogColor, float brightness) {
        // Returns the incoming fog colour and ignores brightness, so the fog is not darkened.
        return fogColor;
    }

    @Override
    public boolean m_5781_(int blockX, int blockY) { return false; }

    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick, PoseStack poseStack, Camera camera,
                             Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) {
        // Clearing to white and returning true takes the place of the whole vanilla sky pass.
        RenderSystem.clearColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.clear(16384, Minecraft.f_91002_); // GL_COLOR_BUFFER_BIT
        return true;
    }

    @Override
    public boolean renderClouds(ClientLevel level, int ticks, float partialTick, PoseStack poseStack,
                                double camX, double camY, double camZ, Matrix4f projectionMatrix) {
        // Returning true without drawing anything means no clouds are rendered.
        return true;
    }

    @Override public float[] m_7518_(float timeOfDay, float partialTicks) { return null; }
}

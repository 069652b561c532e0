/*
 * Darkens the whole view while PowerOutageClient.powerOff is set and the player is in the shop
 * dimension, by drawing one black quad during level rendering.
 */
package com.example.shopmod.client;

import com.example.shopmod.dimension.ModDimensions;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Semi-transparent black fullscreen overlay drawn after particles during a
 * power outage in the shop dimension. The projection matrix is backed up and
 * restored around the quad.
 */
@Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PowerOutageOverlay {

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Only the AFTER_PARTICLES stage draws, so the quad is drawn once per frame, on top of the
        // world and particles.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        if (!PowerOutageClient.powerOff) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        if (!mc.f_91073_.m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) return;

        int w = mc.m_91268_().m_85441_();
        int h = mc.m_91268_().m_85442_();

        // With the depth test off, the quad covers all world geometry whatever its depth.
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);

        // Set up a 2D orthographic projection for the fullscreen quad.
        Matrix4f mat = new Matrix4f().setOrtho(0, w, h, 0, -1000, 1000);
        // The backup is needed because the level render after this stage still needs its own
        // projection. The restore below puts it back before returning.
        RenderSystem.backupProjectionMatrix();
        RenderSystem.setProjectionMatrix(mat, VertexSorting.f_276633_);

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // Shared alpha of all four vertices; with the default blend about 27% of the scene colour
        // still shows through.
        float a = 0.73333335f;
        // The corners run from bottom-left to top-left in the projection above, where y grows
        // downward from 0 to h.
        buf.m_5483_(0, h, 0).m_85950_(0f, 0f, 0f, a).m_5752_();
        buf.m_5483_(w, h, 0).m_85950_(0f, 0f, 0f, a).m_5752_();
        buf.m_5483_(w, 0, 0).m_85950_(0f, 0f, 0f, a).m_5752_();
        buf.m_5483_(0, 0, 0).m_85950_(0f, 0f, 0f, a).m_5752_();
        tess.m_85914_();

        RenderSystem.restoreProjectionMatrix();
        // This turns off the blending enabled above and turns the depth test back on for the
        // stages that follow.
        RenderSystem.disableBlend();
        RenderSystem.enableDepthTest();
    }
}

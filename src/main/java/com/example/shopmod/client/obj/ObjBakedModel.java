package com.example.shopmod.client.obj;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * A parsed {@link ObjModel} baked once into an object-space vertex buffer, then
 * drawn under the current pose with a texture.
 */
public final class ObjBakedModel implements AutoCloseable {

    private final ObjModel model;
    private BufferBuilder baked;

    /**
     * The vertices are written once here, in object space, full-bright. Placement comes only from
     * the pose passed to render.
     */
    public ObjBakedModel(ObjModel model) {
        this.model = model;
        this.baked = new BufferBuilder(256);
        // The mode and format must be set before emitObjectSpace writes into the buffer.
        this.baked.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85812_);
        model.emitObjectSpace(baked, LightTexture.f_173040_, OverlayTexture.f_118083_);
    }

    /** Draws every triangle of the model under the pose, full-bright, with the texture. */
    public void render(PoseStack ps, ResourceLocation texture) {
        // After close(), or for a model with no geometry, this draws nothing.
        if (baked == null || model.isEmpty()) return;
        // Goes through the shared buffer source with a render type per texture. A white, opaque
        // tint leaves the texture's colours unchanged.
        model.render(ps, Minecraft.m_91087_().m_91269_().m_110104_().m_6299_(RenderType.m_110458_(texture)),
                LightTexture.f_173040_, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
    }

    @Override
    public void close() {
        // Dropping the buffer is the only thing close does. From then on render returns at once.
        baked = null;
    }
}

/*
 * Supplies a fixed OBJ mesh, texture and a scale of 10 to the shared OBJ entity renderer, and
 * tumbles the house about a point 3 units above its origin on three axes, each turning at its own
 * rate from a phase derived from the entity id.
 */
package com.example.shopmod.client.renderer;

import com.example.shopmod.client.obj.ObjEntityRenderer;
import com.example.shopmod.entity.FloatingHouseEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/** Renders the floating house OBJ entity, slowly tumbling. */
public final class FloatingHouseRenderer extends ObjEntityRenderer<FloatingHouseEntity> {

    public static final ResourceLocation MODEL =
            new ResourceLocation("shopmod", "models/obj/floating_house.obj");
    public static final ResourceLocation TEXTURE =
            new ResourceLocation("shopmod", "textures/entity/floating_house.png");

    public FloatingHouseRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0f; // no shadow
    }

    @Override
    protected ResourceLocation getModelLocation(FloatingHouseEntity entity) {
        return MODEL;
    }

    @Override
    public ResourceLocation m_5478_(FloatingHouseEntity entity) {
        return TEXTURE;
    }

    @Override
    protected float getScale(FloatingHouseEntity entity) {
        return 10.0f;
    }

    @Override
    protected void setupRotations(FloatingHouseEntity entity, PoseStack stack, float partialTick) {
        // Time in ticks; adding partialTick keeps the spin smooth between ticks.
        float t = entity.f_19797_ + partialTick;
        // per-entity phase offsets so multiple houses don't rotate in lockstep
        int id = entity.m_19879_();
        // Example: id 3 gives phases 149.1°, 339.9° and 213.3° for X, Y and Z.
        float phaseX = (id * 49.7f) % 360f;
        float phaseY = (id * 113.3f) % 360f;
        float phaseZ = (id * 71.1f) % 360f;
        stack.m_252880_(0.0f, 3.0f, 0.0f); // pivot 3 units up
        // Rates are degrees per tick, so one full Y turn takes about 857 ticks; Y is applied
        // first, then X, then Z, and changing that order changes the tumble.
        stack.m_252781_(Axis.f_252436_.m_252977_(phaseY + t * 0.42f)); // +Y
        stack.m_252781_(Axis.f_252529_.m_252977_(phaseX + t * 0.31f)); // +X
        stack.m_252781_(Axis.f_252403_.m_252977_(phaseZ + t * 0.24f)); // +Z
        // Undoing the lift makes the rotations pivot about (0, 3, 0) instead of the origin.
        stack.m_252880_(0.0f, -3.0f, 0.0f);
    }
}

/*
 * Base renderer for entities drawn as one OBJ model. Subclasses choose the model location and can
 * change the scale. Each frame the model is scaled, turned to the entity's interpolated yaw and
 * rendered through ObjModelCache inside its own push/pop, before the base renderer runs.
 */
package com.example.shopmod.client.obj;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/** Draws an entity as a single OBJ model from {@link ObjModelCache}, scaled and turned to the entity's yaw. */
public abstract class ObjEntityRenderer<T extends Entity> extends EntityRenderer<T> {

    protected ObjEntityRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    protected abstract ResourceLocation getModelLocation(T entity);

    /**
     * Default 1, so the model is drawn at the size given in its file.
     */
    protected float getScale(T entity) {
        return 1.0f;
    }

    /** Faces the entity's (interpolated) yaw. */
    protected void setupRotations(T entity, PoseStack poseStack, float partialTick) {
        // The yaw is blended between its previous and current value by partialTick and negated
        // before the rotation about Y, so the turn stays smooth between ticks.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-Mth.m_14189_(partialTick, entity.f_19859_, entity.m_146908_())));
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack ps,
                        MultiBufferSource buffers, int packedLight) {
        ps.m_85836_();
        float s = getScale(entity);
        // The scale is uniform, so applying it before the rotation gives the same result as after.
        ps.m_85841_(s, s, s);
        setupRotations(entity, ps, partialTick);
        ObjModelCache.getBaked(getModelLocation(entity)).render(ps, m_5478_(entity));
        // Popped before the super call, so the base rendering gets the stack without this scale
        // and rotation.
        ps.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, ps, buffers, packedLight);
    }
}

package com.example.shopmod.client.renderer;

import com.example.shopmod.client.obj.ObjEntityRenderer;
import com.example.shopmod.entity.FlyingTreeEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders a rotating OBJ tree entity.
 */
public class FlyingTreeRenderer extends ObjEntityRenderer<FlyingTreeEntity> {

    public static final ResourceLocation MODEL =
            new ResourceLocation("shopmod", "models/obj/mc_tree.obj");
    public static final ResourceLocation TEXTURE =
            new ResourceLocation("shopmod", "textures/entity/mc_tree.png");

    /** Half-height of the tree mesh (model space) — pivot sits at the mesh center. */
    private static final float HALF_H = 3.0f;

    /** Multi-axis tumble rates (deg/tick). */
    private static final float SPIN_X = 6.5f;
    /**
     * Y at 9 degrees per tick is one turn every 40 ticks, or every 250 ticks when slowed by 0.16.
     */
    private static final float SPIN_Y = 9.0f;
    private static final float SPIN_Z = 4.3f;

    public FlyingTreeRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.0f; // no shadow
    }

    @Override
    protected ResourceLocation getModelLocation(FlyingTreeEntity entity) {
        return MODEL;
    }

    @Override
    public ResourceLocation m_5478_(FlyingTreeEntity entity) {
        return TEXTURE;
    }

    @Override
    protected void setupRotations(FlyingTreeEntity entity, PoseStack poseStack, float partialTick) {
        // Floating display mode: the same multi-axis tumble, slowed ~6x.
        float t = (entity.f_19797_ + partialTick)
                * (entity.isFloatingDisplay() ? 0.16f : 1.0f);
        // per-entity phase offsets so multiple trees don't rotate in lockstep
        int id = entity.m_19879_();
        // Only t is slowed, not the phase. These are the house's constants, so a house and a tree
        // with the same id start in the same orientation.
        float phX = (id * 49.7f) % 360f;
        float phY = (id * 113.3f) % 360f;
        float phZ = (id * 71.1f) % 360f;
        // Pivot up to the mesh center, tumble on all three axes, pivot back.
        poseStack.m_252880_(0.0f, HALF_H, 0.0f);
        // The Y, X, Z order sits between the pivot pair; changing it changes the tumble path.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(phY + t * SPIN_Y));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(phX + t * SPIN_X));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(phZ + t * SPIN_Z));
        poseStack.m_252880_(0.0f, -HALF_H, 0.0f);
    }
}

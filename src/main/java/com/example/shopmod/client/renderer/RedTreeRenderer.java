package com.example.shopmod.client.renderer;

import com.example.shopmod.client.obj.ObjEntityRenderer;
import com.example.shopmod.entity.RedTreeEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * OBJ renderer for the red tree entity, sliding it out of / into the ground
 * while it emerges or sinks.
 *
 * <p>Texture is selected every frame from the observing player's distance:
 * far away the closed texture is shown, close up the open one.
 */
public class RedTreeRenderer extends ObjEntityRenderer<RedTreeEntity> {

    public static final ResourceLocation MODEL = new ResourceLocation(
            "shopmod", "models/obj/red_tree.obj");
    /** Texture used when the player is far away. */
    public static final ResourceLocation TEX_CLOSED = new ResourceLocation(
            "shopmod", "textures/entity/red_tree_closed.png");
    /** Texture used when the player is close. */
    public static final ResourceLocation TEX_OPEN = new ResourceLocation(
            "shopmod", "textures/entity/red_tree_open.png");

    /** Squared distance (4.8 blocks) within which the open texture is used. */
    private static final double OPEN_DIST_SQ = 23.04;
    private static final float SCALE = 1.5f;

    public RedTreeRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.75f;
    }

    @Override
    protected float getScale(RedTreeEntity entity) {
        return SCALE;
    }

    @Override
    protected void setupRotations(RedTreeEntity entity, PoseStack poseStack, float partialTick) {
        super.setupRotations(entity, poseStack, partialTick);
        int sink = entity.getSinkTicks();
        int emerge = entity.getEmergeTicks();
        // Emerging starts 3.8 below and eases up over 42 ticks while the shake fades. At 21 ticks,
        // t = 0.5 and the offset is -2.85.
        if (emerge >= 0) {
            float t = Math.min(1.0f, (emerge + partialTick) / 42.0f);
            float shake = (float) Math.sin((emerge + partialTick) * 2.8f) * 0.045f * (1.0f - t);
            poseStack.m_252880_(shake, -3.8f * (1.0f - t * t), -shake);
        }
        // Sinking accelerates down to -3.8 at 34 ticks, with the shake only halving. At 17 ticks
        // the offset is -0.95. If both counters are active, the offsets add.
        if (sink > 0) {
            float t = Math.min(1.0f, (sink + partialTick) / 34.0f);
            float shake = (float) Math.sin((sink + partialTick) * 3.7f) * 0.055f * (1.0f - t * 0.5f);
            poseStack.m_252880_(shake, -3.8f * t * t, -shake * 0.65f);
        }
    }

    @Override
    protected ResourceLocation getModelLocation(RedTreeEntity entity) {
        return MODEL;
    }

    @Override
    public ResourceLocation m_5478_(RedTreeEntity entity) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // No local player means closed. At exactly 4.8 blocks the open texture is still used,
        // since the test is strict.
        if (player == null || player.m_20280_(entity) > OPEN_DIST_SQ) {
            return TEX_CLOSED;
        }
        return TEX_OPEN;
    }
}

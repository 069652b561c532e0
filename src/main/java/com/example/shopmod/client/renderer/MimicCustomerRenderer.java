/*
 * Draws the mimic through the regular customer renderer until it is revealed, then as a cached OBJ
 * model that jitters along all three axes and sways in yaw. The jitter amplitude is larger when
 * the entity is a void manifestation.
 */
package com.example.shopmod.client.renderer;

import com.example.shopmod.client.obj.ObjModelCache;
import com.example.shopmod.entity.MimicCustomerEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public final class MimicCustomerRenderer extends EntityRenderer<MimicCustomerEntity> {
    public static final ResourceLocation MODEL = new ResourceLocation("shopmod", "models/obj/mimic_customer.obj");
    public static final ResourceLocation TEXTURE = new ResourceLocation("shopmod", "textures/entity/mimic_customer.png");

    private final CustomerCodeRenderer disguise;

    public MimicCustomerRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.disguise = new CustomerCodeRenderer(context);
        this.f_114477_ = 0.55f;
    }

    @Override
    public void m_7392_(MimicCustomerEntity entity, float yaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
        // The early return also skips this class's own super call; the disguise renderer handles
        // the whole frame.
        if (!entity.isRevealed()) {
            disguise.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
            return;
        }
        double time = entity.f_19797_ + partialTick;
        poseStack.m_85836_();
        float strength = entity.isVoidManifestation() ? 0.09f : 0.065f;
        // Each axis uses a different frequency so the jitter does not settle into a simple loop;
        // vertical amplitude is 0.55 of the horizontal one.
        poseStack.m_85837_(Math.sin(time * 2.31) * strength, Math.sin(time * 3.77) * strength * 0.55,
                Math.cos(time * 2.83) * strength);
        // Model yaw is 270 minus the entity yaw plus a sway of up to 3.2 degrees; an entity yaw of
        // 0 gives 270.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0f - entity.m_146908_() + 90.0f + (float) Math.sin(time * 1.91) * 3.2f));
        ObjModelCache.getBaked(MODEL).render(poseStack, TEXTURE);
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(MimicCustomerEntity entity) {
        return TEXTURE;
    }
}

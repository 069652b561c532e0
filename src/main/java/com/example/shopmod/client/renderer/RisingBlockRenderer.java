/*
 * Renders the entity's block state with the block renderer, spinning it about a vertical axis at a
 * speed derived from the entity id. Block states whose render shape is not MODEL are not drawn at
 * all.
 */
package com.example.shopmod.client.renderer;

import com.example.shopmod.entity.RisingBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws the {@link RisingBlockEntity}'s own BlockState directly (via the block
 * renderer), spinning about its vertical axis at a per-entity speed.
 */
public class RisingBlockRenderer extends EntityRenderer<RisingBlockEntity> {

    public RisingBlockRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0f;
    }

    @Override
    public ResourceLocation m_5478_(RisingBlockEntity entity) {
        return InventoryMenu.f_39692_;
    }

    @Override
    public void m_7392_(RisingBlockEntity e, float entityYaw, float partialTick,
                       PoseStack ps, MultiBufferSource buffers, int packedLight) {
        BlockState state = e.getBlockState();
        // This return also skips the super call, so nothing else is drawn for such blocks.
        if (state.m_60799_() != RenderShape.MODEL) {
            return;
        }
        // For non-negative ids, id % 7 falls in 0..6, giving spin from -1.8 to 1.8 per tick; id 10
        // gives 3, so 0 and no spin, and id 12 gives 5, so 1.2.
        float spin = (e.m_19879_() % 7 - 3) * 0.6f;
        ps.m_85836_();
        // The three translations net to a rotation about (0, 0.5, 0) with the block's corner at
        // (-0.5, 0, -0.5), so the block is centred horizontally on the entity and turns about its
        // own middle.
        ps.m_85837_(-0.5, 0.0, -0.5);
        ps.m_85837_(0.5, 0.5, 0.5);
        ps.m_252781_(Axis.f_252436_.m_252977_((e.f_19797_ + partialTick) * spin));
        ps.m_85837_(-0.5, -0.5, -0.5);
        Minecraft.m_91087_().m_91289_()
                .m_110912_(state, ps, buffers, packedLight,
                        OverlayTexture.f_118083_);
        ps.m_85849_();
        super.m_7392_(e, entityYaw, partialTick, ps, buffers, packedLight);
    }
}

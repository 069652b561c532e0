/*
 * Draws shelf block entities through GeckoLib, then draws their products as item models. Landed
 * products come from the landedProducts list, with coordinates stored on each entry and a size
 * scaled by a bounce factor sampled at the partial tick. Flying products come from flyingProducts,
 * with position and spin sampled at the same partial tick. Both pass through one helper that
 * offsets from the block, scales, optionally spins and draws an item in the FIXED display context.
 */
package com.example.shopmod.client.geckolib.renderer;

import com.example.shopmod.blockentity.ShelfBlockEntity;
import com.example.shopmod.client.geckolib.model.ShelfGeoModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.renderer.GeoBlockEntityRenderer;

/**
 * Renderer for the shelf.  Draws the shelf model, then two item
 * layers per BE:
 * <ol>
 *   <li>{@link ShelfBlockEntity.LandedProduct}s in their current
 *       bounce scale;</li>
 *   <li>{@link ShelfBlockEntity.FlyingProduct}s at their current
 *       position and rotation.</li>
 * </ol>
 */
public class ShelfGeoRenderer extends GeoBlockEntityRenderer<ShelfBlockEntity> {

    /** Scale for in-flight / landed products. */
    private static final float ITEM_SCALE = 0.2925f;

    public ShelfGeoRenderer(BlockEntityRendererProvider.Context ctx) {
        super(ctx, new ShelfGeoModel());
    }

    @Override
    public void m_6922_(ShelfBlockEntity be, float partialTick,
                        PoseStack ps, MultiBufferSource buffers, int packedLight,
                        int packedOverlay) {
        // Draws the shelf model first.
        super.m_6922_(be, partialTick, ps, buffers, packedLight, packedOverlay);

        Minecraft mc = Minecraft.m_91087_();
        ItemRenderer ir = mc.m_91291_();
        Level level = be.m_58904_();
        BlockPos pos = be.m_58899_();

        // lp.x, lp.y and lp.z are world coordinates, and the matching block position component is
        // subtracted from each. With ITEM_SCALE 0.2925, a bounce factor of 1.2 draws the item at
        // 0.351.
        for (ShelfBlockEntity.LandedProduct lp : be.landedProducts) {
            float s = ITEM_SCALE * lp.getBounceScale(partialTick);
            renderProduct(ir, level, lp.productType.getDisplayItem(),
                    ps, buffers, packedLight, packedOverlay,
                    lp.x - pos.m_123341_(),
                    lp.y - pos.m_123342_(),
                    lp.z - pos.m_123343_(),
                    s, 0f);
        }

        for (ShelfBlockEntity.FlyingProduct fp : be.flyingProducts) {
            // Position and spin are sampled at the same partial tick, so they stay in step.
            double[] p = fp.getPosition(partialTick);
            float rot = fp.getRotation(partialTick);
            renderProduct(ir, level, fp.productType.getDisplayItem(),
                    ps, buffers, packedLight, packedOverlay,
                    p[0] - pos.m_123341_(),
                    p[1] - pos.m_123342_(),
                    p[2] - pos.m_123343_(),
                    ITEM_SCALE, rot);
        }
    }

    private void renderProduct(ItemRenderer ir, Level level, ItemStack stack,
                               PoseStack ps, MultiBufferSource buffers,
                               int light, int overlay,
                               double rx, double ry, double rz,
                               float scale, float spinDeg) {
        // Returning before the push leaves the pose stack untouched for empty display items.
        if (stack.m_41619_()) return;
        ps.m_85836_();
        ps.m_85837_(rx, ry, rz);
        ps.m_85841_(scale, scale, scale);
        // Landed products always pass a spin of exactly 0, which skips the rotation call. Any
        // other value turns the item by that many degrees about axis f_252436_.
        if (spinDeg != 0f) {
            ps.m_252781_(Axis.f_252436_.m_252977_(spinDeg));
        }
        ir.m_269128_(stack, ItemDisplayContext.FIXED,
                light, overlay, ps, buffers, level, 0);
        ps.m_85849_();
    }
}

/*
 * Draws a cashier belt with GeckoLib, then overlays item models for the products it carries.
 * Products resting on the belt come from the block entity's product list and per-slot positions.
 * Products in flight come from its flyingProducts list and are sampled at the partial tick. Both
 * kinds pass through one helper that places a scaled item at a world position made relative to the
 * block.
 */
package com.example.shopmod.client.geckolib.renderer;

import com.example.shopmod.ProductType;
import com.example.shopmod.blockentity.CashierBeltBlockEntity;
import com.example.shopmod.client.geckolib.model.CashierBeltGeoModel;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.renderer.GeoBlockEntityRenderer;

public class CashierBeltGeoRenderer extends GeoBlockEntityRenderer<CashierBeltBlockEntity> {

    /**
     * Uniform item size on all three axes, as a fraction of a full item model.
     */
    private static final float ITEM_SCALE = 0.26f;

    public CashierBeltGeoRenderer(BlockEntityRendererProvider.Context ctx) {
        super(ctx, new CashierBeltGeoModel());
    }

    @Override
    public void m_6922_(CashierBeltBlockEntity be, float partialTick,
                        PoseStack ps, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        super.m_6922_(be, partialTick, ps, buffers, packedLight, packedOverlay);
        Minecraft mc = Minecraft.m_91087_();
        ItemRenderer ir = mc.m_91291_();
        Level level = be.m_58904_();
        BlockPos pos = be.m_58899_();

        List<ProductType> products = be.getProducts();
        int visible = be.getVisibleProductCount();

        // Stops at the smaller of the visible count and the list length. With 5 visible and 3
        // products, only indices 0 to 2 are drawn, so a count larger than the list never indexes
        // past its end.
        for (int i = 0; i < visible && i < products.size(); i++) {
            // computeSlotPos returns world coordinates for slot i. Subtracting the matching block
            // position component from each gives the offset from the block.
            double[] p = be.computeSlotPos(i);
            renderProduct(ir, level, products.get(i).getDisplayItem(), ps, buffers,
                    packedLight, packedOverlay,
                    p[0] - pos.m_123341_(), p[1] - pos.m_123342_(), p[2] - pos.m_123343_());
        }

        for (CashierBeltBlockEntity.FlyingProduct fp : be.flyingProducts) {
            // The position is requested at the current partial tick, so it can change between game
            // ticks rather than only once per tick.
            double[] p = fp.getPosition(partialTick);
            renderProduct(ir, level, fp.productType.getDisplayItem(), ps, buffers,
                    packedLight, packedOverlay,
                    p[0] - pos.m_123341_(), p[1] - pos.m_123342_(), p[2] - pos.m_123343_());
        }
    }

    private void renderProduct(ItemRenderer ir, Level level, ItemStack stack,
                               PoseStack ps, MultiBufferSource buffers,
                               int light, int overlay,
                               double rx, double ry, double rz) {
        // Returning here, before anything is pushed onto the pose stack, leaves nothing to pop.
        if (stack.m_41619_()) return;
        ps.m_85836_();
        // Lifts the item by 0.13 + 0.005 = 0.135 of a block above the slot point.
        ps.m_85837_(rx, ry + 0.13f + 0.005, rz);
        ps.m_85841_(ITEM_SCALE, ITEM_SCALE, ITEM_SCALE);
        ir.m_269128_(stack, ItemDisplayContext.FIXED,
                light, overlay, ps, buffers, level, 0);
        ps.m_85849_();
    }
}

package com.example.shopmod.client.geckolib.model;

import com.example.shopmod.ProductType;
import com.example.shopmod.client.HeldBoxAnimationTracker;
import com.example.shopmod.item.BoxItem;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.model.GeoModel;

// ─── Коробка в руке игрока (предмет) ─────────────────────────────────────────

/** Модель коробки в руке/инвентаре. Тот же клип, что у мировой. */
public class BoxItemGeoModel extends GeoModel<ItemStack> {

    @Override
    public ResourceLocation getAnimationResource(ItemStack item) {
        return new ResourceLocation("shopmod", "animations/product_box.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(ItemStack item) {
        return new ResourceLocation("shopmod", "geo/product_box.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(ItemStack stack) {
        // Items that are not a BoxItem fall back to BREAD. textureFor ignores the type, so the
        // texture is the same either way.
        ProductType type = stack.m_41720_() instanceof BoxItem bi
                ? bi.getProductType() : ProductType.BREAD;
        return BoxGeoModel.textureFor(type);
    }

    @Override
    public String getAnimationName(ItemStack stack, float age) {
        // Та же логика, что у мировой коробки, но состояние — из стека
        // (BoxItem.isOpen) и HeldBoxAnimationTracker, а не из entity.
        boolean opening = BoxItem.isOpen(stack)
                || HeldBoxAnimationTracker.getProgress(stack) > 0.001f;
        return opening ? "product_box.opened" : "product_box.idle";
    }

    @Override
    public float getAnimationTime(ItemStack stack, float age) {
        // Время клипа крышки задаётся прогрессом из HeldBoxAnimationTracker.
        float partial = Minecraft.m_91087_().m_91296_();
        // Both progress values are looked up per stack in HeldBoxAnimationTracker; age is not
        // used.
        return Mth.m_14179_(
                partial,
                HeldBoxAnimationTracker.getProgressOld(stack),
                HeldBoxAnimationTracker.getProgress(stack));
    }

    @Override
    public boolean animationInDegrees() {
        return true;
    }
}

package com.example.shopmod.client.geckolib.model;

import com.example.shopmod.ProductType;
import com.example.shopmod.entity.ProductBoxEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.model.GeoModel;

// ─── Коробка (мировой энтити) ────────────────────────────────────────────────

/** Модель мировой коробки. */
public class BoxGeoModel extends GeoModel<ProductBoxEntity> {

    /**
     * Same animation and geo files as BoxItemGeoModel; renaming one means changing both.
     */
    @Override
    public ResourceLocation getAnimationResource(ProductBoxEntity e) {
        return new ResourceLocation("shopmod", "animations/product_box.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(ProductBoxEntity e) {
        return new ResourceLocation("shopmod", "geo/product_box.geo.json");
    }

    /** Все коробки, независимо от типа товара, получают общую текстуру product_box.png. */
    public static ResourceLocation textureFor(ProductType type) {
        // type is ignored, so every ProductType gets the same file. BoxItemGeoModel uses this too.
        return new ResourceLocation("shopmod", "textures/block/product_box.png");
    }

    @Override
    public ResourceLocation getTextureResource(ProductBoxEntity e) {
        return textureFor(e.getProductType());
    }

    @Override
    public String getAnimationName(ProductBoxEntity e, float age) {
        // «Открыта» или крышка ещё движется — играем opened, idle только в полном покое.
        boolean animating = e.isOpen()
                || e.openProgress > 0.001f
                || e.openProgressOld > 0.001f;
        return animating ? "product_box.opened" : "product_box.idle";
    }

    @Override
    public float getAnimationTime(ProductBoxEntity e, float age) {
        // Время клипа крышки задаётся прогрессом открытия.
        float partial = Minecraft.m_91087_().m_91296_();
        // Animation time comes from open progress rather than age, so the lid clip follows the
        // entity's state.
        return Mth.m_14179_(partial, e.openProgressOld, e.openProgress);
    }

    @Override
    public boolean animationInDegrees() {
        return true;  // углы в Blockbench задаём в градусах
    }
}

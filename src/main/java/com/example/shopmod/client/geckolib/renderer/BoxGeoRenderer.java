/*
 * Draws product box entities through GeckoLib with the BoxGeoModel resources. The model is kept
 * upright and enlarged by five percent, and the constructor sets the inherited field f_114477_ to
 * 0.3.
 */
package com.example.shopmod.client.geckolib.renderer;

import com.example.shopmod.client.geckolib.model.BoxGeoModel;
import com.example.shopmod.entity.ProductBoxEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class BoxGeoRenderer extends GeoEntityRenderer<ProductBoxEntity> {

    public BoxGeoRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new BoxGeoModel());
        this.f_114477_ = 0.3f;
    }

    @Override
    protected boolean uprightModel() {
        return true;
    }

    @Override
    protected float modelScale() {
        return 1.05f;
    }
}

/*
 * Returns fixed GeckoLib geometry, animation and texture paths for the cashier belt block entity,
 * whatever that block entity's state.
 */
package com.example.shopmod.client.geckolib.model;

import com.example.shopmod.blockentity.CashierBeltBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

// ─── Кассовая лента ──────────────────────────────────────────────────────────

public class CashierBeltGeoModel extends GeoModel<CashierBeltBlockEntity> {

    @Override
    public ResourceLocation getAnimationResource(CashierBeltBlockEntity be) {
        return new ResourceLocation("shopmod", "animations/cashier_belt.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(CashierBeltBlockEntity be) {
        return new ResourceLocation("shopmod", "geo/cashier_belt.geo.json");
    }

    /**
     * No animation name or time is overridden here, so those come from GeoModel itself.
     */
    @Override
    public ResourceLocation getTextureResource(CashierBeltBlockEntity be) {
        return new ResourceLocation("shopmod", "textures/block/cashier_belt.png");
    }
}

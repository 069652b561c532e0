/*
 * Returns fixed GeckoLib geometry, animation and texture paths for the shelf block entity,
 * whatever that block entity's state.
 */
package com.example.shopmod.client.geckolib.model;

import com.example.shopmod.blockentity.ShelfBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

// ─── Полка ───────────────────────────────────────────────────────────────────

public class ShelfGeoModel extends GeoModel<ShelfBlockEntity> {

    @Override
    public ResourceLocation getAnimationResource(ShelfBlockEntity be) {
        return new ResourceLocation("shopmod", "animations/shelf.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(ShelfBlockEntity be) {
        return new ResourceLocation("shopmod", "geo/shelf.geo.json");
    }

    /**
     * No animation name or time is overridden here, so those come from GeoModel itself.
     */
    @Override
    public ResourceLocation getTextureResource(ShelfBlockEntity be) {
        return new ResourceLocation("shopmod", "textures/block/shelf.png");
    }
}

/*
 * Returns fixed GeckoLib geometry, animation and texture paths for the radio block entity,
 * whatever that block entity's state.
 */
package com.example.shopmod.client.geckolib.model;

import com.example.shopmod.blockentity.RadioBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

// ─── Радио ───────────────────────────────────────────────────────────────────

/** Модель радио. */
public class RadioGeoModel extends GeoModel<RadioBlockEntity> {

    @Override
    public ResourceLocation getAnimationResource(RadioBlockEntity be) {
        return new ResourceLocation("shopmod", "animations/radio.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(RadioBlockEntity be) {
        return new ResourceLocation("shopmod", "geo/radio.geo.json");
    }

    /**
     * RadioItemGeoModel repeats these paths, so a change to one has to be copied to the other.
     */
    @Override
    public ResourceLocation getTextureResource(RadioBlockEntity be) {
        return new ResourceLocation("shopmod", "textures/block/radio.png");
    }
}

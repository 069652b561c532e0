/*
 * Supplies fixed GeckoLib geometry, animation and texture paths for the cash register block
 * entity; the block entity's state plays no part in which paths are returned.
 */
package com.example.shopmod.client.geckolib.model;

import com.example.shopmod.blockentity.CashRegisterBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

// ─── Касса ───────────────────────────────────────────────────────────────────

/** Модель кассы. */
public class CashRegisterGeoModel extends GeoModel<CashRegisterBlockEntity> {

    @Override
    public ResourceLocation getAnimationResource(CashRegisterBlockEntity be) {
        return new ResourceLocation("shopmod", "animations/cash_register.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(CashRegisterBlockEntity be) {
        return new ResourceLocation("shopmod", "geo/cash_register.geo.json");
    }

    /**
     * All three paths use the shopmod namespace and must match the resource files in those
     * folders.
     */
    @Override
    public ResourceLocation getTextureResource(CashRegisterBlockEntity be) {
        return new ResourceLocation("shopmod", "textures/block/cash_register.png");
    }
}

/*
 * Ties cash register block entities to GeckoLib's block-entity renderer, which does all the
 * drawing from the resources that CashRegisterGeoModel supplies.
 */
package com.example.shopmod.client.geckolib.renderer;

import com.example.shopmod.blockentity.CashRegisterBlockEntity;
import com.example.shopmod.client.geckolib.model.CashRegisterGeoModel;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockEntityRenderer;

public class CashRegisterGeoRenderer extends GeoBlockEntityRenderer<CashRegisterBlockEntity> {
    public CashRegisterGeoRenderer(BlockEntityRendererProvider.Context ctx) {
        super(ctx, new CashRegisterGeoModel());
    }
}

/*
 * Ties radio block entities to GeckoLib's block-entity renderer, with all resources taken from
 * RadioGeoModel.
 */
package com.example.shopmod.client.geckolib.renderer;

import com.example.shopmod.blockentity.RadioBlockEntity;
import com.example.shopmod.client.geckolib.model.RadioGeoModel;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockEntityRenderer;

public class RadioGeoRenderer extends GeoBlockEntityRenderer<RadioBlockEntity> {

    public RadioGeoRenderer(BlockEntityRendererProvider.Context ctx) {
        super(ctx, new RadioGeoModel());
    }
}

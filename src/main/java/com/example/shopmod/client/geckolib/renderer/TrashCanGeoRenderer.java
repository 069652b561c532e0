/*
 * Ties trash can block entities to GeckoLib's block-entity renderer, with all resources taken from
 * TrashCanGeoModel.
 */
package com.example.shopmod.client.geckolib.renderer;

import com.example.shopmod.blockentity.TrashCanBlockEntity;
import com.example.shopmod.client.geckolib.model.TrashCanGeoModel;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockEntityRenderer;

public class TrashCanGeoRenderer extends GeoBlockEntityRenderer<TrashCanBlockEntity> {
    public TrashCanGeoRenderer(BlockEntityRendererProvider.Context ctx) {
        super(ctx, new TrashCanGeoModel());
    }
}

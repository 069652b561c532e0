/*
 * Ties electrical panel block entities to GeckoLib's block-entity renderer, with all resources
 * taken from ElectricalPanelGeoModel.
 */
package com.example.shopmod.client.geckolib.renderer;

import com.example.shopmod.blockentity.ElectricalPanelBlockEntity;
import com.example.shopmod.client.geckolib.model.ElectricalPanelGeoModel;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockEntityRenderer;

public class ElectricalPanelGeoRenderer extends GeoBlockEntityRenderer<ElectricalPanelBlockEntity> {

    public ElectricalPanelGeoRenderer(BlockEntityRendererProvider.Context ctx) {
        super(ctx, new ElectricalPanelGeoModel());
    }
}

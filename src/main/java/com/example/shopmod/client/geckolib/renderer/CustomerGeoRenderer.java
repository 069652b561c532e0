/*
 * Draws customer entities through GeckoLib with the CustomerGeoModel resources, setting the
 * inherited field f_114477_ to 0.5 at construction.
 */
package com.example.shopmod.client.geckolib.renderer;

import com.example.shopmod.client.geckolib.model.CustomerGeoModel;
import com.example.shopmod.entity.CustomerEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class CustomerGeoRenderer extends GeoEntityRenderer<CustomerEntity> {
    public CustomerGeoRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new CustomerGeoModel());
        this.f_114477_ = 0.5f;
    }
}

/*
 * Maps every trash can block entity to the same trash_can geometry, texture and animation files in
 * the shopmod namespace. GeckoLib calls these getters while rendering, and none of them reads the
 * block entity, so all trash cans share one look and one animation file.
 */
package com.example.shopmod.client.geckolib.model;

import com.example.shopmod.blockentity.TrashCanBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class TrashCanGeoModel extends GeoModel<TrashCanBlockEntity> {
    @Override
    public ResourceLocation getAnimationResource(TrashCanBlockEntity animatable) {
        return new ResourceLocation("shopmod", "animations/trash_can.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(TrashCanBlockEntity animatable) {
        return new ResourceLocation("shopmod", "geo/trash_can.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(TrashCanBlockEntity animatable) {
        return new ResourceLocation("shopmod", "textures/block/trash_can.png");
    }
}

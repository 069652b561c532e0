/*
 * Points GeckoLib at the geometry, texture and animation files for drawing an item stack. Each
 * getter ignores the stack and returns one constant location in the shopmod namespace, so every
 * stack of the item looks and animates the same.
 */
package com.example.shopmod.client.geckolib.model;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.model.GeoModel;

public class ShopComputerItemGeoModel extends GeoModel<ItemStack> {
    @Override
    public ResourceLocation getAnimationResource(ItemStack stack) {
        return new ResourceLocation("shopmod", "animations/electrical_panel.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(ItemStack stack) {
        return new ResourceLocation("shopmod", "geo/shop_computer.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(ItemStack stack) {
        return new ResourceLocation("shopmod", "textures/block/shop_computer.png");
    }
}

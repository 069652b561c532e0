/*
 * Gives the radio item the same geometry, animation and texture paths as the placed radio block,
 * whatever the stack holds.
 */
package com.example.shopmod.client.geckolib.model;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.model.GeoModel;

// ─── Радио в инвентаре ───────────────────────────────────────────────────────

/** Предметная модель радио; использует ту же геометрию и текстуру, что и блок. */
public class RadioItemGeoModel extends GeoModel<ItemStack> {

    @Override
    public ResourceLocation getAnimationResource(ItemStack item) {
        return new ResourceLocation("shopmod", "animations/radio.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(ItemStack item) {
        return new ResourceLocation("shopmod", "geo/radio.geo.json");
    }

    /**
     * This is the block's texture path, reused so the held radio looks like the placed one.
     */
    @Override
    public ResourceLocation getTextureResource(ItemStack item) {
        return new ResourceLocation("shopmod", "textures/block/radio.png");
    }
}

/*
 * Gives the electrical panel item the same geometry, animation and texture paths as the placed
 * block, whatever the stack holds.
 */
package com.example.shopmod.client.geckolib.model;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.model.GeoModel;

// ─── Щит в инвентаре ─────────────────────────────────────────────────────────

/** Предметная модель щита; использует ту же геометрию и текстуру, что и блок. */
public class ElectricalPanelItemGeoModel extends GeoModel<ItemStack> {

    @Override
    public ResourceLocation getAnimationResource(ItemStack item) {
        return new ResourceLocation("shopmod", "animations/electrical_panel.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(ItemStack item) {
        return new ResourceLocation("shopmod", "geo/electrical_panel.geo.json");
    }

    /**
     * The texture comes from the block folder, not an item folder, because the block's texture is
     * reused as it is.
     */
    @Override
    public ResourceLocation getTextureResource(ItemStack item) {
        return new ResourceLocation("shopmod", "textures/block/electrical_panel.png");
    }
}

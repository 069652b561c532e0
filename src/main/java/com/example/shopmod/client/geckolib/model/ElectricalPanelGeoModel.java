/*
 * Returns fixed GeckoLib geometry, animation and texture paths for the electrical panel block
 * entity, whatever that block entity's state.
 */
package com.example.shopmod.client.geckolib.model;

import com.example.shopmod.blockentity.ElectricalPanelBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

// ─── Электрический щит ───────────────────────────────────────────────────────

/** Модель электрического щита. */
public class ElectricalPanelGeoModel extends GeoModel<ElectricalPanelBlockEntity> {

    @Override
    public ResourceLocation getAnimationResource(ElectricalPanelBlockEntity be) {
        return new ResourceLocation("shopmod", "animations/electrical_panel.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(ElectricalPanelBlockEntity be) {
        return new ResourceLocation("shopmod", "geo/electrical_panel.geo.json");
    }

    /**
     * ElectricalPanelItemGeoModel returns these same three paths, so a change here has to be
     * copied there to keep the item and the block alike.
     */
    @Override
    public ResourceLocation getTextureResource(ElectricalPanelBlockEntity be) {
        return new ResourceLocation("shopmod", "textures/block/electrical_panel.png");
    }
}

/*
 * Picks the customer's texture from its skin id and its animation clip from its current action and
 * render state; the geometry and animation files are shared by all customers.
 */
package com.example.shopmod.client.geckolib.model;

import com.example.shopmod.entity.CustomerConfig;
import com.example.shopmod.entity.CustomerEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

// ─── Покупатель ──────────────────────────────────────────────────────────────

public class CustomerGeoModel extends GeoModel<CustomerEntity> {

    @Override
    public ResourceLocation getAnimationResource(CustomerEntity e) {
        return new ResourceLocation("shopmod", "animations/customer.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(CustomerEntity e) {
        return new ResourceLocation("shopmod", "geo/customer.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(CustomerEntity e) {
        int skinId = e.getSkinId();
        // Ids outside 0 to SKIN_COUNT-1 fall back to 0, so an unexpected value still finds a
        // texture.
        if (skinId < 0 || skinId >= CustomerConfig.SKIN_COUNT) skinId = 0;
        // Texture names start at 1: skin id 0 loads customer_1.png.
        return new ResourceLocation("shopmod", "textures/entity/customer/customer_" + (skinId + 1) + ".png");
    }

    @Override
    public String getAnimationName(CustomerEntity e, float age) {
        int action = e.getActionType();
        // The taking and putting actions take priority over the render state, which is checked
        // only when neither applies.
        if (action == CustomerEntity.ACTION_TAKING) return "animation.customer.taking";
        if (action == CustomerEntity.ACTION_PUTTING) return "animation.customer.putting";
        return switch (e.getRenderState()) {
            // Every state other than WAITING_FOR_PAYMENT plays the idle clip.
            case WAITING_FOR_PAYMENT -> "animation.customer.waiting_payment";
            default -> "animation.customer.idle";
        };
    }

    @Override
    public boolean animationInDegrees() {
        // Углы анимаций покупателя заданы в радианах.
        return false;
    }
}

/*
 * Supplies the broom's geometry, texture and animation files. It picks the sweep or idle clip from
 * the global BroomSweepState and ignores the stack, so every stack drawn with this model shows the
 * same clip at any one moment.
 */
package com.example.shopmod.client.geckolib.model;

import com.example.shopmod.client.BroomSweepState;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.model.GeoModel;

// ─── Швабра в руке ───────────────────────────────────────────────────────────

/** Предметная модель швабры. Состояние подметания не хранится в стеке, а берётся
 *  из BroomSweepState. */
public class BroomItemGeoModel extends GeoModel<ItemStack> {

    /** Длительность клипа broom.sweep. */
    private static final float SWEEP_ANIM_LENGTH = 1.0f;

    @Override
    public ResourceLocation getAnimationResource(ItemStack stack) {
        return new ResourceLocation("shopmod", "animations/broom.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(ItemStack stack) {
        return new ResourceLocation("shopmod", "geo/broom.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(ItemStack stack) {
        return new ResourceLocation("shopmod", "textures/item/broom.png");
    }

    @Override
    public String getAnimationName(ItemStack stack, float age) {
        return BroomSweepState.isSweeping()
                ? "broom.sweep"
                : "broom.idle";
    }

    @Override
    public float getAnimationTime(ItemStack stack, float age) {
        if (BroomSweepState.isSweeping()) {
            // done is one minus BroomSweepState.progress at the current partial tick: a progress
            // of 0.25 gives 0.75, and the clip is sampled at 0.75.
            float done = 1.0f - BroomSweepState.progress(
                    Minecraft.m_91087_().m_91296_());
            // Scaling by SWEEP_ANIM_LENGTH maps done onto the clip's timeline, so that constant
            // has to match the length of broom.sweep in broom.animation.json.
            return done * SWEEP_ANIM_LENGTH;
        }
        // idle: возраст в тиках переводим в секунды.
        return age / 20.0f;
    }

    @Override
    public boolean animationInDegrees() {
        return true;
    }
}

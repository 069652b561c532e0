/*
 * Registers three dimension render-effect objects when Forge fires the special-effects
 * registration event. Each is keyed by a public ResourceLocation constant in the shopmod
 * namespace, so other code can use the same ids.
 */
package com.example.shopmod.client;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers all custom dimension render effects.
 */
@Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ShopDimensionEffectsRegistry {

    /**
     * These ids are the keys passed to event.register below, each paired with one render-info
     * class.
     */
    public static final ResourceLocation EFFECTS_ID = new ResourceLocation("shopmod", "shop_dim_effects");
    public static final ResourceLocation WAREHOUSE_EFFECTS_ID = new ResourceLocation("shopmod", "warehouse_effects");
    public static final ResourceLocation BLACK_VOID_EFFECTS_ID = new ResourceLocation("shopmod", "black_void_effects");

    /**
     * The registration event arrives on the MOD bus, which is why this class subscribes with
     * Bus.MOD while the other handlers use FORGE.
     */
    @SubscribeEvent
    public static void register(RegisterDimensionSpecialEffectsEvent event) {
        event.register(EFFECTS_ID, new ShopDimensionRenderInfo());
        event.register(WAREHOUSE_EFFECTS_ID, new WarehouseRenderInfo());
        event.register(BLACK_VOID_EFFECTS_ID, new BlackVoidRenderInfo());
    }
}

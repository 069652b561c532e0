package com.example.shopmod.event;

import com.example.shopmod.dimension.ModDimensions;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps the weather cleared in the shop, warehouse and black void
 * dimensions by resetting the weather parameters on the server tick.
 */
@Mod.EventBusSubscriber(modid = "shopmod")
public final class NoDimensionWeatherHandler {

    private NoDimensionWeatherHandler() {}

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent ev) {
        // Only the END phase is handled, so this runs once per level tick rather than once per
        // phase.
        if (ev.phase != TickEvent.Phase.END) return;
        if (!(ev.level instanceof ServerLevel level)) return;
        // Run only every 100 ticks to keep this nearly free.
        if (level.m_46467_() % 100 != 0) return;
        if (level.m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)
                || level.m_46472_().equals(ModDimensions.WAREHOUSE_LEVEL_KEY)
                || level.m_46472_().equals(ModDimensions.BLACK_VOID_LEVEL_KEY)) {
            // setWeatherParameters(clearTime, rainTime, raining, thundering)
            level.m_8606_(12000, 0, false, false);
        }
    }
}

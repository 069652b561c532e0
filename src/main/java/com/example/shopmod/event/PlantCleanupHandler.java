/*
 * Removes dropped item entities of seven fixed item types inside every zone stored in the
 * "shopmod_protected_zones" saved data of the shop dimension. The chunk-load and level-tick events
 * both run the same cleanup over each zone; the tick handler throttles itself with a static
 * counter.
 */
package com.example.shopmod.event;

import com.example.shopmod.ShopMod;
import com.example.shopmod.dimension.ModDimensions;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Despawns dropped seed-items inside protected zones of the shop dimension.
 * We purge them on chunk load and every {@value #INTERVAL} level ticks.
 */
@Mod.EventBusSubscriber(modid = "shopmod")
public class PlantCleanupHandler {

    /**
     * Incremented only on END-phase ticks of the shop dimension's server level, so it counts that
     * level's ticks; it is never reset.
     */
    private static int tick = 0;
    private static final int INTERVAL = 40; // ~2s @ 20 TPS

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load ev) {
        if (ev.getLevel().m_5776_()) return;
        // Events from any other level type stop here, so the saved-data lookup below only ever
        // runs on a server level.
        if (!(ev.getLevel() instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) return;
        // Fetches the saved data under this key, building it with load when stored data exists or
        // with the constructor when none does.
        ProtectedZonesData data = level.m_8895_()
            .m_164861_(ProtectedZonesData::load, ProtectedZonesData::new, "shopmod_protected_zones");
        if (data.zones.isEmpty()) return;
        for (ProtectedZonesData.Zone z : data.zones) {
            cleanupSeedItems(level, z);
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        if (!(ev.level instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) return;
        // Pre-increment, so the first cleanup runs on the 40th counted tick, then on the 80th,
        // 120th, and so on.
        if (++tick % INTERVAL != 0) return;
        ProtectedZonesData data = level.m_8895_()
            .m_164861_(ProtectedZonesData::load, ProtectedZonesData::new, "shopmod_protected_zones");
        if (data.zones.isEmpty()) return;
        for (ProtectedZonesData.Zone z : data.zones) {
            cleanupSeedItems(level, z);
        }
    }

    private static void cleanupSeedItems(ServerLevel level, ProtectedZonesData.Zone z) {
        // X and Z get +1 on the max side so the far block is inside the box; Y reaches one block
        // below and four above the zone, e.g. minY 10 and maxY 12 give a box from Y 9 to Y 16.
        AABB box = new AABB(
            z.minX, z.minY - 1, z.minZ,
            z.maxX + 1, z.maxY + 4, z.maxZ + 1);
        // The filter keeps only items passing isSeedDrop, so other drops inside the box are left
        // alone.
        List<ItemEntity> items = level.m_6443_(
            ItemEntity.class, box,
            e -> isSeedDrop(e.m_32055_()));
        for (ItemEntity ie : items) {
            ie.m_146870_();
        }
        if (!items.isEmpty()) {
            ShopMod.LOGGER.info("[ShopMod] PlantCleanup: removed {} seed-items in zone", items.size());
        }
    }

    /**
     * Matches on item type alone, so a stack of any size counts.
     */
    private static boolean isSeedDrop(ItemStack stack) {
        return stack.m_150930_(Items.f_42404_)
            || stack.m_150930_(Items.f_42733_)
            || stack.m_150930_(Items.f_42578_)
            || stack.m_150930_(Items.f_42577_)
            || stack.m_150930_(Items.f_42405_)
            || stack.m_150930_(Items.f_42210_)
            || stack.m_150930_(Items.f_41865_);
    }
}

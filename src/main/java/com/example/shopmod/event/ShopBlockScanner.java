/*
 * Walks every block position in the inclusive box between min and max, but only when the given
 * level is the shop dimension. Shelves and customer spawners are handed to CustomerSpawnManager,
 * and TrashCanBlock rebuilds the parts of each main trash can. One mutable position is reused for
 * the whole walk, and a summary with the shelf and spawner counts is logged at the end.
 */
package com.example.shopmod.event;

import com.example.shopmod.ShopMod;
import com.example.shopmod.block.CustomerSpawnerBlock;
import com.example.shopmod.block.ShelfBlock;
import com.example.shopmod.customer.CustomerSpawnManager;
import com.example.shopmod.dimension.ModDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.fml.common.Mod;

/**
 * Сканирует указанную зону в измерении магазина и регистрирует любой прилавок или спавнер,
 * который нашёл, вне зависимости от того, кто его поставил или откуда пришёл.
 * Для найденных основных частей мусорки достраивает недостающие части.
 */
@Mod.EventBusSubscriber(modid = "shopmod")
public class ShopBlockScanner {

    public static void scanZone(ServerLevel level, BlockPos min, BlockPos max) {
        // Any other level returns at once, without scanning or logging anything.
        if (!level.m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) return;
        int shelves = 0, spawners = 0, shelvesLogged = 0;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // Bounds are inclusive on each axis, so min x 0 and max x 2 visit three columns. If a min
        // coordinate exceeds its max, that loop runs zero times and nothing is registered.
        for (int x = min.m_123341_(); x <= max.m_123341_(); x++) {
            for (int y = min.m_123342_(); y <= max.m_123342_(); y++) {
                for (int z = min.m_123343_(); z <= max.m_123343_(); z++) {
                    m.m_122178_(x, y, z);
                    net.minecraft.world.level.block.state.BlockState st = level.m_8055_(m);
                    var b = st.m_60734_();
                    if (b instanceof ShelfBlock) {
                        // Only the first three shelves found are logged in detail; later shelves
                        // are still processed the same way.
                        if (shelvesLogged < 3) {
                            ShopMod.LOGGER.info("[ShopMod] Scanner found ShelfBlock at {} state={}", m.m_123344_(), st);
                            shelvesLogged++;
                        }
                        boolean register = true;
                        // A state that carries the UPPER property is registered only when UPPER is
                        // false, so states with UPPER true are skipped and not counted. States
                        // without the property are always registered.
                        if (st.m_61138_(ShelfBlock.UPPER)) {
                            register = !st.m_61143_(ShelfBlock.UPPER);
                        }
                        if (register) {
                            CustomerSpawnManager.registerShelfManually(level.m_46472_(), m.m_7949_());
                            shelves++;
                        }
                    } else if (b instanceof CustomerSpawnerBlock) {
                        CustomerSpawnManager.registerSpawnerManually(level.m_46472_(), m.m_7949_());
                        spawners++;
                    } else if (b instanceof com.example.shopmod.block.TrashCanBlock && st.m_61143_(com.example.shopmod.block.TrashCanBlock.MAIN)) {
                        com.example.shopmod.block.TrashCanBlock.ensureParts(level, m.m_7949_(), st);
                    }
                }
            }
        }
        ShopMod.LOGGER.info("[ShopMod] ShopBlockScanner.scanZone [{} -> {}]: shelves={}, spawners={}", min.m_123344_(), max.m_123344_(), shelves, spawners);
    }
}

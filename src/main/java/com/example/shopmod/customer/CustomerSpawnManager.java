/*
 * Spawns customer entities from registered spawner positions and uses shelf positions to size the
 * crowd. Both kinds of position are kept per dimension in concurrent sets, changed only through
 * the register and unregister methods. At the end of each server level tick, after the shop-day
 * gate in the shop dimension, a per-dimension counter starts a pass every 200 ticks. Each pass
 * drops spawner entries whose block is gone and calls trySpawn for every loaded spawner. trySpawn
 * caps shoppers by the number of stocked shelves and picks a visitor type.
 */
package com.example.shopmod.customer;

import com.example.shopmod.ShopMod;
import com.example.shopmod.block.CustomerSpawnerBlock;
import com.example.shopmod.block.DirtSpotBlock;
import com.example.shopmod.block.ShelfBlock;
import com.example.shopmod.blockentity.ShelfBlockEntity;
import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.economy.ShopEconomy;
import com.example.shopmod.entity.CustomerConfig;
import com.example.shopmod.entity.CustomerEntity;
import com.example.shopmod.event.PlayerFirstJoinHandler;
import com.example.shopmod.init.ModEntities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Periodically spawns customers from CustomerSpawnerBlock positions using the configured point. */
@Mod.EventBusSubscriber(modid = "shopmod")
public class CustomerSpawnManager {
    /**
     * Each dimension's set comes from ConcurrentHashMap.newKeySet, so a position is held once and
     * entries can be removed during the tick loop.
     */
    private static final Map<ResourceKey<Level>, Set<BlockPos>> SPAWNERS = new ConcurrentHashMap<>();
    private static final Map<ResourceKey<Level>, Set<BlockPos>> SHELVES = new ConcurrentHashMap<>();

    public static void registerSpawnerManually(ResourceKey<Level> dim, BlockPos pos) {
        SPAWNERS.computeIfAbsent(dim, k -> ConcurrentHashMap.newKeySet()).add(pos);
    }

    /**
     * An unknown dimension or position is ignored, and the set stays in the map even after it
     * becomes empty.
     */
    public static void unregisterSpawner(ResourceKey<Level> dim, BlockPos pos) {
        Set<BlockPos> s = SPAWNERS.get(dim);
        if (s != null) s.remove(pos);
    }

    public static void registerShelfManually(ResourceKey<Level> dim, BlockPos pos) {
        SHELVES.computeIfAbsent(dim, k -> ConcurrentHashMap.newKeySet()).add(pos);
    }

    public static void unregisterShelf(ResourceKey<Level> dim, BlockPos pos) {
        Set<BlockPos> s = SHELVES.get(dim);
        if (s != null) s.remove(pos);
    }

    /** Зарегистрированные полки измерения. */
    public static Set<BlockPos> getShelfCache(Level level) {
        // Returns the live set, so callers see later registrations. A dimension with no shelves
        // gets an immutable empty set.
        return SHELVES.getOrDefault(level.m_46472_(), Collections.emptySet());
    }

    private static final int SPAWN_INTERVAL_TICKS = 200;
    private static final int ABSOLUTE_MAX_CUSTOMERS = 20;
    private static final Map<ResourceKey<Level>, Long> DIM_TICKS = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        if (!(ev.level instanceof ServerLevel level)) return;

        // Гейт по шоп-дню: пускаем покупателей только после старта дня и
        // пока день не завершён.
        if (level.m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) {
            // While this returns, the dimension's tick counter does not advance, so the 200-tick
            // count resumes where it stopped once the day opens. Other dimensions skip this gate.
            var econ = ShopEconomy.get(level);
            if (!econ.dayStarted || econ.finished) return;
        }

        // merge stores and returns the incremented count, so the first pass falls on tick 200.
        long dimTick = DIM_TICKS.merge(level.m_46472_(), 1L, Long::sum);
        if (dimTick % SPAWN_INTERVAL_TICKS != 0) return;

        Set<BlockPos> spawners = SPAWNERS.get(level.m_46472_());
        int spawnerCount = spawners == null ? 0 : spawners.size();
        int shelfCount = SHELVES.getOrDefault(level.m_46472_(), Collections.emptySet()).size();
        ShopMod.LOGGER.debug("[ShopMod-DIAG] tick={} dim={} spawners={} shelves={}",
            dimTick, level.m_46472_().m_135782_(), spawnerCount, shelfCount);

        if (spawners == null || spawners.isEmpty()) {
            ShopMod.LOGGER.debug("[ShopMod-DIAG] No spawners in dim {}", level.m_46472_().m_135782_());
            return;
        }

        // Iterating a snapshot keeps the pass on a fixed list while stale entries are removed from
        // the live set. Spawners in unloaded chunks are skipped but stay registered.
        for (BlockPos sp : new ArrayList<>(spawners)) {
            if (!level.m_46749_(sp)) { ShopMod.LOGGER.debug("[ShopMod-DIAG] Spawner chunk NOT loaded at {}", sp); continue; }
            BlockState st = level.m_8055_(sp);
            if (!(st.m_60734_() instanceof CustomerSpawnerBlock)) { 
                ShopMod.LOGGER.debug("[ShopMod-DIAG] Spawner block missing at {} (found {})", sp, st.m_60734_()); 
                // A loaded position that no longer holds a CustomerSpawnerBlock is dropped for
                // good.
                spawners.remove(sp); 
                continue; 
            }
            ShopMod.LOGGER.debug("[ShopMod-DIAG] Trying spawn from spawner at {}", sp);
            // Each spawner gets its own attempt, and each attempt runs the shelf and shopper
            // checks again.
            trySpawn(level, sp);
        }
    }

    /**
     * Stops without spawning when no shelf has products, a break is active, no spawn point is set
     * or loaded, the shopper cap is reached, or no spot is found. spawnerPos only centres the
     * shopper count; the customer appears near the shared spawn point.
     */
    private static void trySpawn(ServerLevel level, BlockPos spawnerPos) {
        int shelvesWithProducts = countShelvesWithProducts(level);
        ShopMod.LOGGER.debug("[ShopMod-DIAG] shelvesWithProducts = {}", shelvesWithProducts);
        if (shelvesWithProducts == 0) return;

        // ГЛОБАЛЬНЫЙ СТОП ПРИ ПЕРЕРЫВЕ
        if (ShopEconomy.get(level).breakActive) return;

        // ЛИМИТ - 1 ПОКУПАТЕЛЬ НА 1 ПОЛКУ (до 20 макс)
        int maxCustomers = Math.min(shelvesWithProducts, ABSOLUTE_MAX_CUSTOMERS);

        // customerSpawnPoint wins over busStopPos. Both are static fields of
        // PlayerFirstJoinHandler, so every dimension uses the same position.
        BlockPos spawnPoint = PlayerFirstJoinHandler.customerSpawnPoint;
        if (spawnPoint == null) spawnPoint = PlayerFirstJoinHandler.busStopPos;
        if (spawnPoint == null) {
            ShopMod.LOGGER.debug("[ShopMod-DIAG] No spawn point configured!");
            return;
        }
        if (!level.m_46749_(spawnPoint)) {
            ShopMod.LOGGER.debug("[ShopMod-DIAG] Spawn point chunk NOT loaded at {}", spawnPoint);
            return;
        }

        // Считаем только shoppers (визит-покупатели), не settlers
        List<CustomerEntity> existing = level.m_45976_(CustomerEntity.class,
            new AABB(spawnerPos).m_82400_(256));

        // Only SHOPPER customers in the box around the spawner count toward the cap. With 3
        // stocked shelves and 3 shoppers nearby, no one spawns, however many browsers or settlers
        // are present.
        long shoppers = existing.stream()
            .filter(c -> c.getVisitorType() == CustomerEntity.VisitorType.SHOPPER)
            .count();

        ShopMod.LOGGER.debug("[ShopMod-DIAG] Shoppers: {}/{} (all customers: {})",
            shoppers, maxCustomers, existing.size());
        if (shoppers >= maxCustomers) {
            ShopMod.LOGGER.debug("[ShopMod-DIAG] Limit reached, skipping");
            return;
        }

        BlockPos spawnAt = findFreeSpawnSpot(level, spawnPoint);
        if (spawnAt == null) {
            ShopMod.LOGGER.debug("[ShopMod-DIAG] No free spawn spot near {}", spawnPoint);
            return;
        }
        ShopMod.LOGGER.debug("[ShopMod-DIAG] Spawn position picked: {}", spawnAt);

        CustomerEntity customer = ModEntities.CUSTOMER.get().m_20615_(level);
        if (customer == null) {
            ShopMod.LOGGER.error("[ShopMod-DIAG] Failed to CREATE CustomerEntity!");
            return;
        }
        customer.setSkinId(level.f_46441_.m_188503_(CustomerConfig.SKIN_COUNT));
        customer.m_7678_(spawnAt.m_123341_() + 0.5, spawnAt.m_123342_(), spawnAt.m_123343_() + 0.5,
            level.f_46441_.m_188501_() * 360, 0);
        // The position recorded on the customer is the spawn point, not the spawner block.
        customer.setSpawnerPos(spawnPoint);

        // Тип посетителя: 70% покупатель, 20% обозреватель, 10% поселенец (до лимита 20)
        float roll = level.f_46441_.m_188501_();
        CustomerEntity.VisitorType vtype;
        // Example: a roll of 0.75 gives BROWSER and 0.95 gives SETTLER, and the settler check
        // below can still turn a SETTLER into SHOPPER.
        if (roll < 0.70f) vtype = CustomerEntity.VisitorType.SHOPPER;
        else if (roll < 0.90f) vtype = CustomerEntity.VisitorType.BROWSER;
        else vtype = CustomerEntity.VisitorType.SETTLER;
        // Одновременно «строит» дом не больше одного. Учитываем и уже отстроенные дома.
        if (vtype == CustomerEntity.VisitorType.SETTLER) {
            // existing was read before this customer was made, so it covers the box around this
            // spawner. One unsettled settler there, or 20 settler houses recorded in ShopEconomy,
            // turns the roll into SHOPPER.
            boolean buildingNow = existing.stream()
                .anyMatch(c -> c.getVisitorType() == CustomerEntity.VisitorType.SETTLER && !c.isSettled());
            if (buildingNow || ShopEconomy.get(level).settlerHouses >= 20) {
                vtype = CustomerEntity.VisitorType.SHOPPER;
            }
        }
        customer.setVisitorType(vtype);

        // A refused add is only logged, and nothing is retried until the next pass.
        boolean added = level.m_7967_(customer);
        if (added) {
            ShopMod.LOGGER.debug("[ShopMod-DIAG] ✅ Customer spawned at {} (skin {})",
                spawnAt, customer.getSkinId());
        } else {
            ShopMod.LOGGER.error("[ShopMod-DIAG] ❌ addFreshEntity FAILED at {}", spawnAt);
        }
    }

    /**
     * Counts positions that are loaded, still hold a ShelfBlock and carry a ShelfBlockEntity whose
     * hasAnyProduct is true. Stale shelf entries are tallied for the log but, unlike spawners,
     * stay in the set.
     */
    private static int countShelvesWithProducts(ServerLevel level) {
        Set<BlockPos> shelves = SHELVES.get(level.m_46472_());
        if (shelves == null || shelves.isEmpty()) {
            ShopMod.LOGGER.debug("[ShopMod-DIAG] countShelvesWithProducts: no shelves");
            return 0;
        }

        int withProducts = 0;
        int notLoaded = 0;
        int notShelf = 0;
        int noBE = 0;
        for (BlockPos p : shelves) {
            if (!level.m_46749_(p)) { notLoaded++; continue; }
            BlockState st = level.m_8055_(p);
            if (!(st.m_60734_() instanceof ShelfBlock)) { notShelf++; continue; }
            BlockEntity be = level.m_7702_(p);
            if (be instanceof ShelfBlockEntity shelf) {
                if (shelf.hasAnyProduct()) withProducts++;
            } else {
                noBE++;
            }
        }
        ShopMod.LOGGER.debug("[ShopMod-DIAG] Shelves total={}, withProducts={}, notLoaded={}, notShelf={}, noBE={}",
            shelves.size(), withProducts, notLoaded, notShelf, noBE);
        return withProducts;
    }

    /**
     * Ищет свободную ЗЕМЛЮ возле spawnPoint, чтобы покупатели не спавнились в воздухе.
     */
    private static BlockPos findFreeSpawnSpot(ServerLevel level, BlockPos center) {
        // Ищем свободное место в радиусе 8 блоков
        for (int radius = 0; radius <= 8; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // Only cells on the ring's edge, where |dx| or |dz| equals radius, are
                    // visited. Radius 0 is the centre alone and radius 1 is the 8 cells around it.
                    // Nearer rings come first, and within a cell the heights 0 to -3 are tried
                    // before 1 to 3.
                    if (radius > 0 && Math.abs(dx) != radius && Math.abs(dz) != radius) continue;
                    // Пробуем высоту от 0 до 3 вниз, затем до 3 вверх
                    for (int dy = 0; dy >= -3; dy--) {
                        BlockPos cand = center.m_7918_(dx, dy, dz);
                        if (isGoodSpawnPos(level, cand)) return cand;
                    }
                    for (int dy = 1; dy <= 3; dy++) {
                        BlockPos cand = center.m_7918_(dx, dy, dz);
                        if (isGoodSpawnPos(level, cand)) return cand;
                    }
                }
            }
        }

        // Если вообще ничего не нашли — принудительно строим платформу под центром
        ShopMod.LOGGER.warn("[ShopMod] No natural spawn spot. Forcing clear at {}", center);
        // The fallback sets the centre and the block above it to one block state. It then places a
        // floor below when that block passes m_60795_ or has an empty shape. Because it returns
        // center, this method never returns null.
        level.m_7731_(center, Blocks.f_50016_.m_49966_(), 3);
        level.m_7731_(center.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
        BlockState floor = level.m_8055_(center.m_7495_());
        if (floor.m_60795_() || floor.m_60812_(level, center.m_7495_()).m_83281_()) {
            // Строим пол
            level.m_7731_(center.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        }
        return center;
    }

    /**
     * Accepts a loaded position where that block and the one above pass the m_83281_ check and the
     * block below fails m_60795_. The block below must also have a collision shape or be a
     * CustomerSpawnerBlock or DirtSpotBlock, so those two count as footing even with an empty
     * shape.
     */
    private static boolean isGoodSpawnPos(ServerLevel level, BlockPos pos) {
        if (!level.m_46749_(pos)) return false;
        BlockState here = level.m_8055_(pos);
        BlockState above = level.m_8055_(pos.m_7494_());
        BlockState below = level.m_8055_(pos.m_7495_());
        // Нужно: воздух/неполный блок сверху, твёрдая земля снизу или spawner
        if (!here.m_60812_(level, pos).m_83281_()) return false;       // должно быть проходимо
        if (!above.m_60812_(level, pos.m_7494_()).m_83281_()) return false;
        if (below.m_60795_()) return false;
        boolean solidFloor = !below.m_60812_(level, pos.m_7495_()).m_83281_();
        boolean isSpawner = below.m_60734_() instanceof CustomerSpawnerBlock;
        boolean isDirtSpot = below.m_60734_() instanceof DirtSpotBlock;
        return solidFloor || isSpawner || isDirtSpot;
    }
}

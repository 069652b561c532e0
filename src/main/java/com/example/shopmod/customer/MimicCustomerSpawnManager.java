/*
 * Counts end-of-tick events for every server dimension and hands the running count to one of two
 * spawn routines, one for the shop dimension and one for the black void dimension. The shop
 * routine adds at most one mimic shopper during a working shift and needs a stocked shelf and a
 * free standing spot near the customer spawn point or bus stop. The void routine places one
 * manifestation a few blocks from a random player. Both use the shared counter and a random roll,
 * and both refuse to spawn while a matching mimic already exists in a fixed box.
 */
package com.example.shopmod.customer;

import com.example.shopmod.blockentity.ShelfBlockEntity;
import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.economy.ShopDayData;
import com.example.shopmod.economy.ShopEconomy;
import com.example.shopmod.entity.CustomerConfig;
import com.example.shopmod.entity.CustomerEntity;
import com.example.shopmod.entity.MimicCustomerEntity;
import com.example.shopmod.event.PlayerFirstJoinHandler;
import com.example.shopmod.init.ModEntities;
import com.example.shopmod.init.ModSounds;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Runtime source for mimic shoppers and void manifestations. */
@Mod.EventBusSubscriber(modid = "shopmod")
public final class MimicCustomerSpawnManager {
    /**
     * merge adds 1 and returns the new sum, so a dimension's first tick reads 1 and checks fire on
     * ticks 600, 1200 and so on. Ticks with no players still count.
     */
    private static final Map<ResourceKey<Level>, Long> TICKS = new ConcurrentHashMap<>();

    /** Shop dimension: at most one mimic shopper while the shop is working. */
    private static final int      SHOP_INTERVAL = 600;
    /**
     * A check passes when the random float is below 0.10, so roughly one eligible check in ten
     * spawns.
     */
    private static final float    SHOP_CHANCE = 0.10f;

    /** Black void: at most one manifestation near a player. */
    private static final int      VOID_INTERVAL = 200;
    private static final float    VOID_CHANCE = 0.22f;

    private MimicCustomerSpawnManager() {}

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        // The count advances before dispatch, so every dimension gets a counter, including ones
        // neither routine handles.
        long tick = TICKS.merge(level.m_46472_(), 1L, Long::sum);
        if (level.m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) tickShop(level, tick);
        else if (level.m_46472_().equals(ModDimensions.BLACK_VOID_LEVEL_KEY)) tickVoid(level, tick);
    }

    private static void tickShop(ServerLevel level, long tick) {
        if (tick % SHOP_INTERVAL != 0 || level.m_6907_().isEmpty()) return;
        ShopDayData day = ShopEconomy.get(level);
        // Mimics only appear from day 2 on, during an unfinished, started day that is in the shift
        // phase.
        if (!day.dayStarted || day.finished || day.phase != ShopDayData.PHASE_SHIFT || day.currentDay < 2) return;
        if (level.f_46441_.m_188501_() >= SHOP_CHANCE) return;
        // The box spans x and z from -512 to 512 over the full build height, so a mimic outside
        // that square does not block a new one.
        if (!level.m_45976_(MimicCustomerEntity.class,
                new AABB(-512, level.m_141937_(), -512, 512, level.m_151558_(), 512)).isEmpty()) return;
        // At least one cached shelf must hold a product, or the shopper would have nothing to buy.
        if (CustomerSpawnManager.getShelfCache(level).stream().noneMatch(pos ->
                level.m_7702_(pos) instanceof ShelfBlockEntity shelf && shelf.hasAnyProduct())) return;

        // The customer spawn point is preferred, and the bus stop is the fallback; with neither
        // set, nothing spawns.
        BlockPos origin = PlayerFirstJoinHandler.customerSpawnPoint;
        if (origin == null) origin = PlayerFirstJoinHandler.busStopPos;
        if (origin == null) return;
        BlockPos spawn = findAir(level, origin);
        if (spawn == null) return;

        MimicCustomerEntity mimic = ModEntities.MIMIC_CUSTOMER.get().m_20615_(level);
        if (mimic == null) return;
        mimic.setSkinId(level.f_46441_.m_188503_(CustomerConfig.SKIN_COUNT));
        mimic.setVisitorType(CustomerEntity.VisitorType.SHOPPER);
        mimic.setSpawnerPos(origin);
        // The mimic is centred on the chosen block and given a random yaw in [0, 360).
        mimic.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                     level.f_46441_.m_188501_() * 360f, 0f);
        level.m_7967_(mimic);
    }

    private static void tickVoid(ServerLevel level, long tick) {
        if (tick % VOID_INTERVAL != 0 || level.m_6907_().isEmpty() || level.f_46441_.m_188501_() >= VOID_CHANCE) return;
        // The predicate counts only void manifestations inside a fixed box around the world
        // origin, so a shopper-type mimic there does not block one.
        if (!level.m_6443_(MimicCustomerEntity.class,
                new AABB(-256, -32, -256, 256, 160, 256), MimicCustomerEntity::isVoidManifestation).isEmpty()) return;
        ServerPlayer player = level.m_6907_().get(level.f_46441_.m_188503_(level.m_6907_().size()));
        double ang = level.f_46441_.m_188500_() * Math.PI * 2.0D;
        // The distance lands in [5, 10) blocks and is placed at the player's own height, with no
        // ground check.
        double dist = 5.0D + level.f_46441_.m_188500_() * 5.0D;
        MimicCustomerEntity mimic = ModEntities.MIMIC_CUSTOMER.get().m_20615_(level);
        if (mimic == null) return;
        mimic.setVoidManifestation();
        mimic.m_7678_(player.m_20185_() + Math.cos(ang) * dist, player.m_20186_(),
                     player.m_20189_() + Math.sin(ang) * dist,
                     (float) Math.toDegrees(-ang) + 90.0F, 0.0F);
        mimic.facePlayer(player);
        // The sound plays only when the level accepted the entity.
        if (level.m_7967_(mimic)) {
            level.m_5594_(null, mimic.m_20183_(), ModSounds.GLITCH.get(), SoundSource.HOSTILE, 1.7F, 0.72F);
        }
    }

    /**
     * Scans squares of growing radius 0 to 5 at the origin's height and returns the first spot
     * whose block and the block above have no collision while the block below does. Each radius
     * rescans the full square, so inner cells are checked again. If nothing qualifies within the
     * 11×11 area, it returns null.
     */
    private static BlockPos findAir(ServerLevel level, BlockPos origin) {
        for (int radius = 0; radius <= 5; radius++) {
            for (int dx = -radius; dx <= radius; dx++) for (int dz = -radius; dz <= radius; dz++) {
                BlockPos pos = origin.m_7918_(dx, 0, dz);
                if (level.m_8055_(pos).m_60812_(level,pos).m_83281_()
                        && level.m_8055_(pos.m_7494_()).m_60812_(level,pos.m_7494_()).m_83281_()
                        && !level.m_8055_(pos.m_7495_()).m_60812_(level,pos.m_7495_()).m_83281_()) return pos;
            }
        }
        return null;
    }
}

package com.example.shopmod.event;

import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.economy.ShopDayData;
import com.example.shopmod.economy.ShopEconomy;
import com.example.shopmod.entity.FloatingHouseEntity;
import com.example.shopmod.entity.FlyingTreeEntity;
import com.example.shopmod.entity.HorrorCreatureEntity;
import com.example.shopmod.entity.KiteEntity;
import com.example.shopmod.entity.MimicCustomerEntity;
import com.example.shopmod.entity.PlayerCloneEntity;
import com.example.shopmod.entity.RedTreeEntity;
import com.example.shopmod.entity.RisingBlockEntity;
import com.example.shopmod.entity.SkyWormEntity;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * How far the world is corrupted: the story progress read from the shop's day data
 * (completed shifts and the ending), and which entities are the anomalies it brings.
 */
public final class WorldCorruption {

    /** Anomalies reach the overworld after this many completed shifts. */
    private static final int OVERWORLD_FROM_SHIFTS = 2;

    private WorldCorruption() {}

    private static ShopDayData data(MinecraftServer server) {
        ServerLevel shop = server == null ? null : server.m_129880_(ModDimensions.SHOP_DIM_LEVEL_KEY);
        return shop == null ? null : ShopEconomy.get(shop);
    }

    /** Completed shifts in the shop (no shop level → 0). */
    public static int completedShifts(MinecraftServer server) {
        ShopDayData d = data(server);
        return d == null ? 0 : d.completedShifts;
    }

    /** The good ending cleanses the world. */
    public static boolean cleansed(MinecraftServer server) {
        ShopDayData d = data(server);
        return d != null && d.ending == ShopDayData.ENDING_GOOD;
    }

    public static boolean badEnding(MinecraftServer server) {
        ShopDayData d = data(server);
        return d != null && d.ending == ShopDayData.ENDING_BAD;
    }

    /** Anomalies may appear in the shop and the warehouse, and in the overworld once the corruption has spread. */
    public static boolean anomaliesAllowed(ServerLevel level) {
        if (level.m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) return true;
        if (level.m_46472_().equals(ModDimensions.WAREHOUSE_LEVEL_KEY)) return true;
        if (!level.m_46472_().equals(Level.f_46428_)) return false;
        if (cleansed(level.m_7654_())) return false;
        return completedShifts(level.m_7654_()) >= OVERWORLD_FROM_SHIFTS;
    }

    /** Spawn chance multiplier: 1 at the start, a quarter more with each completed shift. */
    public static float anomalyBoost(ServerLevel level) {
        return 1.0f + 0.25f * completedShifts(level.m_7654_());
    }

    public static boolean isAnomaly(Entity e) {
        return e instanceof RedTreeEntity || e instanceof SkyWormEntity || e instanceof KiteEntity
                || e instanceof PlayerCloneEntity || e instanceof FlyingTreeEntity || e instanceof FloatingHouseEntity
                || e instanceof HorrorCreatureEntity || e instanceof RisingBlockEntity || e instanceof MimicCustomerEntity;
    }
}

package com.example.shopmod.customer;

import com.example.shopmod.ShopMod;
import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.entity.SkyWormEntity;
import com.example.shopmod.event.WorldCorruption;
import com.example.shopmod.init.ModEntities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Periodically spawns a sky worm near a random player in the level, either
// just above the ground or high overhead. Only one within 160 blocks of the player.
@Mod.EventBusSubscriber(modid = "shopmod")
public class SkyWormSpawnManager {

    /**
     * Measured in level ticks; the per-level counter below decides when a roll is made.
     */
    private static final int   CHECK_INTERVAL  = 600;   // one roll every 30s
    private static final float SPAWN_CHANCE    = 0.08f;
    private static final int   MIN_H = 20, MAX_H = 38;   // air range for HIGH worms
    private static final int   OVERWORLD_FROM_SHIFTS = 2;

    /** Ticks counted per dimension, so each level with players gets its own checks. */
    private static final Map<ResourceKey<Level>, Long> TICKS = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        if (!(ev.level instanceof ServerLevel level)) return;
        // This uses its own gate rather than anomaliesAllowed; the counter below still advances
        // only in levels that pass it.
        if (!wormAllowed(level)) return;
        if (level.m_6907_().isEmpty()) return;
        if (TICKS.merge(level.m_46472_(), 1L, Long::sum) % CHECK_INTERVAL != 0) return;
        if (level.f_46441_.m_188501_() > SPAWN_CHANCE * WorldCorruption.anomalyBoost(level)) return;

        var players = level.m_6907_();
        ServerPlayer player = players.get(level.f_46441_.m_188503_(players.size()));
        if (player.m_5833_()) return;

        // Half the time it drifts by high overhead; otherwise it arrives skimming the ground.
        if (level.f_46441_.m_188499_()) spawnHigh(level, player, true);
        else                            spawnGround(level, player, true);
    }

    // Whether sky worms may appear in this level right now. Always in the shop and
    // warehouse; in the overworld only after enough completed shifts and until cleansed.
    private static boolean wormAllowed(ServerLevel level) {
        // The shop and warehouse return before the cleansed and shift checks, so neither check
        // affects them; any other level, the black void included, is refused.
        if (level.m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) return true;
        if (level.m_46472_().equals(ModDimensions.WAREHOUSE_LEVEL_KEY)) return true;
        if (!level.m_46472_().equals(Level.f_46428_)) return false;
        if (WorldCorruption.cleansed(level.m_7654_())) return false;
        // With 2, the overworld starts getting worms once a second shift is completed.
        return WorldCorruption.completedShifts(level.m_7654_()) >= OVERWORLD_FROM_SHIFTS;
    }

    // Spawns a sky worm just above the player's feet level, somewhere around them.
    public static boolean spawnGround(ServerLevel level, ServerPlayer player, boolean onlyOne) {
        if (onlyOne) {
            // spawnHigh uses the same box, so a worm from either kind of spawn blocks the other.
            AABB area = player.m_20191_().m_82377_(160, 90, 160);
            if (!level.m_45976_(SkyWormEntity.class, area).isEmpty()) return false;
        }
        // One height serves every attempt: 0.6 above the player's feet, not the ground at the
        // chosen spot.
        double y = player.m_20186_() + 0.6;
        for (int attempt = 0; attempt < 12; attempt++) {
            double ang = level.f_46441_.m_188500_() * Math.PI * 2;
            double horiz = 12 + level.f_46441_.m_188500_() * 18; // 12..30 blocks out
            double x = player.m_20185_() + Math.cos(ang) * horiz;
            double z = player.m_20189_() + Math.sin(ang) * horiz;
            BlockPos bp = BlockPos.m_274561_(x, y, z);
            // Both the spot and the block above it must pass; the worm is placed at the exact
            // point, not a block centre.
            if (!level.m_8055_(bp).m_60795_() || !level.m_8055_(bp.m_7494_()).m_60795_()) continue;
            SkyWormEntity worm = ModEntities.SKY_WORM.get().m_20615_(level);
            if (worm == null) return false;
            worm.m_6034_(x, y, z);
            // The heading is a random angle in radians, 0 to 2π, not tied to the player.
            worm.setHeading((float)(level.f_46441_.m_188500_() * Math.PI * 2));
            level.m_7967_(worm);
            ShopMod.LOGGER.info("[ShopMod] Sky worm spawned ON GROUND at {} {} {}", (int)x, (int)y, (int)z);
            return true;
        }
        return false;
    }

    /** Spawns a sky worm high above {@code player}. onlyOne=true skips spawning if a sky worm is already within 160 blocks. */
    public static boolean spawnHigh(ServerLevel level, ServerPlayer player, boolean onlyOne) {
        if (onlyOne) {
            AABB area = player.m_20191_().m_82377_(160, 90, 160);
            if (!level.m_45976_(SkyWormEntity.class, area).isEmpty()) return false;
        }
        // There are fewer attempts than for ground spawns, and a miss here is not retried on the
        // ground.
        for (int attempt = 0; attempt < 8; attempt++) {
            double ang   = level.f_46441_.m_188500_() * Math.PI * 2;
            double horiz = 14 + level.f_46441_.m_188500_() * 24;       // 14..38 blocks out
            double x = player.m_20185_() + Math.cos(ang) * horiz;
            double z = player.m_20189_() + Math.sin(ang) * horiz;
            // The worm lands 20 to 38 blocks above the player's feet; a roll of 0.5 gives 29.
            double y = player.m_20186_() + MIN_H + level.f_46441_.m_188500_() * (MAX_H - MIN_H);
            BlockPos bp = BlockPos.m_274561_(x, y, z);
            if (!level.m_8055_(bp).m_60795_() || !level.m_8055_(bp.m_7494_()).m_60795_()) continue;
            SkyWormEntity worm = ModEntities.SKY_WORM.get().m_20615_(level);
            if (worm == null) return false;
            worm.m_6034_(x, y, z);
            worm.setHeading((float)(level.f_46441_.m_188500_() * Math.PI * 2));
            level.m_7967_(worm);
            ShopMod.LOGGER.info("[ShopMod] Sky worm spawned at {} {} {}", (int)x, (int)y, (int)z);
            return true;
        }
        return false;
    }
}

package com.example.shopmod.customer;

import com.example.shopmod.ShopMod;
import com.example.shopmod.entity.KiteEntity;
import com.example.shopmod.event.WorldCorruption;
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

/**
 * Periodically lets a kite appear high above a random player, or a whole
 * swarm of them. Both chances scale with the anomaly boost.
 * Spectators never trigger spawns.
 */
@Mod.EventBusSubscriber(modid = "shopmod")
public class KiteSpawnManager {

    /**
     * Checks run only on counted ticks, so the real gap between checks can be longer than 30 s.
     */
    private static final int   CHECK_INTERVAL = 600;     // 30 s
    private static final float SPAWN_CHANCE   = 0.08f;   // per check (background)

    private static final int   MIN_H          = 22;      // blocks above player
    private static final int   MAX_H          = 42;

    // Swarm event
    private static final float SWARM_CHANCE   = 0.012f;  // per check
    private static final int   SWARM_COUNT    = 32;      // attempts per wave

    /** Ticks counted per dimension, so each level with players gets its own checks. */
    private static final Map<ResourceKey<Level>, Long> TICKS = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        if (!(ev.level instanceof ServerLevel level)) return;
        if (!WorldCorruption.anomaliesAllowed(level)) return;
        if (level.m_6907_().isEmpty()) return;

        // This counter advances only on ticks that pass the guards above, so ticks with no players
        // or with anomalies disallowed do not count toward the interval.
        long tick = TICKS.merge(level.m_46472_(), 1L, Long::sum);
        if (tick % CHECK_INTERVAL != 0) return;

        // Pick a random player; spectators are skipped
        ServerPlayer player = level.m_6907_().get(level.f_46441_.m_188503_(level.m_6907_().size()));
        // A spectator pick ends the whole check; no other player is tried until the next interval.
        if (player.m_5833_()) return;

        // The boost multiplies both chances. With boost 2 they become 0.024 and 0.16. The
        // single-kite roll happens only after the swarm roll fails.
        float boost = WorldCorruption.anomalyBoost(level);

        // Swarm gets the boost too — anomalies have a better shot at the big-show wave
        if (level.f_46441_.m_188501_() < SWARM_CHANCE * boost) {
            spawnSwarm(level, player, SWARM_COUNT);
        } else if (level.f_46441_.m_188501_() <= SPAWN_CHANCE * boost) {
            // Passing true means a kite already near the player suppresses this background spawn.
            spawnHigh(level, player, true);
        }
    }

    /**
     * Spawns up to {@code count} kites scattered in the sky around the
     * given player.  Spots that are not air are skipped.
     *
     * @return the number of kites actually spawned
     */
    public static int spawnSwarm(ServerLevel level, ServerPlayer player, int count) {
        int spawned = 0;
        for (int i = 0; i < count; i++) {
            double ang   = level.f_46441_.m_188500_() * Math.PI * 2;
            // Distance 6 to 58 blocks from the player, at any angle.
            double horiz = 6 + level.f_46441_.m_188500_() * 52;  // well spread out
            double x = player.m_20185_() + Math.cos(ang) * horiz;
            double z = player.m_20189_() + Math.sin(ang) * horiz;
            // Height 18 to 62 blocks above the player's feet.
            double y = player.m_20186_() + 18 + level.f_46441_.m_188500_() * 44;
            // Only the single block at the spot is tested. A blocked spot is skipped, not retried,
            // so fewer than count kites may appear.
            if (!level.m_8055_(BlockPos.m_274561_(x, y, z)).m_60795_()) continue;

            KiteEntity kite = ModEntities.KITE.get().m_20615_(level);
            // A failed creation skips only this attempt, and the loop continues.
            if (kite == null) continue;
            kite.m_6034_(x, y, z);
            kite.setWindAngle((float) (level.f_46441_.m_188500_() * Math.PI * 2));
            level.m_7967_(kite);
            spawned++;
        }
        if (spawned > 0) {
            level.m_5594_(null, player.m_20183_(), ModSounds.KITE_EVENT.get(),
                            SoundSource.HOSTILE, 1.6f, 1.0f);
        }
        // Logged even when no kite was placed.
        ShopMod.LOGGER.info("[ShopMod] Kite SWARM event: {} kites filled the sky", spawned);
        return spawned;
    }

    /**
     * Spawns a single kite high above the given player.  Returns true if a
     * kite was placed (false if the sky was blocked or skip condition).
     */
    public static boolean spawnHigh(ServerLevel level, ServerPlayer player, boolean onlyOne) {
        // Only one kite at a time in the area around the player
        if (onlyOne) {
            // The player's box is widened by 140, 90 and 140 blocks, so any kite in that wide
            // region stops the spawn.
            AABB area = player.m_20191_().m_82377_(140, 90, 140);
            if (!level.m_45976_(KiteEntity.class, area).isEmpty()) return false;
        }

        // Try a few candidate spots before giving up
        for (int attempt = 0; attempt < 8; attempt++) {
            double ang   = level.f_46441_.m_188500_() * Math.PI * 2;
            // Closer than a swarm: 8 to 24 blocks out, and 22 to 42 blocks up.
            double horiz = 8 + level.f_46441_.m_188500_() * 16;
            double x = player.m_20185_() + Math.cos(ang) * horiz;
            double z = player.m_20189_() + Math.sin(ang) * horiz;
            double y = player.m_20186_() + MIN_H + level.f_46441_.m_188500_() * (MAX_H - MIN_H);

            if (!level.m_8055_(BlockPos.m_274561_(x, y, z)).m_60795_()) continue;

            KiteEntity kite = ModEntities.KITE.get().m_20615_(level);
            // Unlike the swarm, a failed creation ends the call instead of trying the next spot.
            if (kite == null) return false;
            kite.m_6034_(x, y, z);
            kite.setWindAngle((float) (level.f_46441_.m_188500_() * Math.PI * 2));
            level.m_7967_(kite);
            ShopMod.LOGGER.info("[ShopMod] Kite spawned high at {} {} {}",
                    (int) x, (int) y, (int) z);
            return true;
        }
        // All 8 candidate spots were not air.
        return false;
    }
}

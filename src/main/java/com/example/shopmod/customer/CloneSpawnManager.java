/*
 * Spawns PlayerCloneEntity copies near online players. At the end of each server level tick where
 * WorldCorruption allows anomalies and players are present, a per-dimension counter starts a check
 * every 400 ticks. Each check rolls against 0.03 times WorldCorruption.anomalyBoost. On success it
 * picks a random player, skipping one for whom m_5833_ is true, and calls spawnClone. spawnClone
 * may refuse when a clone already exists nearby, then tries random directions away from the view
 * and uses findGround for footing.
 */
package com.example.shopmod.customer;

import com.example.shopmod.ShopMod;
import com.example.shopmod.entity.PlayerCloneEntity;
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
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Spawns {@link PlayerCloneEntity} copies of online players. Chance scales
 * with world corruption. Only one clone per area at a time.
 */
@Mod.EventBusSubscriber(modid = "shopmod")
public class CloneSpawnManager {

    private static final int CHECK_INTERVAL = 400; // 20 sec
    private static final float SPAWN_CHANCE = 0.03f;
    private static final double SPAWN_DIST = 12.0;
    /** Ticks counted per dimension, so each level with players gets its own checks. */
    private static final Map<ResourceKey<Level>, Long> TICKS = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        if (!(ev.level instanceof ServerLevel level)) return;
        if (!WorldCorruption.anomaliesAllowed(level)) return;
        if (level.m_6907_().isEmpty()) return;
        // merge returns the incremented count, so the first check falls on the 400th counted tick.
        // Ticks stopped by the gates above are not counted.
        if (TICKS.merge(level.m_46472_(), 1L, Long::sum) % CHECK_INTERVAL != 0) return;
        // A boost of 2 lifts the 3% chance to 6% per check; a roll above that product skips the
        // spawn.
        if (level.f_46441_.m_188501_() > SPAWN_CHANCE * WorldCorruption.anomalyBoost(level)) return;

        ServerPlayer player = level.m_6907_().get(
            level.f_46441_.m_188503_(level.m_6907_().size()));
        if (player.m_5833_()) return;
        spawnClone(level, player, true);
    }

    /** Try to spawn a clone behind/around the given player. */
    public static boolean spawnClone(ServerLevel level, ServerPlayer player,
                                     boolean onlyOne) {
        // With onlyOne set, any existing clone in the area built from the player's box with 160,
        // 64 and 160 cancels the spawn.
        if (onlyOne) {
            AABB area = player.m_20191_().m_82377_(160, 64, 160);
            if (!level.m_45976_(PlayerCloneEntity.class, area).isEmpty())
                return false;
        }
        // spawn behind the player
        Vec3 view = player.m_20252_(1.0F).m_82541_();
        // Tries up to 16 random horizontal unit directions, each putting the candidate 12 blocks
        // from the player. If every direction is skipped or finds no ground, the method returns
        // false.
        for (int attempt = 0; attempt < 16; attempt++) {
            double ang = level.f_46441_.m_188500_() * Math.PI * 2;
            Vec3 dir = new Vec3(Math.cos(ang), 0, Math.sin(ang));
            // prefer spawning opposite the facing direction
            if (view.m_82526_(dir) > 0.2) continue;
            double x = player.m_20185_() + dir.f_82479_ * SPAWN_DIST;
            double z = player.m_20189_() + dir.f_82481_ * SPAWN_DIST;
            // The search starts 3 blocks above the player, so the feet position can land from 3
            // blocks above down to 4 blocks below the player's height.
            BlockPos feet = findGround(level, BlockPos.m_274561_(
                x, player.m_20186_() + 3, z));
            if (feet == null) continue;

            PlayerCloneEntity clone = ModEntities.PLAYER_CLONE.get().m_20615_(level);
            // A null entity ends the whole call instead of trying another direction.
            if (clone == null) return false;
            clone.m_6034_(feet.m_123341_() + 0.5, feet.m_123342_(), feet.m_123343_() + 0.5);
            clone.setOwner(player);
            // face the player
            Vec3 d = player.m_20182_().m_82546_(clone.m_20182_());
            // The yaw is atan2(-dx, dz) in degrees. For example, a player straight along +Z from
            // the clone gives dx = 0 and a yaw of 0.
            float yaw = (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_));
            clone.m_146922_(yaw);
            clone.f_20883_ = yaw;
            clone.f_20885_ = yaw;
            level.m_7967_(clone);
            ShopMod.LOGGER.info(
                "[ShopMod] Player clone of {} spawned at {}", player.m_7755_().getString(), feet);
            return true;
        }
        return false;
    }

    /**
     * Steps down through 8 positions from start. It returns the first position where that block
     * and the one above pass the m_83281_ shape check while the block below fails it, which means
     * two clear blocks over footing. Returns null if no position qualifies.
     */
    private static BlockPos findGround(ServerLevel level, BlockPos start) {
        BlockPos.MutableBlockPos p = start.m_122032_();
        for (int i = 0; i < 8; i++) {
            if (!level.m_8055_(p.m_7495_()).m_60812_(level, p.m_7495_()).m_83281_()
                && level.m_8055_(p).m_60812_(level, p).m_83281_()
                && level.m_8055_(p.m_7494_()).m_60812_(level, p.m_7494_()).m_83281_())
                return p.m_7949_();
            p.m_122184_(0, -1, 0);
        }
        return null;
    }
}

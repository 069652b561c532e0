/*
 * Spawns a red tree behind a randomly picked player of a server level, after several checks at the
 * end of each tick. onLevelTick does the checking: anomalies must be allowed, the level must have
 * players, the per-dimension counter must hit its interval, and a random roll must pass. It then
 * calls spawnBehind with onlyOne true. spawnBehind can also be called directly; it samples spots
 * behind the player and uses isValidStand to accept one. TICKS is the only shared state.
 */
package com.example.shopmod.customer;

import com.example.shopmod.ShopMod;
import com.example.shopmod.entity.RedTreeEntity;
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

// Periodically spawns a red tree behind a random player in the level,
// 9-16 blocks back from where they are looking.
@Mod.EventBusSubscriber(modid = "shopmod")
public class RedTreeSpawnManager {

    /**
     * The counter only grows on ticks that pass the earlier checks, so a check happens on every
     * 400th such tick per dimension.
     */
    private static final int   CHECK_INTERVAL = 400;
    /**
     * Scaled by anomalyBoost: with a boost of 2 the roll must not exceed 0.16.
     */
    private static final float SPAWN_CHANCE   = 0.08f;
    private static final float BACK_AMBUSH_CHANCE = 0.38f;
    /**
     * Distance behind is 9 plus a random fraction of 7, so a fraction of 0.5 gives 12.5 blocks.
     */
    private static final double MIN_BEHIND = 9.0;
    private static final double MAX_BEHIND = 16.0;

    /** Ticks counted per dimension, so each level with players gets its own checks. */
    private static final Map<ResourceKey<Level>, Long> TICKS = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent ev) {
        // Only the END phase is handled, so each tick is counted once.
        if (ev.phase != TickEvent.Phase.END) return;
        if (!(ev.level instanceof ServerLevel level)) return;
        if (!WorldCorruption.anomaliesAllowed(level)) return;
        if (level.m_6907_().isEmpty()) return;
        // merge stores the incremented count and returns it, so a single call both advances the
        // counter and tests it.
        if (TICKS.merge(level.m_46472_(), 1L, Long::sum) % CHECK_INTERVAL != 0) return;
        if (level.f_46441_.m_188501_() > SPAWN_CHANCE * WorldCorruption.anomalyBoost(level)) return;

        var players = level.m_6907_();
        ServerPlayer player = players.get(level.f_46441_.m_188503_(players.size()));
        // If the chosen player passes m_5833_, this whole roll is spent; no other player is tried.
        if (player.m_5833_()) return;

        spawnBehind(level, player, true);
    }

    /** Spawns a red tree behind {@code player}. onlyOne=true skips spawning if a red tree is already within 160 blocks. */
    public static boolean spawnBehind(ServerLevel level, ServerPlayer player, boolean onlyOne) {
        // The search box is the player's box grown by 160 horizontally and 64 vertically.
        if (onlyOne) {
            AABB area = player.m_20191_().m_82377_(160, 64, 160);
            if (!level.m_45976_(RedTreeEntity.class, area).isEmpty()) return false;
        }

        double lookYaw = Math.toRadians(player.m_146908_()); // from the yaw alone: looking straight up or down still has a behind
        // At yaw 0 this is (0, 0, 1); at yaw 90 it becomes (-1, 0, 0).
        Vec3 look = new Vec3(-Math.sin(lookYaw), 0, Math.cos(lookYaw));
        Vec3 back = new Vec3(-look.f_82479_, 0, -look.f_82481_).m_82541_(); // horizontal "behind" unit vector
        int playerY = player.m_20183_().m_123342_();

        // There is no vertical search, so each candidate stays at the player's block height; if
        // all 20 fail, false is returned.
        for (int attempt = 0; attempt < 20; attempt++) {
            double dist  = MIN_BEHIND + level.f_46441_.m_188500_() * (MAX_BEHIND - MIN_BEHIND);
            double side  = (level.f_46441_.m_188500_() - 0.5) * 2.0;
            // The sideways term uses (-back.z, back.x), which is perpendicular to back. At yaw 0,
            // back is (0, 0, -1); with dist 12.5 and side 0.5 the spot is x+0.5, z-12.5.
            double x = player.m_20185_() + back.f_82479_ * dist + (-back.f_82481_) * side;
            double z = player.m_20189_() + back.f_82481_ * dist + ( back.f_82479_) * side;

            BlockPos feet = BlockPos.m_274561_(x, playerY, z);
            if (!isValidStand(level, feet)) continue;

            RedTreeEntity tree = ModEntities.RED_TREE.get().m_20615_(level);
            // A null entity abandons the remaining attempts.
            if (tree == null) return false;

            tree.m_6034_(feet.m_123341_() + 0.5, feet.m_123342_(), feet.m_123343_() + 0.5);
            // Start facing the player
            Vec3 d = player.m_20182_().m_82546_(tree.m_20182_());
            // At yaw 0 with the tree at z-12.5, d is (0, ?, 12.5), so atan2 gives 0 and the tree
            // faces +z, toward the player.
            float yaw = (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_));
            tree.m_146922_(yaw);
            // The same yaw goes into both fields so that all three angles start equal.
            tree.f_20883_ = yaw;
            tree.f_20885_ = yaw;
            tree.m_20225_(true);

            if (level.f_46441_.m_188501_() < BACK_AMBUSH_CHANCE) tree.beginBackAmbush();

            level.m_7967_(tree);
            ShopMod.LOGGER.info("[ShopMod] Red tree spawned behind player at {}", feet);
            return true;
        }
        return false;
    }

    private static boolean isValidStand(ServerLevel level, BlockPos p) {
        // The floor block below p must give the opposite m_83281_ result from p and the two blocks
        // above it.
        return !level.m_8055_(p.m_7495_()).m_60812_(level, p.m_7495_()).m_83281_()
            && level.m_8055_(p).m_60812_(level, p).m_83281_()
            && level.m_8055_(p.m_7494_()).m_60812_(level, p.m_7494_()).m_83281_()
            && level.m_8055_(p.above(2)).m_60812_(level, p.above(2)).m_83281_();
    }
}

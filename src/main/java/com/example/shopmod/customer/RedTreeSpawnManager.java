package com.example.shopmod.customer;

import com.example.shopmod.ShopMod;
import com.example.shopmod.entity.RedTreeEntity;
import com.example.shopmod.event.WorldCorruption;
import com.example.shopmod.init.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Periodically spawns a red tree behind a random player in the level,
// 9-16 blocks back from where they are looking.
@Mod.EventBusSubscriber(modid = "shopmod")
public class RedTreeSpawnManager {

    private static final int   CHECK_INTERVAL = 400;
    private static final float SPAWN_CHANCE   = 0.08f;
    private static final float BACK_AMBUSH_CHANCE = 0.38f;
    private static final double MIN_BEHIND = 9.0;
    private static final double MAX_BEHIND = 16.0;

    private static int tick = 0;

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        if (!(ev.level instanceof ServerLevel level)) return;
        if (!WorldCorruption.anomaliesAllowed(level)) return;
        if (level.players().isEmpty()) return;
        if (++tick % CHECK_INTERVAL != 0) return;
        if (level.random.nextFloat() > SPAWN_CHANCE * WorldCorruption.anomalyBoost(level)) return;

        var players = level.players();
        ServerPlayer player = players.get(level.random.nextInt(players.size()));
        if (player.isSpectator()) return;

        spawnBehind(level, player, true);
    }

    /** Spawns a red tree behind {@code player}. onlyOne=true skips spawning if a red tree is already within 160 blocks. */
    public static boolean spawnBehind(ServerLevel level, ServerPlayer player, boolean onlyOne) {
        if (onlyOne) {
            AABB area = player.getBoundingBox().inflate(160, 64, 160);
            if (!level.getEntitiesOfClass(RedTreeEntity.class, area).isEmpty()) return false;
        }

        Vec3 look = player.getViewVector(1.0f).normalize();
        Vec3 back = new Vec3(-look.x, 0, -look.z).normalize(); // horizontal "behind" unit vector
        int playerY = player.blockPosition().getY();

        for (int attempt = 0; attempt < 20; attempt++) {
            double dist  = MIN_BEHIND + level.random.nextDouble() * (MAX_BEHIND - MIN_BEHIND);
            double side  = (level.random.nextDouble() - 0.5) * 2.0;
            double x = player.getX() + back.x * dist + (-back.z) * side;
            double z = player.getZ() + back.z * dist + ( back.x) * side;

            BlockPos feet = BlockPos.containing(x, playerY, z);
            if (!isValidStand(level, feet)) continue;

            RedTreeEntity tree = ModEntities.RED_TREE.get().create(level);
            if (tree == null) return false;

            tree.setPos(feet.getX() + 0.5, feet.getY(), feet.getZ() + 0.5);
            // Start facing the player
            Vec3 d = player.position().subtract(tree.position());
            float yaw = (float) Math.toDegrees(Math.atan2(-d.x, d.z));
            tree.setYRot(yaw);
            tree.yBodyRot = yaw;
            tree.yHeadRot = yaw;
            tree.setSilent(true);

            if (level.random.nextFloat() < BACK_AMBUSH_CHANCE) tree.beginBackAmbush();

            level.addFreshEntity(tree);
            ShopMod.LOGGER.info("[ShopMod] Red tree spawned behind player at {}", feet);
            return true;
        }
        return false;
    }

    private static boolean isValidStand(ServerLevel level, BlockPos p) {
        return !level.getBlockState(p.below()).getCollisionShape(level, p.below()).isEmpty()
            && level.getBlockState(p).getCollisionShape(level, p).isEmpty()
            && level.getBlockState(p.above()).getCollisionShape(level, p.above()).isEmpty()
            && level.getBlockState(p.above(2)).getCollisionShape(level, p.above(2)).isEmpty();
    }
}

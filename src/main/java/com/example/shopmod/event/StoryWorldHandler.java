package com.example.shopmod.event;

import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.economy.ShopEconomy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Story-phase gating for the overworld. The stage is the number of completed shifts in the shop:
 * <ul>
 *   <li>0 — vanilla world, nothing is touched.</li>
 *   <li>1 — hostile world spawns are cancelled.</li>
 *   <li>2 — only villagers spawn; other non-hostile mobs are pruned, villagers flee from players and
 *       ambient haunting sounds play.</li>
 *   <li>3 and above — no world spawns at all.</li>
 * </ul>
 *
 * Once the corruption is cleansed (see {@link WorldCorruption}), spawn gating stops and leftover
 * anomalies are swept out periodically.
 */
@Mod.EventBusSubscriber(modid = "shopmod")
public class StoryWorldHandler {

    /** How close to a player villagers start fleeing. */
    private static final double VILLAGER_FLEE_RADIUS = 24.0;

    /** Counter for the periodic prune and the AI-nag, not real time. */
    private static int tick = 0;

    /** Current story stage = completed shifts in the shop (no shop level → 0). */
    private static int stage(ServerLevel anyLevel) {
        // Stage is read from the shop dimension's economy data, even when called for the
        // overworld; with no shop level loaded this returns 0, so every gate below stays off.
        MinecraftServer server = anyLevel.m_7654_();
        ServerLevel shop = server.m_129880_(ModDimensions.SHOP_DIM_LEVEL_KEY);
        return shop == null ? 0 : ShopEconomy.get(shop).completedShifts;
    }

    // ── Spawn gating by stage ──────────────────────────────────────────────

    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn e) {
        Mob mob = e.getEntity();
        if (!(mob.m_9236_() instanceof ServerLevel level)) return;
        // Only this one level key is gated; every other dimension spawns untouched.
        if (!level.m_46472_().equals(Level.f_46428_)) return;
        // Only world-driven spawn types are gated; spawns a player causes pass through unchanged.
        if (!isWorldSpawn(e.getSpawnType())) return;
        // The cleanse halts spawn gating altogether.
        if (WorldCorruption.cleansed(level.m_7654_())) return;
        int stage = stage(level);
        // The cleanse check above comes first, so a cleansed world is never gated, whatever the
        // stage.
        if (stage <= 0) return; // pre-intro: innocent vanilla world
        if (stage >= 3) {
            // Nothing exists out there.
            e.setSpawnCancelled(true);
            return;
        }
        // Stage 1 (quiet): hostiles only are off — animals/ambient mobs still spawn.
        if (mob instanceof Enemy) {
            e.setSpawnCancelled(true);
            return;
        }
        // Stage 2: also kill passive mobs — villagers are the only ones who exist now.
        if (stage >= 2 && !(mob instanceof AbstractVillager)) {
            e.setSpawnCancelled(true);
        }
    }

    private static boolean isWorldSpawn(MobSpawnType type) {
        return switch (type) {
            case NATURAL, CHUNK_GENERATION, SPAWNER, STRUCTURE, PATROL, JOCKEY, REINFORCEMENT -> true;
            default -> false; // spawn eggs, commands, breeding etc. behave normally
        };
    }

    // ── Stage 2+: prune passive mobs already present; villagers flee from players ──

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent ev) {
        // END phase only, so this runs once per server tick instead of twice.
        if (ev.phase != TickEvent.Phase.END) return;
        if (!(ev.level instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(Level.f_46428_)) return;
        // With no players in the level the counter does not advance, so all periodic work below
        // pauses.
        if (level.m_6907_().isEmpty()) return;

        // Post-cleanse: periodically sweep out any anomalies that are still around.
        if (WorldCorruption.cleansed(level.m_7654_())) {
            // 200 ticks at 20 ticks per second means a sweep every 10 seconds.
            if (++tick % 200 == 0) {
                // Matches are collected and removed after the loop, so the entity collection is
                // never changed while it is being iterated.
                List<Entity> rm = null;
                for (Entity e : level.m_8583_()) {
                    if (WorldCorruption.isAnomaly(e)) {
                        if (rm == null) rm = new ArrayList<>();
                        rm.add(e);
                    }
                }
                if (rm != null) for (Entity e : rm) e.m_146870_();
            }
            return;
        }
        int stage = stage(level);
        if (stage <= 0) return; // pre-intro: don't touch the vanilla world
        // The counter advances at stage 1 too, so stage 2 effects start on the same 40/10-tick
        // rhythm rather than from zero.
        ++tick;
        if (stage == 1) return;

        // Prune mobs that are neither hostile, villagers nor anomalies (every ~2s).
        if (tick % 40 == 0) {
            List<Entity> toRemove = null;
            for (Entity e : level.m_8583_()) {
                if (!(e instanceof Mob m)) continue;
                // Only Mob instances are candidates; players, items and other non-mob entities are
                // never pruned.
                if (m instanceof Enemy || m instanceof AbstractVillager || WorldCorruption.isAnomaly(m)) continue;
                // discard() after iterating; collecting first avoids mutating mid-iteration.
                if (toRemove == null) toRemove = new ArrayList<>();
                toRemove.add(e);
            }
            if (toRemove != null) for (Entity e : toRemove) e.m_146870_();
        }

        // Villagers near a player get their AI back on and are sent running away from that player.
        if (tick % 10 == 0 && stage >= 2) {
            for (ServerPlayer p : level.m_6907_()) {
                // The box reaches 24 blocks sideways and 8 blocks up and down from the player's
                // bounding box.
                AABB box = p.m_20191_().m_82377_(VILLAGER_FLEE_RADIUS, 8, VILLAGER_FLEE_RADIUS);
                for (AbstractVillager v : level.m_45976_(AbstractVillager.class, box)) {
                    if (v.m_21525_()) {
                        v.m_21557_(false);
                    }
                    // Targets a random spot up to 12 blocks horizontally and 6 vertically, away
                    // from the player; when none is found the villager is skipped this round.
                    Vec3 away = DefaultRandomPos.m_148407_(v, 12, 6, p.m_20182_());
                    if (away == null) continue;
                    // The same target and speed 1.1 go to both the brain memory and the path
                    // navigation.
                    v.m_6274_().m_21879_(MemoryModuleType.f_26370_, new WalkTarget(away, 1.1f, 1));
                    v.m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, 1.1);
                }
            }
        }

        // ── Ambient haunting around each player ──
        ambientHaunting(level);
    }

    /** Occasional sounds near each player and, rarely, a nearby door or trapdoor swinging open. */
    private static void ambientHaunting(ServerLevel level) {
        for (ServerPlayer p : level.m_6907_()) {
            boolean underground = !level.m_45527_(p.m_20183_().m_7494_());
            // Underground: a sound somewhere around the player; under open sky: footsteps behind them.
            if (underground) {
                // The random number is drawn only on matching ticks. 120 ticks at 30% gives about
                // one sound per 20 s underground; 140 ticks at 22% gives about one per 32 s in the
                // open.
                if (tick % 120 == 0 && level.f_46441_.m_188501_() < 0.3f) playDigging(level, p);
            } else {
                if (tick % 140 == 0 && level.f_46441_.m_188501_() < 0.22f) playStepsBehind(level, p);
            }

            // Rare visual cue: occasionally open a nearby closed door/trapdoor.
            if (tick % 400 == 0 && level.f_46441_.m_188501_() < 0.3f) {
                openNearbyDoorOrTrapdoor(level, p);
            }
        }
    }

    private static void playDigging(ServerLevel level, ServerPlayer p) {
        // The sound lands on a ring 2 to 5 blocks from the player at a random angle, 0 or 1 block
        // below their feet.
        double ang = level.f_46441_.m_188500_() * Math.PI * 2;
        double d = 2.0 + level.f_46441_.m_188500_() * 3.0;
        double x = p.m_20185_() + Math.cos(ang) * d;
        double z = p.m_20189_() + Math.sin(ang) * d;
        double y = p.m_20186_() - level.f_46441_.m_188503_(2);
        level.m_6263_(null, x, y, z, SoundEvents.f_12446_, SoundSource.HOSTILE, 1.0f, 0.7f + level.f_46441_.m_188501_() * 0.3f);
    }

    private static void playStepsBehind(ServerLevel level, ServerPlayer p) {
        // For yaw 0, (bx, bz) = (0, 1) is the facing direction; subtracting it puts the sound d
        // blocks behind, at z − d.
        double ang = Math.toRadians(p.m_146908_());
        double bx = -Math.sin(ang);
        double bz = Math.cos(ang);
        double d = 1.5 + level.f_46441_.m_188500_() * 2.0;
        double x = p.m_20185_() - bx * d;
        double z = p.m_20189_() - bz * d;
        double y = p.m_20186_();
        // The step sound comes from the block under the sound position, so it matches the floor
        // material there.
        BlockPos below = BlockPos.m_274561_(x, y - 0.1, z).m_7495_();
        SoundType st = level.m_8055_(below).m_60827_();
        level.m_6263_(null, x, y, z, st.m_56776_(), SoundSource.HOSTILE, 0.5f, st.m_56774_() * (0.9f + level.f_46441_.m_188501_() * 0.1f));
    }

    private static void openNearbyDoorOrTrapdoor(ServerLevel level, ServerPlayer p) {
        BlockPos c = p.m_20183_();
        int r = 6;
        List<BlockPos> found = new ArrayList<>();
        // Scans a 13×7×13 box (1183 positions) around the player.
        for (BlockPos bp : BlockPos.m_121940_(c.m_7918_(-r, -3, -r), c.m_7918_(r, 3, r))) {
            BlockState s = level.m_8055_(bp);
            boolean doorOrTrapdoor = s.m_60734_() instanceof DoorBlock
                    || s.m_60734_() instanceof TrapDoorBlock;
            if (!doorOrTrapdoor) continue;
            // States without the open property, or already open, are skipped; only closed doors
            // and trapdoors qualify.
            if (!s.m_61138_(BlockStateProperties.f_61446_)
                    || s.m_61143_(BlockStateProperties.f_61446_)) continue;
            // The loop's position object may be reused between iterations, so a separate copy is
            // stored.
            found.add(bp.m_7949_());
        }
        if (found.isEmpty()) return;
        BlockPos pick = found.get(level.f_46441_.m_188503_(found.size()));
        BlockState s = level.m_8055_(pick);
        if (s.m_60734_() instanceof DoorBlock door) {
            // Doors go through the door block's own method; trapdoors get a direct state change
            // with flags 10 (no neighbour update) and an explicit sound.
            door.m_153165_(null, level, s, pick, true);
        } else {
            level.m_7731_(pick, s.m_61124_(BlockStateProperties.f_61446_, true), 10);
            level.m_5594_(null, pick, SoundEvents.f_12629_, SoundSource.BLOCKS, 1.0f, 1.0f);
        }
    }
}

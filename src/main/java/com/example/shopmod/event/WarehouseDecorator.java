package com.example.shopmod.event;

import com.example.shopmod.ProductType;
import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.economy.UnlockedProductsData;
import com.example.shopmod.entity.ProductBoxEntity;
import com.example.shopmod.init.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Furnishes the warehouse around players: boxes on the floor, a few of them holding one of the
 * player's unlocked products and the rest empty, plus some placed blocks and sometimes a row of shelves.
 *
 * Decoration is one-shot per chunk (see {@link WarehouseDecorData}): a chunk is only furnished once it
 * is loaded near a player, and never again afterwards.
 */
@Mod.EventBusSubscriber(modid = "shopmod")
public class WarehouseDecorator {

    /**
     * A radius of 3 covers 7×7 = 49 chunks around each player.
     */
    private static final int DECOR_RADIUS = 3; // chunks around a player to furnish
    private static final float FULL_BOX_CHANCE = 0.06F; // share of boxes that hold a product
    private static int tick = 0;

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        if (!(ev.level instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(ModDimensions.WAREHOUSE_LEVEL_KEY)) return;
        if (level.m_6907_().isEmpty()) return;

        // Cheap-ish: ~once a second is plenty.
        if (++tick % 20 != 0) return;

        WarehouseDecorData data = level.m_8895_().m_164861_(
                WarehouseDecorData::load, WarehouseDecorData::new, WarehouseDecorData.NAME);

        for (ServerPlayer p : level.m_6907_()) {
            ChunkPos pc = new ChunkPos(p.m_20183_());
            for (int cx = pc.f_45578_ - DECOR_RADIUS; cx <= pc.f_45578_ + DECOR_RADIUS; cx++) {
                for (int cz = pc.f_45579_ - DECOR_RADIUS; cz <= pc.f_45579_ + DECOR_RADIUS; cz++) {
                    long key = ChunkPos.m_45589_(cx, cz);
                    if (data.decorated.contains(key)) continue;
                    // Unloaded chunks are skipped without being recorded, so they are retried on a
                    // later pass.
                    if (!level.m_7232_(cx, cz)) continue;
                    // Products come from whichever player's scan reaches the chunk first.
                    decorateChunk(level, cx, cz, p);
                    // The key is recorded only after decorating, in the same pass, so a chunk
                    // cannot be furnished twice.
                    data.decorated.add(key);
                    data.m_77762_();
                }
            }
        }
    }

    private static void decorateChunk(ServerLevel level, int cx, int cz, ServerPlayer near) {
        // Seeded from the chunk position.
        RandomSource rnd = RandomSource.m_216335_(ChunkPos.m_45589_(cx, cz) * 341873128712L + 132897987541L);

        // Chunk to block coordinates: cx = 2 gives baseX = 32. Every draw below comes from the
        // chunk-seeded rnd in a fixed order; adding or reordering a draw changes all later choices
        // for the same chunk.
        int baseX = cx << 4, baseZ = cz << 4;

        // Build the stock pool from what the player has actually unlocked.
        List<ProductType> unlocked = new ArrayList<>(UnlockedProductsData.get(near));
        // The fallback keeps the list non-empty for the random pick below. The list is a local
        // copy, so adding to it leaves the unlocked data unchanged.
        if (unlocked.isEmpty()) unlocked.add(ProductType.BREAD);

        // A loose cluster of boxes; most are empty.
        int clusters = 1 + rnd.m_188503_(2);
        for (int c = 0; c < clusters; c++) {
            // Keep a 2-block margin from the chunk edge.
            int ox = baseX + 2 + rnd.m_188503_(12);
            int oz = baseZ + 2 + rnd.m_188503_(12);
            BlockPos ground = surface(level, ox, oz);
            // A cluster with no usable floor is skipped, and its box draws are not made.
            if (ground == null) continue;
            int boxes = 1 + rnd.m_188503_(2);
            for (int b = 0; b < boxes; b++) {
                // Boxes spread up to ±1.5 blocks around the cluster origin.
                double bx = ox + (rnd.m_188500_() - 0.5) * 3.0;
                double bz = oz + (rnd.m_188500_() - 0.5) * 3.0;
                double by = ground.m_123342_() + (b >= 3 && rnd.m_188499_() ? 0.75 : 0.0);
                ProductBoxEntity box = new ProductBoxEntity(level, bx, by, bz);
                box.m_146922_(rnd.m_188501_() * 360f);
                // With a 6% chance per box, most boxes end up empty.
                if (rnd.m_188501_() < FULL_BOX_CHANCE) {
                    box.setProductType(unlocked.get(rnd.m_188503_(unlocked.size())));
                } else {
                    box.setEmpty(true);
                }
                level.m_7967_(box);
            }
        }

        // One or two tables.
        int tables = 1 + rnd.m_188503_(2);
        for (int i = 0; i < tables; i++) placeOnFloor(level, rnd, baseX, baseZ, Blocks.f_50091_.m_49966_());

        // Sometimes one more floor block.
        if (rnd.m_188499_()) placeOnFloor(level, rnd, baseX, baseZ, Blocks.f_50065_.m_49966_());

        // Up to two barrels.
        int barrels = rnd.m_188503_(3);
        for (int i = 0; i < barrels; i++) placeOnFloor(level, rnd, baseX, baseZ,
                Blocks.f_50618_.m_49966_());

        // The main event: a row of real shelves.
        if (rnd.m_188501_() < 0.6F) {
            int len = 3 + rnd.m_188503_(4); // 3–6 blocks
            boolean alongX = rnd.m_188499_();
            int sx = baseX + 2 + rnd.m_188503_(10);
            int sz = baseZ + 2 + rnd.m_188503_(10);
            Direction facing = alongX ? (rnd.m_188499_() ? Direction.NORTH : Direction.SOUTH)
                    : (rnd.m_188499_() ? Direction.EAST : Direction.WEST);
            BlockState shelf = ModBlocks.SHELF.get().m_49966_();
            if (shelf.m_61138_(BlockStateProperties.f_61374_))
                shelf = shelf.m_61124_(BlockStateProperties.f_61374_, facing);
            for (int i = 0; i < len; i++) {
                int x = alongX ? sx + i : sx, z = alongX ? sz : sz + i;
                BlockPos ground = surface(level, x, z);
                // Columns without a usable floor are skipped, so a row can have gaps.
                if (ground != null) level.m_7731_(ground, shelf, 3);
            }
        }
    }

    // ── helpers ──────────────────────────────────────────────────────────────────

    private static void placeOnFloor(ServerLevel level, RandomSource rnd, int baseX, int baseZ,
                                     BlockState state) {
        // Up to 6 attempts; if none finds a floor, nothing is placed.
        for (int attempt = 0; attempt < 6; attempt++) {
            // The offsets 1 to 14 leave a one-block margin at each chunk edge.
            int x = baseX + 1 + rnd.m_188503_(14), z = baseZ + 1 + rnd.m_188503_(14);
            BlockPos ground = surface(level, x, z);
            if (ground == null) continue;
            level.m_7731_(ground, state, 3);
            return;
        }
    }

    /** Scans down from y=12 to the first non-air block at {@code x,z} and returns the position above it
     *  if that is air, otherwise null. */
    private static BlockPos surface(ServerLevel level, int x, int z) {
        // Only y 12 down to 1 is scanned. A column that is all air there, or whose top block at y
        // 12 has something above it, gives null.
        for (int y = 12; y > 0; y--) {
            BlockPos p = new BlockPos(x, y, z);
            if (level.m_8055_(p).m_60795_()) continue;
            BlockPos above = p.m_7494_();
            return level.m_8055_(above).m_60795_() ? above : null;
        }
        return null;
    }
}

package com.example.shopmod.worldgen;

import com.example.shopmod.ShopMod;
import com.example.shopmod.dimension.ModDimensions;

import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Populates the shop dimension with structures loaded from templates
 * (see {@link net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate}).
 *
 * <p>The first time a chunk inside the dimension is generated, a
 * per-chunk seeded RNG decides whether one of the structures is placed into the
 * chunk, and which one. Larger structures use lower chances; small props use higher.
 */
@Mod.EventBusSubscriber(modid = "shopmod")
public class ShopStructurePopulator {

    /** Structures are placed starting at y=11. */
    private static final int SURFACE_Y = 11;

    // Rarity tuning — expressed as one-in-N chance per chunk.
    private static final double CHANCE_PILLAR     = 1.0 / 8.0;
    private static final double CHANCE_LAMP_POST  = 1.0 / 25.0;
    private static final double CHANCE_TREE       = 1.0 / 60.0;
    private static final double CHANCE_KHRUSHCHEVKA = 1.0 / 250.0;

    private static final ResourceLocation STRUCT_PILLAR =
            new ResourceLocation("shopmod", "pillar");
    private static final ResourceLocation STRUCT_LAMP_POST =
            new ResourceLocation("shopmod", "lamp_post");
    private static final ResourceLocation STRUCT_TREE =
            new ResourceLocation("shopmod", "tree");
    private static final ResourceLocation STRUCT_KHRUSHCHEVKA =
            new ResourceLocation("shopmod", "khrushchevka");

    /** Chunks within this radius of the origin are left untouched. */
    private static final int PROTECTED_RADIUS_CHUNKS = 4;

    /**
     * Concurrent set, so chunk load events can record chunks without external locking.
     */
    private static final Set<Long> populated = ConcurrentHashMap.newKeySet();

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) return;

        ChunkAccess chunk = event.getChunk();
        ChunkPos cpos = chunk.m_7697_();
        // isNewChunk is checked first, so only freshly generated chunks are recorded. add returns
        // false for a chunk already in the set, so a repeated load event places nothing. Entries
        // are never removed here, so the set grows by one per new chunk.
        if (!event.isNewChunk() || !populated.add(cpos.m_45588_())) return;
        // Both coordinates within 4 leaves a 9 by 9 block of chunks, 81 in all, around the origin
        // without structures.
        if (Math.abs(cpos.f_45578_) <= PROTECTED_RADIUS_CHUNKS &&
            Math.abs(cpos.f_45579_) <= PROTECTED_RADIUS_CHUNKS) return;

        // Deterministic RNG per chunk — same result across reloads.
        long seed = level.m_7328_() ^ (cpos.f_45578_ * 341_873_128_712L + cpos.f_45579_ * 132_897_987_541L);
        // The coordinate terms are long products, so large coordinates wrap at 64 bits rather than
        // at int range. Every roll and draw below depends on this seed.
        RandomSource rng = RandomSource.m_216335_(seed);

        trySpawnStructure(level, cpos, rng);
    }

    /**
     * Rolls chances to decide which structure (if any) to place into this chunk.
     * At most one structure is placed per chunk.
     */
    private static void trySpawnStructure(ServerLevel level, ChunkPos cpos, RandomSource rng) {
        // Rarest first, and each later roll is reached only when the earlier ones fail, so real
        // odds sit below the constants. A tree is (1 - 1/250) * 1/60, and a pillar is about 0.118
        // rather than 0.125. Each roll uses one draw, so reordering changes the result for a given
        // seed.
        if (rng.m_188500_() < CHANCE_KHRUSHCHEVKA) {
            placeStructure(level, cpos, rng, STRUCT_KHRUSHCHEVKA, true);
            return;
        }
        if (rng.m_188500_() < CHANCE_TREE) {
            placeStructure(level, cpos, rng, STRUCT_TREE, false);
            return;
        }
        if (rng.m_188500_() < CHANCE_LAMP_POST) {
            placeStructure(level, cpos, rng, STRUCT_LAMP_POST, false);
            return;
        }
        if (rng.m_188500_() < CHANCE_PILLAR) {
            placeStructure(level, cpos, rng, STRUCT_PILLAR, false);
        }
    }

    /**
     * Loads a structure template and places it at a random XZ spot inside the chunk
     * (with a 2-block margin) and a random horizontal rotation.
     *
     * @param centerInChunk if true the structure is anchored at a fixed offset of 4 blocks
     *                      from the chunk's minimum corner instead of a random spot.
     */
    private static void placeStructure(ServerLevel level, ChunkPos cpos, RandomSource rng,
                                       ResourceLocation id, boolean centerInChunk) {
        StructureTemplateManager mgr = level.m_215082_();
        Optional<StructureTemplate> opt = mgr.m_230407_(id);
        // A missing template is only logged, again each time a chunk rolls it, and the chunk stays
        // empty.
        if (opt.isEmpty()) {
            ShopMod.LOGGER.warn("[ShopMod] Structure not found: {}", id);
            return;
        }
        StructureTemplate template = opt.get();

        int x, z;
        // The fixed offset of 4 replaces the random spot, but the rotation below is still random.
        if (centerInChunk) {
            x = cpos.m_45604_() + 4;
            z = cpos.m_45605_() + 4;
        } else {
            int margin = 2;
            // A bound of 16 - 2 * 2 = 12 keeps the 2-block margin on both sides.
            x = cpos.m_45604_() + margin + rng.m_188503_(16 - margin * 2);
            z = cpos.m_45605_() + margin + rng.m_188503_(16 - margin * 2);
        }
        BlockPos pos = new BlockPos(x, SURFACE_Y, z);

        // Drawn after the position, so changing the draw order shifts every placement for a given
        // seed.
        Rotation rot = Rotation.values()[rng.m_188503_(4)];
        Mirror mirror = Mirror.NONE;

        StructurePlaceSettings settings = new StructurePlaceSettings()
                .m_74379_(rot)
                .m_74377_(mirror)
                .m_74392_(false);

        // Any exception is logged and not rethrown, so a failed placement never leaves the chunk
        // load handler.
        try {
            // Flag 2: send the block changes to clients.
            boolean ok = template.m_230328_(level, pos, pos, settings, rng, 2);
            // A false result is dropped without any log line.
            if (ok) {
                ShopMod.LOGGER.debug("[ShopMod] Placed {} at {} rot={}", id, pos, rot);
            }
        } catch (Exception e) {
            ShopMod.LOGGER.error("[ShopMod] Failed to place structure " + id, e);
        }
    }
}

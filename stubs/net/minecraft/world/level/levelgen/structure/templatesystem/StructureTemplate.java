// Stand-in for Minecraft 1.20.1: a structure template (its palette and blocks) and its placing.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.NumericTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class StructureTemplate {
    private final List<BlockState> palette = new ArrayList<>();
    private final List<Placed> blocks = new ArrayList<>();
    private int placements;

    private record Placed(BlockPos pos, int state) {}

    /**
     * Loading appends to any palette and blocks already read, unlike Minecraft, which clears them
     * first; block entity data and entities are not read.
     */
    public void m_248062_(CompoundTag tag) {
        ListTag pal = tag.m_128437_("palette", 10);
        for (int i = 0; i < pal.size(); i++) palette.add(NbtUtils.m_247651_(id -> ForgeRegistries.BLOCKS.getValue(id), pal.m_128728_(i)));
        ListTag bl = tag.m_128437_("blocks", 10);
        for (int i = 0; i < bl.size(); i++) {
            CompoundTag b = bl.m_128728_(i);
            ListTag p = b.m_128437_("pos", 3); // a list of three ints, as the game's structure files have it
            blocks.add(new Placed(new BlockPos(intAt(p, 0), intAt(p, 1), intAt(p, 2)), b.m_128451_("state")));
        }
    }

    private static int intAt(ListTag list, int i) { return ((NumericTag) list.get(i)).m_7047_(); }

    /** placeInWorld: false for a template without blocks, as the game does. */
    public boolean m_230328_(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        placements++;
        if (palette.isEmpty()) return false;
        for (Placed b : blocks) level.m_7731_(pos.m_7918_(rotX(b.pos, settings), b.pos.m_123342_(), rotZ(b.pos, settings)), palette.get(b.state), flags);
        return true;
    }

    /** How many times the template was placed (an empty one places nothing). */
    public int placements() { return placements; }

    private static int rotX(BlockPos p, StructurePlaceSettings s) {
        return switch (s.rotation) { case NONE -> p.m_123341_(); case CLOCKWISE_90 -> -p.m_123343_(); case CLOCKWISE_180 -> -p.m_123341_(); case COUNTERCLOCKWISE_90 -> p.m_123343_(); };
    }
    private static int rotZ(BlockPos p, StructurePlaceSettings s) {
        return switch (s.rotation) { case NONE -> p.m_123343_(); case CLOCKWISE_90 -> p.m_123341_(); case CLOCKWISE_180 -> -p.m_123343_(); case COUNTERCLOCKWISE_90 -> -p.m_123341_(); };
    }
}

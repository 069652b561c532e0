/*
 * Holds chunk keys as packed longs and saves them as one long array under the "Chunks" key.
 */
package com.example.shopmod.event;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Which warehouse chunks have been furnished. Persisted so a chunk is decorated exactly once.
 */
public class WarehouseDecorData extends SavedData {

    public static final String NAME = "shopmod_warehouse_decor";

    public final Set<Long> decorated = new HashSet<>();

    public static WarehouseDecorData load(CompoundTag tag) {
        WarehouseDecorData d = new WarehouseDecorData();
        // A tag without "Chunks" yields an empty array, so loading gives an empty set.
        for (long l : tag.m_128467_("Chunks")) d.decorated.add(l);
        return d;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // A HashSet keeps no order, so the saved array order is arbitrary.
        long[] arr = new long[decorated.size()];
        int i = 0;
        for (long l : decorated) arr[i++] = l;
        tag.m_128365_("Chunks", new LongArrayTag(arr));
        return tag;
    }
}

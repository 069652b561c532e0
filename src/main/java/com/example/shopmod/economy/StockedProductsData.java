/*
 * Keeps a saved set of stocked product ids for one level, written as an int array under "Stocked".
 * Ids are stored instead of types, and getStocked turns them back into types on every call.
 */
package com.example.shopmod.economy;

import com.example.shopmod.ProductType;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** Persistent set of stocked products. */
public class StockedProductsData extends SavedData {

    public static final String NAME = "shopmod_stocked_products";

    /**
     * Ids unknown to fromId stay in the set and are saved again.
     */
    private final Set<Integer> stockedIds = new HashSet<>();

    public static StockedProductsData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                StockedProductsData::load, StockedProductsData::new, NAME);
    }

    public void markStocked(ProductType type) {
        // A repeated id is not added, so the data is not flagged again.
        if (stockedIds.add(type.getId())) this.m_77762_();
    }

    public Set<ProductType> getStocked() {
        Set<ProductType> out = new HashSet<>();
        for (int id : stockedIds) {
            ProductType t = ProductType.fromId(id);
            // Ids that fromId cannot resolve are skipped in the result but kept in storage.
            if (t != null) out.add(t);
        }
        return out;
    }

    public static StockedProductsData load(CompoundTag tag) {
        StockedProductsData d = new StockedProductsData();
        for (int id : tag.m_128465_("Stocked")) d.stockedIds.add(id);
        return d;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // The ids come out in HashSet order, not sorted.
        tag.m_128385_("Stocked", stockedIds.stream().mapToInt(Integer::intValue).toArray());
        return tag;
    }
}

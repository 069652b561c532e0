/*
 * Keeps a list of inclusive axis-aligned boxes in saved world data and answers whether a block
 * position lies inside any of them. load rebuilds the list from a "Zones" list of compound tags,
 * each with a six-int "Box" array ordered min X, Y, Z then max X, Y, Z, and m_7176_ writes the
 * same layout back, so the two must keep that order in step. Edits made straight to the public
 * zones list are only written out once the data is marked dirty.
 */
package com.example.shopmod.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Protected zones of the shop dimension (inclusive boxes), stored as
 * "shopmod_protected_zones" in shop_dim.
 */
public class ProtectedZonesData extends SavedData {

    public final List<Zone> zones = new ArrayList<>();

    public static class Zone {
        /**
         * The constructor does not reorder the bounds, so a box whose min exceeds its max on any
         * axis contains no position.
         */
        public int minX, minY, minZ, maxX, maxY, maxZ;

        public Zone(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
            this.minX = minX; this.minY = minY; this.minZ = minZ;
            this.maxX = maxX; this.maxY = maxY; this.maxZ = maxZ;
        }
    }

    /**
     * Linear scan that returns true at the first box holding the point, and false for an empty
     * list. Example: zone (0,0,0)-(10,5,10) covers (10,5,0) but not (11,5,0).
     */
    public boolean isProtected(int x, int y, int z) {
        for (Zone zn : zones)
            if (x >= zn.minX && x <= zn.maxX && y >= zn.minY && y <= zn.maxY && z >= zn.minZ && z <= zn.maxZ) return true;
        return false;
    }

    public static ProtectedZonesData load(CompoundTag tag) {
        ProtectedZonesData d = new ProtectedZonesData();
        // Type 10 is the compound tag id; a missing key gives an empty list, so the data starts
        // with no zones.
        ListTag list = tag.m_128437_("Zones", 10);
        for (int i = 0; i < list.size(); i++) {
            int[] b = list.m_128728_(i).m_128465_("Box");
            // A missing Box reads as an empty array, so it is dropped here, like any array whose
            // length is not six.
            if (b.length == 6) d.zones.add(new Zone(b[0], b[1], b[2], b[3], b[4], b[5]));
        }
        return d;
    }

    /**
     * Every zone is written as a six-int Box, so a save followed by load gives back the same zones
     * in the same order.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Zone z : zones) {
            CompoundTag t = new CompoundTag();
            t.m_128385_("Box", new int[]{z.minX, z.minY, z.minZ, z.maxX, z.maxY, z.maxZ});
            list.add(t);
        }
        tag.m_128365_("Zones", list);
        return tag;
    }
}

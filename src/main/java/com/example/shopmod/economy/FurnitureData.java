package com.example.shopmod.economy;

import com.example.shopmod.ShopMod;
import com.example.shopmod.block.RadioBlock;
import com.example.shopmod.block.ShelfBlock;
import com.example.shopmod.customer.CustomerSpawnManager;
import com.example.shopmod.event.ProtectedZonesData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The store is pre-built. On first load we STRIP the protected zones: every shelf
 * (with its lid trapdoor) and the radio are removed into storage. They are placed
 * back one by one as they are bought.
 */
public class FurnitureData extends SavedData {

    public static final String NAME = "shopmod_furniture";
    public static final int RADIO_PRICE = 100;

    /** Shelf UNITS: each is one vertical column of shelf blocks, stored bottom-up.
     *  Bought as one unit, restored together. */
    public final List<CompoundTag> shelves = new ArrayList<>();  // unit: {Blocks:[{Pos,State},...], LidPos?, LidState?}
    public CompoundTag radio = null;        // {Pos, State}
    public int shelvesBought = 0;
    public boolean radioBought = false;
    public boolean initialized = false;
    public boolean lidsChecked = false; // set once lids have been captured
    public boolean unitsV2 = false;     // one-shot: migrate legacy per-block shelf entries into units

    /**
     * Returns the instance saved under NAME in this level's own storage, creating an empty one if
     * none is stored yet.
     */
    public static FurnitureData get(ServerLevel shopLevel) {
        return shopLevel.m_8895_().m_164861_(FurnitureData::load, FurnitureData::new, NAME);
    }

    // --- one-time capture of the furniture in the protected zones ---------------

    public static void initIfNeeded(ServerLevel shop) {
        FurnitureData d = get(shop);
        // Capture runs at most once. After that only the one-shot migration may run, so removed
        // furniture is never scanned again.
        if (d.initialized) {
            migrateToUnits(shop, d); // legacy single-block entries -> stacked units (one-shot)
            return;
        }
        ProtectedZonesData zones = shop.m_8895_().m_164861_(
                ProtectedZonesData::load,
                ProtectedZonesData::new, "shopmod_protected_zones");
        // No zones yet leaves initialized false, so a later call tries again.
        if (zones.zones.isEmpty()) return;

        // Scan every protected zone for shelves + radio
        record Found(BlockPos pos, BlockState state) {}
        List<Found> foundShelves = new ArrayList<>();
        Found foundRadio = null;
        for (ProtectedZonesData.Zone z : zones.zones) {
            // Loads every chunk the zone spans so the reads below see real blocks. The arithmetic
            // shift floors negatives, e.g. x = -17 >> 4 = chunk -2.
            for (int cx = z.minX >> 4; cx <= z.maxX >> 4; cx++)
                for (int cz = z.minZ >> 4; cz <= z.maxZ >> 4; cz++)
                    shop.m_7726_().m_62227_(cx, cz, true);
            for (BlockPos p : BlockPos.m_121940_(new BlockPos(z.minX, z.minY, z.minZ),
                    new BlockPos(z.maxX, z.maxY, z.maxZ))) {
                BlockState st = shop.m_8055_(p);
                if (st.m_60734_() instanceof ShelfBlock) {
                    // The range iterator reuses one mutable position, so each stored position must
                    // be an immutable copy.
                    foundShelves.add(new Found(p.m_7949_(), st));
                } else if (st.m_60734_() instanceof RadioBlock) {
                    foundRadio = new Found(p.m_7949_(), st);
                }
            }
        }
        // Nothing found leaves initialized false, so the scan repeats on the next call.
        if (foundShelves.isEmpty() && foundRadio == null) return; // not ready yet — retry

        // --- group shelves into UNITS: same X/Z column, vertically stacked ---
        Map<Long, List<Found>> columns = new LinkedHashMap<>();
        for (Found f : foundShelves) {
            // X goes into the high 32 bits and Z into the low 32. Masking Z stops its sign
            // extension from overwriting X, e.g. X=1, Z=-1 gives 0x00000001FFFFFFFF.
            long key = ((long) f.pos().m_123341_() << 32) ^ (f.pos().m_123343_() & 0xffffffffL);
            columns.computeIfAbsent(key, k -> new ArrayList<>()).add(f);
        }
        // a unit's sort point = its base (lowest block); units are ordered by base X
        // descending, then by base Z.
        record Unit(BlockPos base, List<Found> blocks) {} // blocks stored bottom-up
        List<Unit> units = new ArrayList<>();
        for (List<Found> col : columns.values()) {
            col.sort(Comparator.comparingInt(f -> f.pos().m_123342_())); // bottom-up
            units.add(new Unit(col.get(0).pos(), col));
        }
        // This is the purchase order used by placeNextShelf. For example, bases (5,0), (5,3),
        // (2,1) are bought in that order.
        units.sort(Comparator.comparingInt((Unit u) -> u.base().m_123341_()).reversed()
                .thenComparingInt(u -> u.base().m_123343_()));

        for (Unit u : units) {
            CompoundTag unitTag = new CompoundTag();
            ListTag blocks = new ListTag();
            for (Found f : u.blocks()) {
                CompoundTag bt = new CompoundTag();
                bt.m_128356_("Pos", f.pos().m_121878_());
                bt.m_128365_("State", NbtUtils.m_129202_(f.state()));
                blocks.add(bt);
                // Flag 3 updates neighbours and sends the change to clients. The spawn manager
                // also drops each removed shelf.
                shop.m_7731_(f.pos(), Blocks.f_50016_.m_49966_(), 3);
                CustomerSpawnManager.unregisterShelf(shop.m_46472_(), f.pos());
            }
            unitTag.m_128365_("Blocks", blocks);

            // a trapdoor sitting on top of the stack = its hatch lid
            BlockPos top = u.blocks().get(u.blocks().size() - 1).pos();
            // Only a trapdoor directly above the topmost shelf block counts as the lid.
            BlockPos lidPos = top.m_7494_();
            BlockState lid = shop.m_8055_(lidPos);
            if (lid.m_60734_() instanceof TrapDoorBlock) {
                unitTag.m_128356_("LidPos", lidPos.m_121878_());
                unitTag.m_128365_("LidState", NbtUtils.m_129202_(lid));
                shop.m_7731_(lidPos, Blocks.f_50016_.m_49966_(), 3);
            }
            d.shelves.add(unitTag);
        }

        if (foundRadio != null) {
            CompoundTag t = new CompoundTag();
            t.m_128356_("Pos", foundRadio.pos().m_121878_());
            t.m_128365_("State", NbtUtils.m_129202_(foundRadio.state()));
            d.radio = t;
            shop.m_7731_(foundRadio.pos(), Blocks.f_50016_.m_49966_(), 3);
        }
        // All three flags are set together, so neither capture nor migration runs again for this
        // data.
        d.initialized = true;
        d.lidsChecked = true;
        d.unitsV2 = true; // freshly stripped as units — skip migration
        d.m_77762_();
        ShopMod.LOGGER.info("[ShopMod] Furniture stripped: {} shelf UNITS, radio={}",
                d.shelves.size(), d.radio != null);
    }

    private static void migrateToUnits(ServerLevel shop, FurnitureData d) {
        // Legacy entries were bought in list order, so old indices below shelvesBought are the
        // bought ones.
        if (d.unitsV2) return;
        // Convert legacy per-block entries into stacked units, preserving which were bought.
        List<CompoundTag> old = new ArrayList<>(d.shelves);
        int oldBought = d.shelvesBought;
        d.shelves.clear();

        // group old entries by column, stack them into units (same logic as capture)
        Map<Long, List<Integer>> columns = new LinkedHashMap<>(); // col -> old indices
        for (int i = 0; i < old.size(); i++) {
            BlockPos p = BlockPos.m_122022_(old.get(i).m_128454_("Pos"));
            long key = ((long) p.m_123341_() << 32) ^ (p.m_123343_() & 0xffffffffL);
            columns.computeIfAbsent(key, k -> new ArrayList<>()).add(i);
        }
        // build units (bottom-up), tag each as bought if ANY of its old members was bought
        List<CompoundTag> boughtUnits = new ArrayList<>();
        List<CompoundTag> freshUnits = new ArrayList<>();
        for (List<Integer> idxs : columns.values()) {
            idxs.sort(Comparator.comparingInt(i -> BlockPos.m_122022_(old.get(i).m_128454_("Pos")).m_123342_()));
            CompoundTag unitTag = new CompoundTag();
            ListTag blocks = new ListTag();
            boolean anyBought = false;
            CompoundTag lidState = null; BlockPos top = null;
            for (int i : idxs) {
                CompoundTag ot = old.get(i);
                CompoundTag bt = new CompoundTag();
                bt.m_128356_("Pos", ot.m_128454_("Pos"));
                bt.m_128365_("State", ot.m_128469_("State"));
                blocks.add(bt);
                // A whole unit counts as bought if any member was, e.g. oldBought=3 with a column
                // holding indices 2 and 4.
                if (i < oldBought) anyBought = true;
                // Among members the last lid in bottom-up order wins. It is always re-placed above
                // the topmost block.
                if (ot.m_128441_("LidState")) lidState = ot.m_128469_("LidState");
                top = BlockPos.m_122022_(ot.m_128454_("Pos")); // last one is the topmost block
            }
            unitTag.m_128365_("Blocks", blocks);
            if (lidState != null && top != null) {
                unitTag.m_128356_("LidPos", top.m_7494_().m_121878_());
                unitTag.m_128365_("LidState", lidState);
            }
            if (anyBought) boughtUnits.add(unitTag); else freshUnits.add(unitTag);
        }
        // bought units go first (they align with shelvesBought); fresh units after
        d.shelves.addAll(boughtUnits);
        d.shelves.addAll(freshUnits);
        d.shelvesBought = boughtUnits.size();
        d.unitsV2 = true;
        d.m_77762_();
        // re-place the already-purchased units into the world so the store shows what you bought
        for (CompoundTag u : boughtUnits) placeUnit(shop, u);
        ShopMod.LOGGER.info("[ShopMod] Furniture migrated to units: {} units ({} bought)", d.shelves.size(), d.shelvesBought);
    }

    // --- accessors --------------------------------------------------------------

    /** Price of the next shelf unit; rises by 2 with each unit bought. */
    public int shelfPrice() { int bought = Math.max(0, shelvesBought); return 1 + bought * 2; } // 1,3,5,7…
    public int totalShelves() { return shelves.size(); }

    /** Place the next shelf unit (whole stack: blocks + optional hatch) into the world. */
    public boolean placeNextShelf(ServerLevel shop) {
        // shelvesBought doubles as the index of the next unit. The method returns false once every
        // unit has been placed.
        if (shelvesBought >= shelves.size()) return false;
        placeUnit(shop, shelves.get(shelvesBought));
        shelvesBought++;
        m_77762_();
        return true;
    }

    private static void placeUnit(ServerLevel shop, CompoundTag unit) {
        // Type 10 means compound entries. A missing or differently typed list reads as empty.
        ListTag blocks = unit.m_128437_("Blocks", 10);
        BlockPos soundAt = null;
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag bt = blocks.m_128728_(i);
            BlockPos pos = BlockPos.m_122022_(bt.m_128454_("Pos"));
            shop.m_7726_().m_62227_(pos.m_123341_() >> 4, pos.m_123343_() >> 4, true);
            // Stored states are written only where the current block can be replaced.
            if (shop.m_8055_(pos).m_247087_()) {
                BlockState st = NbtUtils.m_247651_(shop.m_246945_(Registries.f_256747_), bt.m_128469_("State"));
                shop.m_7731_(pos, st, 3);
            }
            CustomerSpawnManager.registerShelfManually(shop.m_46472_(), pos.m_7949_());
            // The sound plays once, at the last (topmost) block. An empty Blocks list plays none.
            soundAt = pos;
        }
        if (unit.m_128441_("LidPos") && unit.m_128441_("LidState")) {
            BlockPos lidPos = BlockPos.m_122022_(unit.m_128454_("LidPos"));
            if (shop.m_8055_(lidPos).m_247087_()) {
                BlockState lid = NbtUtils.m_247651_(shop.m_246945_(Registries.f_256747_), unit.m_128469_("LidState"));
                shop.m_7731_(lidPos, lid, 3);
            }
        }
        if (soundAt != null)
            shop.m_5594_(null, soundAt, shop.m_8055_(soundAt).m_60827_().m_56777_(), SoundSource.BLOCKS, 1.0f, 1.0f);
    }

    /** Place the bought radio. Returns true if it placed. */
    public boolean placeRadio(ServerLevel shop) {
        // Returns false if the radio was already bought or none was captured.
        if (radioBought || radio == null) return false;
        BlockPos pos = BlockPos.m_122022_(radio.m_128454_("Pos"));
        BlockState st = NbtUtils.m_247651_(shop.m_246945_(Registries.f_256747_), radio.m_128469_("State"));
        shop.m_7726_().m_62227_(pos.m_123341_() >> 4, pos.m_123343_() >> 4, true);
        shop.m_7731_(pos, st, 3);
        shop.m_5594_(null, pos, st.m_60827_().m_56777_(), SoundSource.BLOCKS, 1.0f, 1.0f);
        radioBought = true;
        m_77762_();
        return true;
    }

    // --- NBT --------------------------------------------------------------------

    public static FurnitureData load(CompoundTag tag) {
        FurnitureData d = new FurnitureData();
        d.initialized = tag.m_128471_("Init");
        d.lidsChecked = tag.m_128471_("LidsChecked");
        d.unitsV2 = tag.m_128471_("UnitsV2");
        // Missing keys read as false, 0 or empty, so an older save without UnitsV2 is migrated on
        // the next initIfNeeded.
        ListTag list = tag.m_128437_("Shelves", 10);
        for (int i = 0; i < list.size(); i++) d.shelves.add(list.m_128728_(i));
        if (tag.m_128441_("Radio")) d.radio = tag.m_128469_("Radio");
        d.shelvesBought = tag.m_128451_("ShelvesBought");
        d.radioBought = tag.m_128471_("RadioBought");
        return d;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("Init", initialized);
        tag.m_128379_("LidsChecked", lidsChecked);
        tag.m_128379_("UnitsV2", unitsV2);
        ListTag list = new ListTag();
        for (CompoundTag t : shelves) list.add(t);
        tag.m_128365_("Shelves", list);
        if (radio != null) tag.m_128365_("Radio", radio);
        tag.m_128405_("ShelvesBought", shelvesBought);
        tag.m_128379_("RadioBought", radioBought);
        return tag;
    }
}

package com.example.shopmod.economy;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** One shared money balance for the whole world (every player reads/updates the same
 *  amount), starting at 11. Stored with the overworld's saved data. */
public class SharedMoneyData extends SavedData {
    public static final String NAME = "shopmod_shared_money";
    public static final int START = 11;

    public int money = START;
    public boolean initialized = false; // has the balance been set up yet?

    /**
     * There is one instance per server, always kept in the overworld's storage whichever dimension
     * the player is in.
     */
    public static SharedMoneyData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                SharedMoneyData::load, SharedMoneyData::new, NAME);
    }

    public static SharedMoneyData load(CompoundTag tag) {
        SharedMoneyData d = new SharedMoneyData();
        // A stored tag without Money reads as 0, not START. START applies only when nothing is
        // saved yet.
        d.money = tag.m_128451_("Money");
        d.initialized = tag.m_128471_("Init");
        return d;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("Money", money);
        tag.m_128379_("Init", initialized);
        return tag;
    }
}

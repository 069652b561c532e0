/*
 * Stores one saved flag for whether the shop's power is off, written under "PowerOff".
 */
package com.example.shopmod.electricity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** SavedData: whether the shop electricity is out. */
public class PowerOutageData extends SavedData {

    public static final String NAME = "shopmod_power_outage";

    /**
     * Only setPowerOff also flags the data for saving, and it does so even when the value is
     * unchanged.
     */
    public boolean powerOff = false;

    public void setPowerOff(boolean off) {
        this.powerOff = off;
        this.m_77762_();
    }

    public static PowerOutageData load(CompoundTag tag) {
        PowerOutageData d = new PowerOutageData();
        d.powerOff = tag.m_128471_("PowerOff");
        return d;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("PowerOff", powerOff);
        return tag;
    }
}

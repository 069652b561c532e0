/*
 * Tracks at most one RadioSoundInstance per block position in ACTIVE. play replaces any earlier
 * sound at that spot, stop and clear hand instances back to the sound manager for stopping, and
 * isPlaying drops entries the sound manager no longer reports.
 */
package com.example.shopmod.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;

public class RadioSoundManager {
    private static final Map<BlockPos, RadioSoundInstance> ACTIVE = new HashMap<>();

    public static void play(BlockPos pos, SoundEvent event, float volume) {
        // Stopping first keeps a replaced sound from playing on with no map entry left to stop it.
        stop(pos);
        Minecraft mc = Minecraft.m_91087_();
        RadioSoundInstance inst = new RadioSoundInstance(event, pos.m_7949_(), volume);
        ACTIVE.put(pos.m_7949_(), inst);
        mc.m_91106_().m_120367_(inst);
    }

    public static void setVolume(BlockPos pos, float volume) {
        RadioSoundInstance inst = ACTIVE.get(pos);
        if (inst != null) inst.setRadioVolume(volume);
    }

    public static void stop(BlockPos pos) {
        RadioSoundInstance inst = ACTIVE.remove(pos);
        if (inst != null) Minecraft.m_91087_().m_91106_().m_120399_(inst);
    }

    public static boolean isPlaying(BlockPos pos) {
        RadioSoundInstance inst = ACTIVE.get(pos);
        if (inst == null) return false;
        boolean stillPlaying = Minecraft.m_91087_().m_91106_().m_120403_(inst);
        // A finished sound is removed here, so ACTIVE shrinks lazily as radios are polled.
        if (!stillPlaying) { ACTIVE.remove(pos); return false; }
        return true;
    }

    public static boolean isFinished(BlockPos pos) {
        // isPlaying already removes a stale entry, so this is true exactly when isPlaying returns
        // false.
        return !isPlaying(pos) && !ACTIVE.containsKey(pos);
    }

    public static void clear() {
        Minecraft mc = Minecraft.m_91087_();
        // Each instance is stopped before the map is emptied; otherwise the sounds would keep
        // playing untracked.
        for (RadioSoundInstance inst : ACTIVE.values()) {
            mc.m_91106_().m_120399_(inst);
        }
        ACTIVE.clear();
    }
}

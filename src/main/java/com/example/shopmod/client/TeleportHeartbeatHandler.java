package com.example.shopmod.client;

import com.example.shopmod.init.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Plays a heartbeat sound during the last seconds of the rest phase.
 *
 * The beat interval shrinks as the synced countdown approaches zero, so the
 * heartbeat speeds up toward the end.
 */
@Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TeleportHeartbeatHandler {

    /**
     * Must match the phase numbering used by ClientShiftState.
     */
    private static final int PHASE_REST = 2;          // ClientShiftState phases
    private static final long WARN_TICKS = 200L;      // heartbeat starts 10s before zero

    private static int beatTimer = 0;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        if (Minecraft.m_91087_().f_91074_ == null) return;

        long left = ClientShiftState.ticksLeft;
        // Only 1..200 ticks left in the rest phase counts. Zero or negative stops the heartbeat.
        boolean warn = ClientShiftState.phase == PHASE_REST && left > 0 && left <= WARN_TICKS;
        // Resetting to 0 makes the first beat play on the first tick of the warning window.
        if (!warn) { beatTimer = 0; return; }

        // Interval is 12 ticks plus one tick per remaining second.
        long s = Math.max(0L, left / 20L);
        // Example: 200 ticks left gives 10 s and a 22-tick period. Under 20 ticks left gives 12
        // ticks.
        int beatPeriod = (int)(12 + s);

        if (--beatTimer <= 0) {
            beatTimer = beatPeriod;
            // Play a single beat.
            Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(ModSounds.HEARTBEAT.get(), 1.0f, 1.0f));
        }
    }
}

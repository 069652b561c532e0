/*
 * Keeps the dirt sweeps that are waiting for their animation to end, in one static list shared by
 * all levels. DirtSpotBlock.tryStartSweepServer asks isPending and isPlayerSweeping before calling
 * schedule. At the end of each server tick every entry counts down. An entry that reaches zero
 * calls DirtSpotBlock.completeSweep for the player looked up by UUID, and is then dropped.
 */
package com.example.shopmod.block;

import com.example.shopmod.ShopMod;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shopmod")
public class DirtSpotSweepScheduler {
    /**
     * Stores the player's UUID rather than the player, so completion looks up whoever is online at
     * that moment.
     */
    private static class Pending {
        final ServerLevel level;
        final BlockPos pos;
        final UUID playerId;
        int ticksLeft;
        Pending(ServerLevel l, BlockPos p, UUID id, int t) {
            level = l; pos = p; playerId = id; ticksLeft = t;
        }
    }
    private static final List<Pending> PENDING = new ArrayList<>();

    public static void schedule(ServerLevel level, BlockPos pos, ServerPlayer player, int ticks) {
        // A second request for the same spot in the same level is ignored; levels are compared by
        // identity.
        for (Pending p : PENDING) if (p.pos.equals(pos) && p.level == level) return;
        PENDING.add(new Pending(level, pos.m_7949_(), player.m_20148_(), ticks));
    }

    public static boolean isPending(ServerLevel level, BlockPos pos) {
        for (Pending p : PENDING) if (p.pos.equals(pos) && p.level == level) return true;
        return false;
    }

    /** 该玩家是否正在等待任何格子的扫地动画。 */
    public static boolean isPlayerSweeping(ServerPlayer player) {
        UUID id = player.m_20148_();
        for (Pending p : PENDING) if (p.playerId.equals(id)) return true;
        return false;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent ev) {
        // Only the END phase counts, so there is one decrement per server tick. With 20 ticks, the
        // entry completes at the end of the 20th tick.
        if (ev.phase != TickEvent.Phase.END) return;
        if (PENDING.isEmpty()) return;
        Iterator<Pending> it = PENDING.iterator();
        while (it.hasNext()) {
            Pending p = it.next();
            p.ticksLeft--;
            if (p.ticksLeft <= 0) {
                ServerPlayer sp = p.level.m_7654_().m_6846_().m_11259_(p.playerId);
                // If the player is offline, the entry is still removed and the dirt stays, unpaid.
                if (sp != null) {
                    // A failed completion is logged, and the entry is still removed, so it is not
                    // retried every tick.
                    try {
                        DirtSpotBlock.completeSweep(p.level, p.pos, sp);
                    } catch (Exception e) {
                        ShopMod.LOGGER.error("[ShopMod] DirtSpot sweep complete failed", e);
                    }
                }
                // Removal goes through the iterator so the list can shrink while the loop walks
                // it.
                it.remove();
            }
        }
    }
}

/*
 * Keeps players in the shop dimension within 80 blocks of a fixed centre on the horizontal plane.
 * Every 20th END-phase tick of that level it measures each player's X/Z distance; anyone beyond
 * gets a GlitchTransitionPacket, a message, and a pending teleport. On every tick, pending entries
 * count down and at zero the player is moved back to the centre. The counter and the pending map
 * are static and shared between ticks.
 */
package com.example.shopmod.event;

import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.network.ModNetwork;
import com.example.shopmod.network.packets.GlitchTransitionPacket;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber(modid = "shopmod")
public class PlayerBoundaryHandler {

    private static final BlockPos SHOP_CENTER = new BlockPos(5, 11, 5);
    private static final double MAX_DISTANCE = 80.0;
    /**
     * Squared so the check can compare against dx²+dz² without a square root; it equals 6400.
     */
    private static final double MAX_DISTANCE_SQ = MAX_DISTANCE * MAX_DISTANCE;

    private static int tickCounter = 0;
    private static final int TELEPORT_DELAY_TICKS = 15; // ~0.75 сек до телепорта
    /**
     * Maps player UUID to ticks left before the teleport; players with an entry are skipped by the
     * distance check, so they are not flagged again while waiting.
     */
    private static final Map<UUID, Integer> pendingTeleports = new HashMap<>();

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        if (!(ev.level instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) return;

        // Обрабатываем отложенные телепорты каждый тик
        if (!pendingTeleports.isEmpty()) {
            Iterator<Map.Entry<UUID, Integer>> it = pendingTeleports.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, Integer> e = it.next();
                // An entry put with 15 becomes 14 on the next tick, then 13, and the teleport
                // fires on the 15th tick after it was added.
                int ticksLeft = e.getValue() - 1;
                if (ticksLeft <= 0) {
                    // If the player has logged out or is no longer in this level, the entry is
                    // dropped without a teleport.
                    ServerPlayer p = level.m_7654_().m_6846_().m_11259_(e.getKey());
                    if (p != null && p.m_9236_() == level) {
                        // X and Z are moved to the block's middle, Y uses the centre's Y of 11 as
                        // is, and the player's current rotation is passed through.
                        p.m_8999_(level, SHOP_CENTER.m_123341_() + 0.5, SHOP_CENTER.m_123342_(), SHOP_CENTER.m_123343_() + 0.5,
                            p.m_146908_(), p.m_146909_());
                    }
                    // Removing through the iterator keeps the loop over the map valid.
                    it.remove();
                } else {
                    e.setValue(ticksLeft);
                }
            }
        }

        // Проверяем дистанцию раз в 20 тиков (1 сек)
        tickCounter++;
        if (tickCounter % 20 != 0) return;

        for (ServerPlayer player : level.m_6907_()) {
            if (pendingTeleports.containsKey(player.m_20148_())) continue;

            // Height is ignored; for example a player at x 90.5, z 5.5 gives dx 85 and distSq
            // 7225, which is over 6400.
            double dx = player.m_20185_() - (SHOP_CENTER.m_123341_() + 0.5);
            double dz = player.m_20189_() - (SHOP_CENTER.m_123343_() + 0.5);
            double distSq = dx * dx + dz * dz;

            if (distSq > MAX_DISTANCE_SQ) {
                // Эффект статики + запрет
                ModNetwork.CHANNEL.sendTo(
                    new GlitchTransitionPacket(),
                    player.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
                );
                player.m_5661_(
                    Component.m_237115_("shopmod.msg.cannot_leave"),
                    true
                );
                // The player is not moved right away; the countdown above returns them once the 15
                // ticks have elapsed.
                pendingTeleports.put(player.m_20148_(), TELEPORT_DELAY_TICKS);
            }
        }
    }
}

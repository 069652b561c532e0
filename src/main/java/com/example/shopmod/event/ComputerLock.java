/*
 * Records which player is using each computer position so that two players do not use the same one
 * at once. tryLock hands the lock to a new player when the recorded holder is offline or no longer
 * has a ShopMenu open for that position, so stale entries are replaced when the next player asks
 * instead of being cleared.
 */
package com.example.shopmod.event;

import com.example.shopmod.menu.ShopMenu;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class ComputerLock {

    private ComputerLock() {}

    /**
     * Plain HashMap keyed by position; it is read and written only inside the two synchronized
     * methods.
     */
    private static final Map<BlockPos, UUID> IN_USE = new HashMap<>();

    public static synchronized boolean tryLock(ServerLevel level, BlockPos pos, ServerPlayer p) {
        UUID cur = IN_USE.get(pos);

        // A player asking again for a position they already hold skips the busy check and keeps
        // the lock.
        if (cur != null && !cur.equals(p.m_20148_())) {
            ServerPlayer other = level.m_7654_().m_6846_().m_11259_(cur);
            boolean reallyBusy = other != null
                    && other.f_36096_ instanceof ShopMenu m
                    && m.getComputerPos().equals(pos);
            // Only a holder who is online and has a ShopMenu open at this exact position blocks
            // the request.
            if (reallyBusy) return false;
        }

        IN_USE.put(pos.m_7949_(), p.m_20148_());
        return true;
    }

    public static synchronized void unlock(BlockPos pos, ServerPlayer p) {
        UUID cur = IN_USE.get(pos);
        // Only the recorded holder can release; a call from any other player leaves the entry in
        // place.
        if (cur != null && cur.equals(p.m_20148_())) IN_USE.remove(pos);
    }
}

package com.example.shopmod.economy;

import com.example.shopmod.network.ModNetwork;
import com.example.shopmod.network.packets.MoneySyncPacket;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Money with ONE shared pool: every player in the world reads/writes the SAME amount
 * (SharedMoneyData). Starts at 11 for the first player; everyone else sees that value.
 * Writes clamp at 0 (a purchase CAN make the shared amount 0).
 */
public final class PlayerMoney {
    private static final String OLD_TAG = "ShopModMoney"; // legacy per-player

    private PlayerMoney() {}

    /**
     * Only server levels hold the pool. Client-side calls always see 0.
     */
    public static int get(Player player) {
        if (player.m_9236_() instanceof ServerLevel sl) {
            SharedMoneyData d = SharedMoneyData.get(sl.m_7654_());
            // The first read anywhere seeds the pool once with the larger of START and this
            // player's legacy balance, e.g. legacy 40 gives 40, legacy 5 keeps 11. Later players'
            // legacy balances are ignored.
            if (!d.initialized) {
                d.initialized = true;
                // seed ONCE from this player's legacy per-player balance
                CompoundTag persisted = player.getPersistentData()
                        .m_128469_(Player.PERSISTED_NBT_TAG);
                if (persisted.m_128441_(OLD_TAG)) d.money = Math.max(d.money, persisted.m_128451_(OLD_TAG));
                d.m_77762_();
            }
            return d.money;
        }
        return 0;
    }

    public static void set(ServerPlayer player, int value) {
        if (value < 0) value = 0;
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        SharedMoneyData d = SharedMoneyData.get(server);
        // A set before any get also marks the pool initialized, so legacy seeding is skipped
        // afterwards.
        d.initialized = true;
        d.money = value;
        d.m_77762_();
        // sync the whole new amount to every connected player
        for (ServerPlayer p : server.m_6846_().m_11314_())
            ModNetwork.send(p, new MoneySyncPacket(d.money));
    }

    public static boolean tryWithdraw(ServerPlayer player, int amount) {
        int cur = get(player);
        // No partial withdrawal: the balance is unchanged when it is short.
        if (cur < amount) return false;
        set(player, cur - amount);
        return true;
    }

    public static boolean withdraw(ServerPlayer player, int amount) { return tryWithdraw(player, amount); }
    public static boolean canAfford(ServerPlayer player, int amount) { return get(player) >= amount; }
    public static void deposit(ServerPlayer player, int amount) { set(player, get(player) + amount); }
}

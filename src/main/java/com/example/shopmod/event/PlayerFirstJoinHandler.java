package com.example.shopmod.event;

import com.example.shopmod.ShopMod;
import com.example.shopmod.block.CustomerSpawnerBlock;
import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.economy.FurnitureData;
import com.example.shopmod.economy.PlayerMoney;
import com.example.shopmod.economy.ShopEconomy;
import com.example.shopmod.network.ModNetwork;
import com.example.shopmod.network.packets.FurnitureBuyPacket;
import com.example.shopmod.network.packets.MoneySyncPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * On login, sets up what the pre-built store gives: its protected zone (recorded once),
 * its shelves, spawners and trash cans (scanned), the customers' spawn point above the
 * customer spawner, the bus stop at the shop spawn, and the store's furniture for sale.
 */
@Mod.EventBusSubscriber(modid = "shopmod")
public class PlayerFirstJoinHandler {

    /** Where customers appear: above the store's customer spawner. */
    public static BlockPos customerSpawnPoint;
    /** Fallback spawn point for customers: the shop spawn. */
    public static BlockPos busStopPos;

    /** The store floor, up to the shelf tops. */
    private static final BlockPos STORE_MIN = new BlockPos(4, 10, 19);
    /**
     * Inclusive bounds: x 4..26, y 10..12, z 19..41, i.e. 23 × 3 × 23 = 1587 blocks scanned on
     * each login.
     */
    private static final BlockPos STORE_MAX = new BlockPos(26, 12, 41);

    /**
     * Tests place the player at 5.5, 5.5, the centre of this block.
     */
    private static final BlockPos SHOP_SPAWN = new BlockPos(5, 11, 5);

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are handled. The client-side login event does nothing here.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        player.getPersistentData().m_128473_("shopmod_gif_kill"); // this login's screamer may grow its ring of trees again
        ServerLevel shop = player.m_20194_().m_129880_(ModDimensions.SHOP_DIM_LEVEL_KEY);
        // Without the shop dimension nothing is set up, and the static positions keep their old
        // values.
        if (shop == null) return;

        // The saved data is shared by every player and every login in this world.
        ProtectedZonesData zones = shop.m_8895_().m_164861_(
                ProtectedZonesData::load, ProtectedZonesData::new, "shopmod_protected_zones");
        // The zone is recorded only while the list is empty. Later logins keep the stored zone
        // even if STORE_MIN or STORE_MAX change.
        if (zones.zones.isEmpty()) {
            zones.zones.add(new ProtectedZonesData.Zone(STORE_MIN.m_123341_(), STORE_MIN.m_123342_(), STORE_MIN.m_123343_(),
                    STORE_MAX.m_123341_(), STORE_MAX.m_123342_(), STORE_MAX.m_123343_()));
            // Without marking it dirty the new zone would not be written to disk.
            zones.m_77762_();
        }

        for (ProtectedZonesData.Zone z : zones.zones) {
            // Shifting by 4 turns blocks into chunks. For the store zone this gives chunk x 0..1
            // and chunk z 1..2.
            for (int cx = z.minX >> 4; cx <= z.maxX >> 4; cx++)
                for (int cz = z.minZ >> 4; cz <= z.maxZ >> 4; cz++)
                    shop.m_7726_().m_62227_(cx, cz, true);
            BlockPos min = new BlockPos(z.minX, z.minY, z.minZ), max = new BlockPos(z.maxX, z.maxY, z.maxZ);
            ShopBlockScanner.scanZone(shop, min, max);
            // If several spawners exist the last one found wins. If there are none,
            // customerSpawnPoint keeps its previous value, possibly null.
            for (BlockPos p : BlockPos.m_121940_(min, max))
                if (shop.m_8055_(p).m_60734_() instanceof CustomerSpawnerBlock) customerSpawnPoint = p.m_7494_();
        }
        // Always the shop spawn. These statics are overwritten by every login, whichever player it
        // is.
        busStopPos = SHOP_SPAWN;

        // Must run before the furniture is read and sent to everyone below.
        FurnitureData.initIfNeeded(shop);
        ShopEconomy.sync(player);
        ShopShiftTimerHandler.syncTasks(player);
        ModNetwork.send(player, new MoneySyncPacket(PlayerMoney.get(player)));
        // Sends to every player on the server, not only the one logging in.
        FurnitureBuyPacket.syncToAll(player.m_20194_(), FurnitureData.get(shop));
        ShopMod.LOGGER.info("[ShopMod] Store set up for {}: customer spawn {}", player.m_7755_().getString(), customerSpawnPoint);
    }
}

package com.example.shopmod.event;

import com.example.shopmod.ShopMod;
import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.economy.ShopDayData;
import com.example.shopmod.economy.ShopEconomy;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * On respawn during an active shop shift (phase==1, not finished), send the player
 * to shop_dim instead of their normal respawn point.
 * Shift continues — phaseTicksLeft is NOT reset.
 * Other respawns use the default Minecraft respawn point.
 */
@Mod.EventBusSubscriber(modid = "shopmod")
public class ShopRespawnHandler {

    /** Fixed spawn point inside the shop. */
    private static final BlockPos SHOP_SPAWN = new BlockPos(5, 11, 5);

    /**
     * Redirects only while the shop level exists and the shift phase is active and unfinished. In
     * every other case vanilla respawn stands and this handler changes nothing.
     */
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent ev) {
        if (!(ev.getEntity() instanceof ServerPlayer player)) return;
        MinecraftServer server = player.m_20194_();
        if (server == null) return;

        ServerLevel shop = server.m_129880_(ModDimensions.SHOP_DIM_LEVEL_KEY);
        if (shop == null) return;

        ShopDayData data = ShopEconomy.get(shop);
        if (data.phase != ShopDayData.PHASE_SHIFT || data.finished) return; // only redirect during active shift

        // Teleport to shop on a later server task
        server.execute(() -> {
            // 5 >> 4 = 0, so chunk 0,0 of the shop is loaded before the player is moved into it.
            shop.m_7726_().m_62227_(SHOP_SPAWN.m_123341_() >> 4, SHOP_SPAWN.m_123343_() >> 4, true);
            // The +0.5 centres the player on the spawn block. Yaw is kept and pitch is reset to
            // level.
            player.m_8999_(shop,
                    SHOP_SPAWN.m_123341_() + 0.5,
                    SHOP_SPAWN.m_123342_(),
                    SHOP_SPAWN.m_123343_() + 0.5,
                    player.m_146908_(), 0f);
            // Ensure broom is present
            BroomGiveHandler.giveBroomIfNeeded(player);
            // The client gets the shift state again, since the timer keeps running after death.
            ShopEconomy.sync(player);
            ShopMod.LOGGER.info("[ShopMod] Respawned {} in shop_dim (shift active)", player.m_7755_().getString());
        });
    }
}

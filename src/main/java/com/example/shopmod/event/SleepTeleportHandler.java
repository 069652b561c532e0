package com.example.shopmod.event;

import com.example.shopmod.ShopMod;
import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.economy.ShopDayData;
import com.example.shopmod.economy.ShopEconomy;
import com.example.shopmod.init.ModItems;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * When a player sleeps in a bed *outside* shop_dim before the first day has started,
 * ALL online players are teleported to the shop once that player has slept long enough,
 * and the shift begins. Sleeping in a bed inside shop_dim is refused with a message.
 */
@Mod.EventBusSubscriber(modid = "shopmod")
public class SleepTeleportHandler {

    /** Fixed shop spawn — same for all players, start of each shift day. */
    private static final BlockPos SHOP_SPAWN = new BlockPos(5, 11, 5);

    /** Sleep timer (in ticks) a player must reach before the teleport happens. */
    private static final int SLEEP_DEPTH = 95;

    /**
     * Pending set: players who have entered the SLEEPING state, mapped to their bed position,
     * waiting to reach SLEEP_DEPTH before we teleport them.
     */
    private static final Map<UUID, BlockPos> PENDING = new ConcurrentHashMap<>();

    /**
     * In the shop, sleeping is refused. Elsewhere the bed is only recorded, and only before the
     * first day while phase is none and nothing is finished. The teleport happens in onPlayerTick.
     */
    @SubscribeEvent
    public static void onSleep(PlayerSleepInBedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Bed inside shop_dim → block sleeping with a message
        if (player.m_9236_().m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) {
            // OTHER_PROBLEM keeps the player out of the bed entirely.
            event.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);
            player.m_5661_(net.minecraft.network.chat.Component.m_237113_("§7Смена идёт. Дождитесь конца дня."), true);
            return;
        }

        // Outside shop_dim do NOT cancel the event — player enters SLEEPING pose with darkened screen.
        // Teleport happens in onPlayerTick once SLEEP_DEPTH is reached.
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        ServerLevel shopLevel = server.m_129880_(ModDimensions.SHOP_DIM_LEVEL_KEY);
        if (shopLevel == null) { ShopMod.LOGGER.error("[ShopMod] Shop dimension NOT FOUND on sleep!"); return; }
        var data = ShopEconomy.get(shopLevel);
        if (data.finished || data.dayStarted || data.phase != ShopDayData.PHASE_NONE) return;

        // Store bed position — player is now SLEEPING but not yet teleported
        PENDING.put(player.m_20148_(), event.getPos());
    }

    /** Clean up pending data if the player wakes up without hitting SLEEP_DEPTH. */
    @SubscribeEvent
    public static void onWakeUp(PlayerWakeUpEvent event) {
        // Also runs after the wake in onPlayerTick, when the entry is already gone.
        PENDING.remove(event.getEntity().m_20148_());
    }

    /** Each tick: once SLEEPING player reaches SLEEP_DEPTH, wake them and teleport all to shop. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // Cheap exit for the common case of nobody pending.
        if (PENDING.isEmpty()) return;
        if (!PENDING.containsKey(player.m_20148_())) return;
        // The player must still be asleep with a sleep timer of at least 95, just under the 100
        // ticks at which vanilla counts a player as fully asleep.
        if (!player.m_5803_() || player.m_36318_() < SLEEP_DEPTH) return;
        // Player reached depth — wake them, then teleport
        BlockPos bedPos = PENDING.remove(player.m_20148_());
        if (bedPos == null) return;
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        ServerLevel shopLevel = server.m_129880_(ModDimensions.SHOP_DIM_LEVEL_KEY);
        if (shopLevel == null) return;
        var data = ShopEconomy.get(shopLevel);
        // Rechecked because the state may have changed while the player slept, for example another
        // sleeper starting the shift first.
        if (data.finished || data.dayStarted || data.phase != ShopDayData.PHASE_NONE) return;
        String dimId = player.m_9236_().m_46472_().m_135782_().toString();
        // This bed and its dimension become the return point used when the shift ends.
        data.setReturnPoint(bedPos, dimId);
        player.m_6145_(true, true); // wake
        server.execute(() -> {
            shopLevel.m_7726_().m_62227_(SHOP_SPAWN.m_123341_() >> 4, SHOP_SPAWN.m_123343_() >> 4, true);
            ShopEconomy.beginShift(shopLevel);
            // Moves every online player in every dimension, waking any who are still asleep.
            for (ServerPlayer sp : new ArrayList<>(server.m_6846_().m_11314_())) {
                if (sp.m_5803_()) sp.m_6145_(true, true);
                sp.m_8999_(shopLevel, SHOP_SPAWN.m_123341_() + 0.5, SHOP_SPAWN.m_123342_(), SHOP_SPAWN.m_123343_() + 0.5, 0f, 0f);
                ShopEconomy.sync(sp);
        // Ensure every player has a broom
        boolean hasBroom = false;
        // Only f_35974_ is searched for an existing broom.
        for (net.minecraft.world.item.ItemStack s : sp.m_150109_().f_35974_)
            if (s.m_41720_() == ModItems.BROOM.get()) { hasBroom = true; break; }
        if (!hasBroom) sp.m_150109_().m_36054_(new net.minecraft.world.item.ItemStack(ModItems.BROOM.get()));
            }
            ShopMod.LOGGER.info("[ShopMod] {} fell asleep — ALL players teleported to shop_dim (Day 1)",
                    player.m_7755_().getString());
        });
    }
}

package com.example.shopmod.electricity;

import com.example.shopmod.ShopMod;
import com.example.shopmod.block.ElectricalPanelBlock;
import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.init.ModSounds;
import com.example.shopmod.network.ModNetwork;
import com.example.shopmod.network.packets.PowerStatePacket;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

/**
 * Server-side handler for random night power outages.
 * Checked at the start of each new night in the shop dimension.
 */
@Mod.EventBusSubscriber(modid = "shopmod")
public class PowerOutageManager {

    /**
     * A single static flag shared by the shop level. It is cleared by day or when the level is
     * empty.
     */
    private static boolean checkedThisNight = false;

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent ev) {
        // Handling only the END phase runs the check once per tick.
        if (ev.phase != TickEvent.Phase.END) return;
        if (!(ev.level instanceof ServerLevel level)) return;
        // Only shop dimension
        if (!level.m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) return;
        // Skip when no players in shop dim
        if (level.m_6907_().isEmpty()) { checkedThisNight = false; return; }

        // 13000 to 23000 counts as night, which covers the outage window.
        long timeOfDay = level.m_46468_() % 24000;
        boolean isNight = timeOfDay >= 13000 && timeOfDay <= 23000;

        PowerOutageData data = level.m_8895_().m_164861_(
                PowerOutageData::load, PowerOutageData::new, PowerOutageData.NAME);

        if (isNight) {
            // Check for outage at the START of each night (once per night)
            if (!checkedThisNight && timeOfDay >= 13000 && timeOfDay <= 13100) {
                checkedThisNight = true;
                // ~50% chance of a night outage if not already off
                if (!data.powerOff && level.f_46441_.m_188501_() < 0.5f) {
                    data.setPowerOff(true);
                    ElectricalPanelBlock.broadcastPowerState(level, true);
                    ShopMod.LOGGER.info("[ShopMod] Power outage triggered at night!");
                    // Play warning for all players in shop dim
                    for (ServerPlayer sp : level.m_6907_()) {
                        // Played at each player's position so everyone in the shop hears it.
                        level.m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                                ModSounds.POWER_OUT.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
                    }
                }
            }
        } else {
            checkedThisNight = false;
        }
    }

    @SubscribeEvent
    public static void onChangedDim(PlayerEvent.PlayerChangedDimensionEvent ev) {
        if (!(ev.getEntity() instanceof ServerPlayer sp)) return;
        if (!ev.getTo().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) return;
        // Sync power state to new player entering shop
        if (sp.m_9236_() instanceof ServerLevel sl) {
            PowerOutageData data = sl.m_8895_().m_164861_(
                    PowerOutageData::load, PowerOutageData::new, PowerOutageData.NAME);
            ModNetwork.CHANNEL.sendTo(
                    new PowerStatePacket(data.powerOff),
                    sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        }
    }
}

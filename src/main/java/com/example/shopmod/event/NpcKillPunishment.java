/*
 * Sends a GifScreamerPacket to a server player who kills a CustomerEntity and logs that player's
 * name at info level.
 */
package com.example.shopmod.event;

import com.example.shopmod.ShopMod;
import com.example.shopmod.entity.CustomerEntity;
import com.example.shopmod.network.ModNetwork;
import com.example.shopmod.network.packets.GifScreamerPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shopmod")
public class NpcKillPunishment {

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent ev) {
        if (!(ev.getEntity() instanceof CustomerEntity)) return;

        // Only a killer that is a ServerPlayer is punished; if the damage source's entity is
        // absent or not a ServerPlayer, the pattern match fails and nothing is sent or logged.
        if (ev.getSource().m_7639_() instanceof ServerPlayer killer) {
            // 1. Gif-монстр на весь экран
            ModNetwork.send(killer, new GifScreamerPacket());
            // 2. Логируем
            ShopMod.LOGGER.info("[ShopMod] {} killed a customer — Gif monster punishment",
                killer.m_7755_().getString());
        }
    }
}

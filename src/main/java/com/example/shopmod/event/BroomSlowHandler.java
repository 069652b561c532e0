/*
 * Adds a short MobEffects.f_19597_ effect to any player holding a broom in either hand, at the end
 * of each player tick where the level's f_46443_ is false.
 */
package com.example.shopmod.event;

import com.example.shopmod.init.ModItems;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shopmod")
public class BroomSlowHandler {

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;

        Player player = e.player;
        if (player.m_9236_().f_46443_) return;

        boolean holding = player.m_21205_().m_41720_()  == ModItems.BROOM.get()
                || player.m_21206_().m_41720_() == ModItems.BROOM.get();

        if (holding) {
            // Duration 10 ticks, amplifier 0, with the three flags false; since it is added again
            // every tick the broom is held, the effect keeps going while either hand holds it.
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19597_, 10, 0, false, false, false));
        }
    }
}

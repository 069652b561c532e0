/*
 * On the first client tick that has both a level and a player, loads the VHS choice and defaults
 * it to preset 1 if none was ever saved. It then opens TutorialVideoScreen unless TutorialConfig
 * says the tutorial is done.
 */
package com.example.shopmod.client;

import com.example.shopmod.client.screen.TutorialVideoScreen;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// ─── При входе в мир: первый запуск (нет выбора) → пресет 1 (VHS) ────────────

@Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class VhsDimensionTrigger {

    /**
     * Reset whenever the level is gone, so every later join repeats the first-tick setup.
     */
    private static boolean wasInWorld = false;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        TutorialVideoScreen.resumeIfNeeded(mc);
        if (mc.f_91073_ == null) { wasInWorld = false; return; }
        // wasInWorld stays false here, so the setup waits for the player instead of being skipped.
        if (mc.f_91074_ == null) return;
        if (!wasInWorld) {
            VhsConfig.load();
            if (!VhsConfig.hasChosen()) {
                VhsConfig.save(1);   // первый запуск: включаем пресет 1 (VHS)
            }
            TutorialConfig.load();   // обучающее видео, пока его не досмотрели
            if (!TutorialConfig.tutorialDone) mc.m_91152_(new TutorialVideoScreen());
            wasInWorld = true;
        }
    }
}

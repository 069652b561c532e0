/*
 * Registers a rebindable key, V by default, on the mod bus. It polls that key on every client tick
 * on the Forge bus and opens VhsSelectScreen when no other screen is showing.
 */
package com.example.shopmod.client;

import com.example.shopmod.client.screen.VhsSelectScreen;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

// ─── Регистрация кейбинда на V ───────────────────────────────────────────────

/**
 * Нажатие [V] — открывает экран смены VHS-фильтра.
 */
public class VhsKeybind {

    /**
     * Null until RegisterKeyMappingsEvent has fired; the tick handler checks for that before use.
     */
    public static KeyMapping OPEN_MENU;

    // ── MOD ивенты (регистрация кейбинда) ────────────────────────────────────
    @Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class Register {
        @SubscribeEvent
        public static void onRegisterKeys(RegisterKeyMappingsEvent e) {
            // The IN_GAME context limits conflicts to in-game bindings; the first and last strings
            // are translation keys for the key's name and its category.
            OPEN_MENU = new KeyMapping(
                    "key.shopmod.vhs_menu",
                    KeyConflictContext.IN_GAME,
                    InputConstants.Type.KEYSYM,
                    GLFW.GLFW_KEY_V,
                    "key.categories.shopmod"
            );
            e.register(OPEN_MENU);
        }
    }

    // ── FORGE ивенты (обработка нажатий в тиках) ─────────────────────────────
    @Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class Handler {
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent e) {
            if (e.phase != TickEvent.Phase.END) return;
            // Ticks that arrive before the key is registered are skipped rather than failing.
            if (OPEN_MENU == null) return;
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91080_ != null) return;                  // другой экран открыт — не перекрываем

            // Меняем только при новом нажатии (не при зажатии)
            while (OPEN_MENU.m_90859_()) {
                // The screen check above is not repeated inside the loop, so each further pass
                // replaces the screen opened by the previous pass with a new instance.
                mc.m_91152_(new VhsSelectScreen());
            }
        }
    }
}

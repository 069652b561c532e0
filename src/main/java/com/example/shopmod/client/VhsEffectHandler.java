package com.example.shopmod.client;

import com.example.shopmod.ShopMod;
import com.example.shopmod.dimension.ModDimensions;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

// ─── Клиентский хендлер ───────────────────────────────────────────────────────

@Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class VhsEffectHandler {

    // Последнее применённое состояние (true = эффект включён)
    private static boolean active = false;
    /**
     * -99 matches no preset, so the first tick that wants the effect after a reset never takes the
     * early return.
     */
    private static int activePreset = -99;

    // Поле «активен ли шейдер» в GameRenderer. Игра может выключить эффект сама,
    // оставив ссылку на шейдер; по этому полю видно, что его надо вернуть.
    private static final Field EFFECT_ACTIVE = findEffectActiveField();

    /**
     * Resolved once when the class loads. Any failure yields null, which turns off only the
     * effectActive check.
     */
    private static Field findEffectActiveField() {
        try {
            // effectActive: private boolean; SRG f_109053_.
            return ObfuscationReflectionHelper.findField(
                    GameRenderer.class, "f_109053_");
        } catch (Throwable t) {
            ShopMod.LOGGER.warn("[ShopMod] Нет доступа к GameRenderer.effectActive — авто-фикс VHS по F4 отключён");
            return null;
        }
    }

    /**
     * Returns true when the field is unusable. effectMissing then depends only on the PostChain
     * check, so the effect does not reload every tick.
     */
    private static boolean effectActive(GameRenderer gr) {
        if (EFFECT_ACTIVE == null) return true;   // поля нет — не чиним
        try {
            return EFFECT_ACTIVE.getBoolean(gr);
        } catch (Throwable t) {
            return true;                          // не смогли прочитать — не чиним
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.f_91063_ == null) return;

        boolean inVhsDim = mc.f_91073_.m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)
                || mc.f_91073_.m_46472_().equals(ModDimensions.WAREHOUSE_LEVEL_KEY)
                || mc.f_91073_.m_46472_().equals(ModDimensions.BLACK_VOID_LEVEL_KEY);

        // BLACK_VOID always uses preset 6 and WAREHOUSE always uses 2. Only SHOP_DIM follows
        // VhsConfig.preset, so choosing 0 turns the effect off only there.
        int preset = mc.f_91073_.m_46472_().equals(ModDimensions.BLACK_VOID_LEVEL_KEY) ? 6
                : mc.f_91073_.m_46472_().equals(ModDimensions.WAREHOUSE_LEVEL_KEY) ? 2
                : VhsConfig.preset;
        // Values outside 1–8 (0 = off, -1 = unset) request no shader. The range also bounds which
        // vhs<N>.json files are built.
        boolean wantEffect = inVhsDim && preset >= 1 && preset <= 8;

        if (wantEffect) {
            ResourceLocation shaderId =
                    new ResourceLocation("shopmod", "shaders/post/vhs" + preset + ".json");
            // Шейдер мы считаем «включённым», только если в GameRenderer стоит ТОТ ЖЕ файл
            // И effectActive действительно true.
            PostChain cur = mc.f_91063_.m_109149_();
            // Reloads if any one holds: there is no chain, m_110022_ differs from the full id
            // (e.g. "shopmod:shaders/post/vhs2.json"), or the field reads false. This holds even
            // when active says the effect is on.
            boolean effectMissing = cur == null
                    || !shaderId.toString().equals(cur.m_110022_())
                    || !effectActive(mc.f_91063_);
            // Включён ли он у нас сейчас и совпадает ли выбор — если да и он по-прежнему
            // реально активен, ничего не делаем.
            if (active && activePreset == preset && !effectMissing) return;
            // m_109086_ runs before m_109128_ on every load, including reloads.
            try {
                mc.f_91063_.m_109086_();
                mc.f_91063_.m_109128_(shaderId);
                active = true;
                activePreset = preset;
                if (effectMissing) {
                    // Повторная загрузка после того, как игра сбросила шейдер — только в debug.
                    ShopMod.LOGGER.debug("[ShopMod] VHS shader reloaded (was reset/replaced by game)");
                } else {
                    ShopMod.LOGGER.info("[ShopMod] VHS shader enabled: preset {}", preset);
                }
            } catch (Exception ex) {
                // Clearing active and setting -99 means the next tick tries the same preset again.
                // A preset that keeps failing logs an error each time.
                ShopMod.LOGGER.error("[ShopMod] Failed to load VHS shader preset " + preset, ex);
                active = false;
                activePreset = -99;
            }
        } else if (active) {
            // Вышли из измерения или выбрали 0 → выключаем
            mc.f_91063_.m_109086_();
            // Reached only while active, so outside these dimensions m_109086_ is not called every
            // tick.
            active = false;
            activePreset = -99;
            ShopMod.LOGGER.info("[ShopMod] VHS shader disabled");
        }
    }
}

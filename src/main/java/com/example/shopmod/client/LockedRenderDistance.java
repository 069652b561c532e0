package com.example.shopmod.client;

import com.example.shopmod.dimension.ModDimensions;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forces a fixed render distance while the player is inside the shop dimension.
 * From day 7 on it drops to 4.
 * The real render distance is saved to a file in the game directory while in the
 * shop dimension and restored when the player leaves.
 */
@Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LockedRenderDistance {

    private static final int FIXED_DIST      = 6;
    private static final int FIXED_DIST_LATE = 4;  // used from day 7 on

    // Whether the player was in the shop dimension on the previous tick.
    private static boolean wasInShopDim = false;

    private static Path file() {
        return Minecraft.m_91087_().f_91069_.toPath()
                .resolve("shopmod_saved_render_distance.txt");
    }

    private static void saveReal(int dist) {
        // A failed write is swallowed; nothing is then restored on leaving.
        try { Files.writeString(file(), Integer.toString(dist)); } catch (Exception ignored) {}
    }

    private static int loadReal() {
        try {
            Path p = file();
            // -1 means no saved value; it is also returned when the file can't be read or parsed.
            if (!Files.exists(p)) return -1;
            return Integer.parseInt(Files.readString(p).trim());
        } catch (Exception e) { return -1; }
    }

    private static void clearReal() {
        try { Files.deleteIfExists(file()); } catch (Exception ignored) {}
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91066_ == null) return;

        // Checked every end tick, so leaving the dimension by any route restores the value on the
        // next tick.
        boolean inShop = mc.f_91073_.m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY);

        if (inShop) {
            // Entering the shop -- save the player's real render distance once.
            if (!wasInShopDim) {
                // The value is saved only when no file exists, so a value left by a session that
                // ended inside the shop is not overwritten with the forced 6 or 4.
                if (loadReal() < 0) {
                    saveReal(mc.f_91066_.m_231984_().m_231551_());
                }
                wasInShopDim = true;
            }

            // Day 7 or later gives 4; any earlier day, including 0, gives 6.
            int target = (ShopDayClient.currentDay >= 7) ? FIXED_DIST_LATE : FIXED_DIST;

            // Set only when it differs, so the option is not rewritten every tick.
            if (mc.f_91066_.m_231984_().m_231551_() != target) {
                mc.f_91066_.m_231984_().m_231514_(target);
            }
        } else {
            // Leaving the shop (or never was in it) -- restore the real value if we have one.
            int real = loadReal();
            // A saved value of 0 or less is never applied, and the file is then left in place.
            if (real > 0) {
                if (mc.f_91066_.m_231984_().m_231551_() != real) {
                    mc.f_91066_.m_231984_().m_231514_(real);
                }
                clearReal();
            }
            wasInShopDim = false;
        }
    }
}

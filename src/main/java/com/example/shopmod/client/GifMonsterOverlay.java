package com.example.shopmod.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Jumpscare shown when a task stays active too long in the shop: the screen fills with copies
 * of textures/gui/gif_monster.png, then the player is kicked to the title screen.
 */
@Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class GifMonsterOverlay {

    private static final ResourceLocation TEX =
            new ResourceLocation("shopmod", "textures/gui/gif_monster.png");

    /** Frame dimensions. */
    private static final int FRAME_W = 128;
    private static final int FRAME_H = 128;

    /** Ticks a task may stay active in the shop before the attack (3600 ticks = 3 minutes). */
    private static final int SCREAM_AFTER_TICKS = 3600;
    /** Duration (ticks) of the jumpscare before kicking to the title screen. */
    private static final int SCREAMER_DURATION = 100;

    private static final java.util.Random RNG = new java.util.Random();

    /** Consecutive ticks with a task active in the shop. */
    private static int taskActiveTicks = 0;
    /**
     * Set when a screamer starts and cleared only when there is no level, so the automatic trigger
     * fires at most once per world session.
     */
    private static boolean kicked = false;

    private static boolean screaming = false;
    private static int screamerTicks = 0;

    /** Texture image, loaded once to read its size. */
    private static com.mojang.blaze3d.platform.NativeImage textureImage = null;
    private static boolean textureImageTried = false;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();

        // While the screamer runs, the level and task checks below are skipped. After 100 ticks
        // the player is kicked.
        if (screaming) {
            screamerTicks++;
            if (screamerTicks >= SCREAMER_DURATION) kickFromWorld(mc);
            return;
        }

        // Without a level all state resets, so the next world starts counting from zero.
        if (mc.f_91073_ == null) {
            kicked = false;
            screaming = false;
            screamerTicks = 0;
            taskActiveTicks = 0;
            return;
        }
        boolean inShop = mc.f_91073_.m_46472_().equals(
                com.example.shopmod.dimension.ModDimensions.SHOP_DIM_LEVEL_KEY);
        boolean taskActive = inShop && mc.f_91074_ != null
                && ShopNoticeOverlay.anyTaskActive();
        // Any tick without an active task in the shop restarts the count. 3600 consecutive ticks
        // are needed.
        if (taskActive) taskActiveTicks++;
        else taskActiveTicks = 0;

        if (taskActiveTicks >= SCREAM_AFTER_TICKS && !kicked) startScreamer(mc);
    }

    /**
     * Manual trigger. It skips the shop and task checks but needs a level, and does nothing while
     * a screamer is running. It also sets kicked, which blocks the automatic trigger.
     */
    public static void triggerScreamer() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null && !screaming) {
            startScreamer(mc);
        }
    }

    private static void startScreamer(Minecraft mc) {
        screaming = true;
        screamerTicks = 0;
        // Set before the world is left, so the tick check cannot start a second screamer
        // meanwhile.
        kicked = true;
        // Tell the server the screamer started.
        com.example.shopmod.network.ModNetwork.CHANNEL.sendToServer(
                new com.example.shopmod.network.packets.GifKillPacket());
        playScream(mc);
    }

    /**
     * Queues GIF_SCREAMER twice, stacked. Plays nothing if m_91106_() is null.
     */
    private static void playScream(Minecraft mc) {
        if (mc.m_91106_() == null) return;
        net.minecraft.client.sounds.SoundManager sm = mc.m_91106_();
        sm.m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(
                com.example.shopmod.init.ModSounds.GIF_SCREAMER.get(), 1.0F, 1.0F));
        sm.m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(
                com.example.shopmod.init.ModSounds.GIF_SCREAMER.get(), 0.85F, 1.0F));
    }

    /** Leaves the world and shows a disconnect screen over the title screen. */
    private static void kickFromWorld(Minecraft mc) {
        // Counters reset here, but kicked stays set until a tick sees no level.
        taskActiveTicks = 0;
        screaming = false;
        screamerTicks = 0;
        if (mc.f_91073_ != null) mc.f_91073_.m_7462_();
        mc.m_91399_();
        mc.m_91152_(new net.minecraft.client.gui.screens.DisconnectedScreen(
                new net.minecraft.client.gui.screens.TitleScreen(),
                Component.m_237115_("shopmod.gif.do_tasks")
                        .m_130944_(net.minecraft.ChatFormatting.BOLD,
                                net.minecraft.ChatFormatting.RED),
                Component.m_237115_("shopmod.gif.kicked")));
    }

    /** Drawn after the HUD. */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post e) {
        if (!screaming) return;
        Minecraft mc = Minecraft.m_91087_();
        int screenW = mc.m_91268_().m_85445_();
        int screenH = mc.m_91268_().m_85446_();
        drawScreamer(e.getGuiGraphics(), screenW, screenH, e.getPartialTick());
    }

    // ---- Jumpscare ----

    private static int texW() {
        // Falls back to 128×128 when the texture could not be read.
        com.mojang.blaze3d.platform.NativeImage img = textureImage();
        return img != null ? img.m_84982_() : FRAME_W;
    }

    private static int texH() {
        com.mojang.blaze3d.platform.NativeImage img = textureImage();
        return img != null ? img.m_85084_() : FRAME_H;
    }

    /**
     * Fills the screen with copies of the texture in random sizes, growing denser over time,
     * plus a big jittering one in the center and a white flash at the end.
     */
    private static void drawScreamer(GuiGraphics g, int screenW, int screenH, float partial) {
        // t runs from 0 to 1 over the screamer, with partial ticks smoothing frames. It is clamped
        // so frames past 100 ticks stay at 1.
        float t = Mth.m_14036_((screamerTicks + partial) / SCREAMER_DURATION, 0f, 1f);
        int tw = texW();
        int th = texH();
        float aspect = (float) tw / th;

        // Occasional flicker + red tint
        int bg = (RNG.nextInt(3) == 0) ? 0xCC2A0000 : 0xE0000000;
        g.m_280509_(0, 0, screenW, screenH, bg);

        // Dense field, on the ENTIRE screen from 0, increasing.
        int count = 8 + (int) (t * 48);
        for (int i = 0; i < count; i++) {
            int h = 50 + RNG.nextInt(260);
            int w = Math.round(h * aspect);
            // Centers range from -w/2 to screenW + w/2 - 1, so copies can hang off every edge.
            int cx = RNG.nextInt(screenW + w) - w / 2;
            int cy = RNG.nextInt(screenH + h) - h / 2;
            g.m_280411_(TEX, cx, cy, w, h, 0f, 0f, tw, th, tw, th);
        }

        // Central copy, big and jittery, filling the screen more and more.
        int bigH = (int) (Math.min(screenW, screenH) * (0.7f + t * 0.6f));
        int bigW = Math.round(bigH * aspect);
        // Adds -9 to +9 pixels of jitter on each axis, re-rolled every frame.
        int bx = (screenW - bigW) / 2 + (RNG.nextInt(19) - 9);
        int by = (screenH - bigH) / 2 + (RNG.nextInt(19) - 9);
        g.m_280411_(TEX, bx, by, bigW, bigH, 0f, 0f, tw, th, tw, th);

        // Flash at the end
        if (t > 0.85f) {
            // The white flash ramps over the last 15%; t = 0.925 gives alpha 127.
            int a = (int) (Mth.m_14036_((t - 0.85f) / 0.15f, 0f, 1f) * 255);
            g.m_280509_(0, 0, screenW, screenH, (a << 24) | 0xFFFFFF);
        }
    }

    private static com.mojang.blaze3d.platform.NativeImage textureImage() {
        // Loading is tried once. A failure leaves textureImage null for good, so sizes use FRAME_W
        // and FRAME_H.
        if (!textureImageTried) {
            textureImageTried = true;
            try {
                java.util.Optional<net.minecraft.server.packs.resources.Resource> res =
                        Minecraft.m_91087_().m_91098_().m_213713_(TEX);
                if (res.isPresent()) {
                    textureImage = com.mojang.blaze3d.platform.NativeImage.m_85058_(res.get().m_215507_());
                }
            } catch (Exception ignored) {
            }
        }
        return textureImage;
    }
}

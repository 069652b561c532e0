package com.example.shopmod.client.screen;

import com.example.shopmod.ShopMod;
import com.example.shopmod.client.TutorialConfig;
import com.example.shopmod.init.ModSounds;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;
import org.lwjgl.glfw.GLFW;

/**
 * Screen that plays tutorial.mp4 centered in the window together with an
 * in-game soundtrack.
 *
 * The video is decoded in a BACKGROUND thread (FrameGrab), so disk I/O and
 * H.264 decoding never run on the game thread. The game itself is NOT paused.
 *
 * Pressing ESC opens a menu with "Resume" and "Quit to title". Quitting
 * aborts the video, leaves the world and shows the title screen. While
 * another screen is shown on top, decoding waits; {@link #resumeIfNeeded}
 * puts this screen back once nothing else is shown.
 */
public class TutorialVideoScreen extends Screen {

    /**
     * Fixed texture id shared by every instance. The texture is registered under this id, and both
     * finish() and abort() release it by id.
     */
    private static final ResourceLocation VIDEO_TEX = new ResourceLocation("shopmod", "tutorial_video");

    /** Most recent decoded RGBA frame handed to the render thread. */
    private final AtomicReference<int[]> pendingFrame = new AtomicReference<>();
    /**
     * The decode thread sets this when it exits for any reason. The constructor sets it when no
     * video file is found. The screen closes once it is set and the last frame has been drawn.
     */
    private final AtomicBoolean decodeFinished = new AtomicBoolean(false);
    private volatile boolean running = true;

    /**
     * The decode thread writes these from the first frame, and the render thread reads them. Zero
     * means no frame size is known yet.
     */
    private volatile int videoW = 0;
    private volatile int videoH = 0;

    private Thread decodeThread;
    private DynamicTexture texture;
    private int texW = 0;
    private int texH = 0;
    private boolean hasAnyFrame = false;
    private boolean done = false;

    /** True while another screen is shown over this one; decoding waits meanwhile. */
    private volatile boolean paused = false;
    /**
     * Kept apart from the buttons so that rebuilding the widgets can restore their visibility.
     */
    private boolean menuOpen = false;

    private SimpleSoundInstance audio;

    private Button resumeBtn;
    private Button quitBtn;

    /** The currently-alive video screen, so {@link #resumeIfNeeded} can restore it. */
    private static TutorialVideoScreen active;

    public TutorialVideoScreen() {
        super(Component.m_237115_("shopmod.screen.tutorial"));
        // Registered before the file lookup, so resumeIfNeeded can still reach a screen that ends
        // without any video.
        active = this;
        Path file = resolveVideoFile();
        if (file == null) {
            ShopMod.LOGGER.warn("[ShopMod] Tutorial video not found (assets/shopmod/videos/tutorial.mp4 or <game>/shopmod_tutorial.mp4) - skipping straight to VHS menu");
            decodeFinished.set(true);
            return;
        }
        ShopMod.LOGGER.info("[ShopMod] Tutorial video file: {}", file);
        decodeThread = new Thread(() -> decodeLoop(file), "ShopMod-TutorialVideo");
        // Daemon thread, so a decoder that is still running does not keep the JVM alive on exit.
        decodeThread.setDaemon(true);
        decodeThread.start();
    }

    /**
     * Keeps the active video screen in sync with the client state: clears a
     * finished screen's static reference, aborts when there is no world, shows
     * the video again when no other screen is open and pauses decoding while
     * another screen is on top.
     */
    public static void resumeIfNeeded(Minecraft mc) {
        TutorialVideoScreen v = active;
        if (v == null) {
            return;
        }
        if (v.done) {
            active = null;
            return;
        }
        if (mc.f_91073_ == null) {
            // No world any more — stop the video instead of resuming it.
            v.abort();
            return;
        }
        // The video is shown again only when no screen is shown at all. If any other screen is on
        // top, that screen stays and decoding is merely paused.
        if (mc.f_91080_ == null) {
            mc.m_91152_(v);
        }
        // Decoding waits while another screen sits on top of the video.
        v.paused = mc.f_91080_ != v;
    }

    // --- Asset discovery -------------------------------------------------------

    /**
     * {@code <game>/shopmod_tutorial.mp4} takes precedence over the bundled asset;
     * the bundled asset is copied to a temp file for decoding.
     */
    private static Path resolveVideoFile() {
        Path direct = Minecraft.m_91087_().f_91069_.toPath().resolve("shopmod_tutorial.mp4");
        if (Files.exists(direct)) {
            return direct;
        }
        try {
            Optional<Resource> res = Minecraft.m_91087_().m_91098_()
                    .m_213713_(new ResourceLocation("shopmod", "videos/tutorial.mp4"));
            if (res.isEmpty()) {
                return null;
            }
            Path tmp = Files.createTempFile("shopmod_tutorial", ".mp4");
            // The extracted copy is deleted when the JVM exits, not when playback ends.
            tmp.toFile().deleteOnExit();
            try (InputStream in = res.get().m_215507_()) {
                // REPLACE_EXISTING is needed because createTempFile has already created the empty
                // file.
                Files.copy(in, tmp, StandardCopyOption.REPLACE_EXISTING);
            }
            return tmp;
        } catch (Exception e) {
            ShopMod.LOGGER.error("[ShopMod] Failed to extract tutorial video", e);
            return null;
        }
    }

    // --- Background decoding (off the game thread) ------------------------------

    private void decodeLoop(Path file) {
        try (FileChannelWrapper ch = NIOUtils.readableChannel(file.toFile())) {
            FrameGrab grab = FrameGrab.createFrameGrab(ch);

            double fps = 25.0;
            DemuxerTrackMeta meta = grab.getVideoTrack().getMeta();
            // Frame rate comes from the track metadata, e.g. 250 frames over 10.0 s gives 25 fps.
            // Without usable metadata, 25 fps is assumed.
            if (meta != null && meta.getTotalDuration() > 0 && meta.getTotalFrames() > 0) {
                fps = meta.getTotalFrames() / meta.getTotalDuration();
            }
            // Rates outside 1..120 fall back to 25 fps, which keeps frameNanos between about 8.3
            // ms and 1 s.
            if (fps < 1.0 || fps > 120.0) {
                fps = 25.0;
            }
            // At 25 fps this gives 40,000,000 ns per frame.
            long frameNanos = (long) (1_000_000_000.0 / fps);

            Transform transform = null;
            Picture rgb = null;
            long start = System.nanoTime();
            int index = 0;

            while (running) {
                if (paused) {
                    // Time spent paused is added to start, so after resuming the schedule does not
                    // catch up with a burst of frames.
                    long t0 = System.nanoTime();
                    Thread.sleep(30);
                    start += (System.nanoTime() - t0); // keep pacing after the pause
                    continue;
                }
                Picture pic = grab.getNativeFrame();
                // A null frame means the end of the stream. Leaving the loop sets decodeFinished.
                if (pic == null) {
                    break;
                }

                // Size, target buffer and transform are fixed from the first frame, and every
                // later frame reuses them.
                if (rgb == null) {
                    videoW = pic.getCroppedWidth();
                    videoH = pic.getCroppedHeight();
                    // Full-size target buffer; the visible area is cropped below.
                    rgb = Picture.create(pic.getWidth(), pic.getHeight(), ColorSpace.RGB);
                    ShopMod.LOGGER.info("[ShopMod] Tutorial video: {}x{} @ {} fps", videoW, videoH, String.format("%.1f", fps));
                }
                if (transform == null) {
                    transform = ColorUtil.getTransform(pic.getColor(), ColorSpace.RGB);
                }
                transform.transform(pic, rgb);

                // RGB plane is interleaved R,G,B at full stride with signed samples;
                // +128 shifts them to 0..255, and the result is cropped to the visible area.
                byte[] data = rgb.getPlaneData(0);
                int fullW = rgb.getWidth();
                // A fresh array for each frame, because the previous one may still be read by the
                // render thread.
                int[] abgr = new int[videoW * videoH];
                for (int y = 0; y < videoH; y++) {
                    int rowOff = y * fullW * 3;
                    int outOff = y * videoW;
                    for (int x = 0; x < videoW; x++) {
                        int p = rowOff + x * 3;
                        // Signed samples map to 0..255, e.g. -128 gives 0 and 127 gives 255.
                        int r = data[p] + 128;
                        int g = data[p + 1] + 128;
                        int b = data[p + 2] + 128;
                        abgr[outOff + x] = 0xFF000000 | (b << 16) | (g << 8) | r; // ABGR
                    }
                }
                // Only the latest frame is kept. A frame not yet uploaded is replaced, so a slow
                // render thread drops frames instead of queueing them.
                pendingFrame.set(abgr);
                index++;

                // Each deadline is measured from start, e.g. frame 50 at 25 fps is due 2 s after
                // start. When decoding runs late, sleep is not positive and no pause happens.
                long sleep = (start + index * frameNanos) - System.nanoTime();
                if (sleep > 0) {
                    // Splits the nanoseconds into the milliseconds and the 0..999999 nanoseconds
                    // that Thread.sleep takes.
                    Thread.sleep(sleep / 1_000_000, (int) (sleep % 1_000_000));
                }
            }
        } catch (InterruptedException ignored) {
            // stopped by finish() or abort()
        } catch (Throwable t) {
            ShopMod.LOGGER.error("[ShopMod] Tutorial video playback failed", t);
        }
        // Reached on normal end, on interrupt and on error alike, so the screen always gets a
        // signal to close.
        decodeFinished.set(true);
    }

    // --- Screen -----------------------------------------------------------------

    @Override
    protected void m_7856_() {
        // Discreet skip button in the bottom-right corner.
        this.m_142416_(Button.m_253074_(Component.m_237115_("shopmod.screen.skip"), b -> finish())
                .m_252987_(f_96543_ - 86, f_96544_ - 28, 80, 20)
                .m_253136_());

        // Resume and Quit are centered, 200 px wide and placed 26 px apart vertically.
        int cx = f_96543_ / 2 - 100;
        resumeBtn = this.m_142416_(Button.m_253074_(Component.m_237115_("shopmod.screen.resume"),
                b -> setMenuOpen(false))
                .m_252987_(cx, f_96544_ / 2 - 12, 200, 20)
                .m_253136_());
        quitBtn = this.m_142416_(Button.m_253074_(Component.m_237115_("shopmod.screen.quit_title"),
                b -> quitToTitle())
                .m_252987_(cx, f_96544_ / 2 + 14, 200, 20)
                .m_253136_());
        // The buttons are recreated on each layout, so their visibility is reapplied from
        // menuOpen.
        setMenuOpen(menuOpen);
    }

    private void setMenuOpen(boolean open) {
        menuOpen = open;
        if (resumeBtn != null) {
            resumeBtn.f_93624_ = open;
        }
        if (quitBtn != null) {
            quitBtn.f_93624_ = open;
        }
    }

    // Leave the world and show the title screen directly, without marking the
    // tutorial as seen.
    private void quitToTitle() {
        // abort() runs first, which clears active so resumeIfNeeded cannot bring the video back
        // during the switch.
        abort();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) {
            mc.f_91073_.m_7462_();
        }
        mc.m_91399_();
        mc.m_91152_(new TitleScreen());
    }

    @Override
    public void m_86600_() {
        // Waits until the last pending frame has been uploaded before closing, so the final frame
        // is still drawn once.
        if (decodeFinished.get() && pendingFrame.get() == null) {
            finish();
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xFF000000);

        uploadPendingFrame();

        if (hasAnyFrame && videoW > 0) {
            // Fits the video inside the window while keeping its aspect ratio. For example, a
            // 1920x1080 video in a 960x540 window gets scale 0.5. The black fill above shows as
            // bars around a video with a different ratio.
            float scale = Math.min((float) f_96543_ / videoW, (float) f_96544_ / videoH);
            int dw = (int) (videoW * scale);
            int dh = (int) (videoH * scale);
            int dx = (f_96543_ - dw) / 2;
            int dy = (f_96544_ - dh) / 2;
            g.m_280411_(VIDEO_TEX, dx, dy, dw, dh, 0, 0, videoW, videoH, videoW, videoH);
        } else {
            // Shown until the first frame is uploaded, including the case where no video file
            // exists.
            g.m_280137_(f_96547_, "Загрузка видео...", f_96543_ / 2, f_96544_ / 2 - 4, 0xFFAAAAAA);
        }

        // Pause panel drawn above the video.
        if (menuOpen) {
            g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0000000);
            g.m_280653_(f_96547_, Component.m_237115_("shopmod.screen.pause"),
                    f_96543_ / 2, f_96544_ / 2 - 40, 0xFFFFFFFF);
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void uploadPendingFrame() {
        int[] frame = pendingFrame.getAndSet(null);
        // getAndSet(null) takes the frame, so each frame is uploaded at most once.
        if (frame == null || videoW <= 0) {
            return;
        }
        // The texture is recreated when the size changes. The old one is released under the same
        // id before the new one is registered.
        if (texture == null || texW != videoW || texH != videoH) {
            if (texture != null) {
                Minecraft.m_91087_().m_91097_().m_118513_(VIDEO_TEX);
            }
            texture = new DynamicTexture(new NativeImage(NativeImage.Format.RGBA, videoW, videoH, false));
            texW = videoW;
            texH = videoH;
            Minecraft.m_91087_().m_91097_().m_118495_(VIDEO_TEX, texture);
        }
        NativeImage img = texture.m_117991_();
        if (img == null) {
            return;
        }
        for (int y = 0; y < videoH; y++) {
            int off = y * videoW;
            for (int x = 0; x < videoW; x++) {
                img.m_84988_(x, y, frame[off + x]);
            }
        }
        texture.m_117985_();

        // Video has actually started — start the soundtrack in sync.
        if (!hasAnyFrame) {
            startAudio();
        }
        hasAnyFrame = true;
    }

    private void startAudio() {
        audio = SimpleSoundInstance.m_119755_(ModSounds.TUTORIAL_VIDEO.get(), 1.0F, 1.0F);
        Minecraft.m_91087_().m_91106_().m_120367_(audio);
    }

    private void stopAudio() {
        if (audio != null) {
            Minecraft.m_91087_().m_91106_().m_120399_(audio);
            audio = null;
        }
    }

    /** Ends playback, marks the tutorial as seen and closes the screen. */
    private void finish() {
        // Guard so that a skip click and the end of the video cannot run the cleanup and markDone
        // twice.
        if (done) {
            return;
        }
        done = true;
        active = null;
        running = false;
        if (decodeThread != null) {
            decodeThread.interrupt();
        }
        stopAudio();
        if (texture != null) {
            Minecraft.m_91087_().m_91097_().m_118513_(VIDEO_TEX);
            texture = null;
        }
        TutorialConfig.markDone();
        // Runs after the cleanup, so the thread, sound and texture are already released when the
        // screen changes.
        Minecraft.m_91087_().m_91152_(null);
    }

    /**
     * Stops playback and releases the texture and sound WITHOUT marking the
     * tutorial as seen.
     */
    private void abort() {
        // Same cleanup as finish(), but leaves TutorialConfig untouched and does not change the
        // shown screen.
        done = true;
        active = null;
        running = false;
        if (decodeThread != null) {
            decodeThread.interrupt();
        }
        stopAudio();
        if (texture != null) {
            Minecraft.m_91087_().m_91097_().m_118513_(VIDEO_TEX);
            texture = null;
        }
    }

    /** ESC opens the pause menu instead of closing the screen. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // ESC toggles the menu, so pressing it again closes the menu.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            setMenuOpen(!menuOpen);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6913_() {
        return false; // never pause the game
    }

    @Override
    public boolean m_7043_() {
        return true;
    }
}

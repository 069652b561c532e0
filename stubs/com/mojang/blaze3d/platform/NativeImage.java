// Stand-in for Minecraft 1.20.1: an image in memory (pixels kept, never uploaded).
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width, height;
    private final int[] pixels;

    public NativeImage(int width, int height, boolean clear) { this(Format.RGBA, width, height, clear); }
    public NativeImage(Format format, int width, int height, boolean clear) { this.width = width; this.height = height; this.pixels = new int[width * height]; }

    /** read: a PNG. */
    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("not an image");
        NativeImage n = new NativeImage(img.getWidth(), img.getHeight(), false);
        // Pixels keep BufferedImage's ARGB order here, unlike Minecraft, which stores them as
        // ABGR.
        for (int y = 0; y < n.height; y++) for (int x = 0; x < n.width; x++) n.pixels[y * n.width + x] = img.getRGB(x, y);
        return n;
    }

    public int m_84982_() { return width; }
    public int m_85084_() { return height; }
    public void m_84988_(int x, int y, int abgr) { pixels[y * width + x] = abgr; }
    /**
     * Frees nothing here, unlike Minecraft, which releases the native pixel memory.
     */
    @Override public void close() {}

    public enum Format { RGBA, RGB, LUMINANCE_ALPHA, LUMINANCE }
}

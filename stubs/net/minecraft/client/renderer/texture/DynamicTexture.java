// Stand-in for Minecraft 1.20.1: a texture made in code.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private final NativeImage pixels;
    private int uploads;

    public DynamicTexture(NativeImage pixels) { this.pixels = pixels; }
    public DynamicTexture(int w, int h, boolean clear) { this(new NativeImage(w, h, clear)); }

    /**
     * This stub only counts calls; Minecraft uploads the pixels to the GPU.
     */
    public void m_117985_() { uploads++; }
    public NativeImage m_117991_() { return pixels; }
}

// Stand-in for Minecraft 1.20.1: the light map.
package net.minecraft.client.renderer;

public class LightTexture {
    public LightTexture() {}
    public static final int f_173040_ = 0xF000F0;

    /** pack */
    public static int m_109885_(int block, int sky) { return block << 4 | sky << 20; }
}

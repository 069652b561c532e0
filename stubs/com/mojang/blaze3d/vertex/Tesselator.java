// Stand-in for Minecraft 1.20.1: the immediate-mode buffer; counts the vertices each batch would draw.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder(256);
    private int drawn;

    public static Tesselator m_85913_() { return INSTANCE; }
    public BufferBuilder m_85915_() { return builder; }
    public void m_85914_() { drawn += builder.end(); }
    /** Vertices drawn so far. */
    public int drawnVertices() { return drawn; }
}

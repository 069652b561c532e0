// Stand-in for Minecraft 1.20.1: how translucent quads are sorted.
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
    /**
     * Empty here, unlike Minecraft's sortings, which order translucent quads.
     */
    VertexSorting f_276633_ = new VertexSorting() {};
    VertexSorting f_276450_ = new VertexSorting() {};
}

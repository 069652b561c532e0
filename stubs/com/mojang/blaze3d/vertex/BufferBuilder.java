// Stand-in for Minecraft 1.20.1: builds one batch of vertices (recorded, not drawn).
package com.mojang.blaze3d.vertex;

public class BufferBuilder extends RecordingVertexConsumer {
    private boolean building;

    public BufferBuilder(int capacity) {}

    /**
     * Minecraft throws if already building; this stub just starts over.
     */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) { vertices().clear(); building = true; }
    int end() { building = false; int n = vertices().size(); vertices().clear(); return n; }
}

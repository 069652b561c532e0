// Stand-in for Minecraft 1.20.1: a vertex buffer that draws nothing and keeps the vertex positions it was given.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;
import org.joml.Vector3f;

public class RecordingVertexConsumer implements VertexConsumer {
    private final List<Vector3f> vertices = new ArrayList<>();
    private Vector3f pending;

    public List<Vector3f> vertices() { return vertices; }

    @Override public VertexConsumer m_5483_(double x, double y, double z) { pending = new Vector3f((float) x, (float) y, (float) z); return this; }
    @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { return this; }
    @Override public VertexConsumer m_7122_(int u, int v) { return this; }
    @Override public VertexConsumer m_7120_(int u, int v) { return this; }
    @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
    @Override public void m_5752_() { if (pending != null) vertices.add(pending); pending = null; }
}

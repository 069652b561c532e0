// Stand-in for Minecraft 1.20.1: the cubes of a model part.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    /** A box: its corner and size in model pixels. */
    public record Box(float x, float y, float z, float w, float h, float d, float grow) {}

    final List<Box> boxes = new ArrayList<>();

    public static CubeListBuilder m_171558_() { return new CubeListBuilder(); }
    public CubeListBuilder m_171514_(int u, int v) { return this; }
    public CubeListBuilder m_171481_(float x, float y, float z, float w, float h, float d) { return m_171488_(x, y, z, w, h, d, CubeDeformation.f_171458_); }
    public CubeListBuilder m_171488_(float x, float y, float z, float w, float h, float d, CubeDeformation def) {
        boxes.add(new Box(x, y, z, w, h, d, def.grow()));
        return this;
    }
}

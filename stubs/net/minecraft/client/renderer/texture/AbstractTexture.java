// Stand-in for Minecraft 1.20.1: a texture (nothing is uploaded here).
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    public int m_117963_() { return 0; }
    @Override public void close() {}
}

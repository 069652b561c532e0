// Stand-in for Minecraft 1.20.1: told when resources are (re)loaded.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener {
    void m_6213_(ResourceManager manager);
}

// Stand-in for Minecraft 1.20.1: the loaded textures by id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public AbstractTexture m_118506_(ResourceLocation id) { return textures.computeIfAbsent(id, SimpleTexture::new); }
    /**
     * This stub neither loads the new texture nor closes the one it replaces; Minecraft does both.
     */
    public void m_118495_(ResourceLocation id, AbstractTexture t) { textures.put(id, t); }
    public void m_118513_(ResourceLocation id) { AbstractTexture t = textures.remove(id); if (t != null) t.close(); }
}

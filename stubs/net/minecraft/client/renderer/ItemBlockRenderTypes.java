// Stand-in for Minecraft 1.20.1 (with Forge's setter): the render layer of each block.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;

public class ItemBlockRenderTypes {
    private static final Map<Block, RenderType> LAYERS = new HashMap<>();

    public static void setRenderLayer(Block block, RenderType type) { LAYERS.put(block, type); }
    public static RenderType layerOf(Block block) { return LAYERS.getOrDefault(block, RenderType.m_110451_()); }
}

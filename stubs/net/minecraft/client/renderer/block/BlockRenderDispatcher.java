// Stand-in for Minecraft 1.20.1: draws block models (a unit cube here).
package net.minecraft.client.renderer.block;

public class BlockRenderDispatcher {
}

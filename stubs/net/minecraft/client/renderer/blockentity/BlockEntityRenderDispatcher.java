// Stand-in for Minecraft 1.20.1: draws block entities with their renderers.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}

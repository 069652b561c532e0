// Stand-in for Minecraft 1.20.1: makes a block entity renderer.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> m_173570_(Context ctx);

    /**
     * This Context keeps its arguments but has no getters, whereas Minecraft's exposes each of
     * them and bakes model layers.
     */
    class Context {
        private final BlockEntityRenderDispatcher dispatcher;
        private final BlockRenderDispatcher blockRenderer;
        private final ItemRenderer itemRenderer;
        private final EntityRenderDispatcher entityRenderer;
        private final EntityModelSet models;
        private final Font font;

        public Context(BlockEntityRenderDispatcher dispatcher, BlockRenderDispatcher blockRenderer, ItemRenderer itemRenderer,
                       EntityRenderDispatcher entityRenderer, EntityModelSet models, Font font) {
            this.dispatcher = dispatcher; this.blockRenderer = blockRenderer; this.itemRenderer = itemRenderer;
            this.entityRenderer = entityRenderer; this.models = models; this.font = font;
        }
    }
}

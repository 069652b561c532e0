// Stand-in for Minecraft 1.20.1: makes an entity renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context ctx);

    /**
     * This Context lacks Minecraft's getters for the item renderer, the block renderer, the model
     * set and the resource manager.
     */
    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final ItemRenderer itemRenderer;
        private final BlockRenderDispatcher blockRenderer;
        private final ItemInHandRenderer itemInHandRenderer;
        private final EntityModelSet models;
        private final Font font;

        public Context(EntityRenderDispatcher dispatcher, ItemRenderer itemRenderer, BlockRenderDispatcher blockRenderer,
                       ItemInHandRenderer itemInHandRenderer, EntityModelSet models, Font font) {
            this.dispatcher = dispatcher; this.itemRenderer = itemRenderer; this.blockRenderer = blockRenderer;
            this.itemInHandRenderer = itemInHandRenderer; this.models = models; this.font = font;
        }

        public EntityRenderDispatcher m_174022_() { return dispatcher; }
        public ItemInHandRenderer m_234598_() { return itemInHandRenderer; }
        public ModelPart m_174023_(ModelLayerLocation loc) { return models.m_171103_(loc); }
        public Font m_174028_() { return font; }
    }
}

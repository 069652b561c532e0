// Stand-in for Minecraft 1.20.1: draws each block entity with its type's renderer.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();
    private BlockEntityRendererProvider.Context context;
    /** How many block entities each renderer drew. */
    public final Map<BlockEntityType<?>, Integer> drawn = new HashMap<>();

    public void setContext(BlockEntityRendererProvider.Context ctx) { context = ctx; renderers.clear(); }

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E be) {
        return (BlockEntityRenderer<E>) renderers.computeIfAbsent(be.m_58903_(), t -> {
            BlockEntityRendererProvider<?> p = BlockEntityRenderers.PROVIDERS.get(t);
            return p == null ? null : p.m_173570_(context);
        });
    }

    /**
     * This stub draws with the light it is given and no checks, whereas Minecraft's render takes
     * the light from the level and skips block entities that are out of their renderer's view
     * range.
     */
    public <E extends BlockEntity> void m_112267_(E be, float partial, PoseStack ps, MultiBufferSource buffers, int light) {
        BlockEntityRenderer<E> r = m_112265_(be);
        if (r == null) return;
        r.m_6922_(be, partial, ps, buffers, light, OverlayTexture.f_118083_);
        drawn.merge(be.m_58903_(), 1, Integer::sum);
    }
}

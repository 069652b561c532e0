// Stand-in for Minecraft 1.20.1: draws block models (a unit cube for any block that is not air).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Matrix4f;

public class BlockRenderDispatcher {
    /**
     * This stub draws a plain unit cube for every block that is not air, whatever its render
     * shape, whereas Minecraft draws the block's baked model.
     */
    public void m_110912_(BlockState state, PoseStack ps, MultiBufferSource buffers, int light, int overlay) {
        if (state.m_60795_()) return;
        VertexConsumer vc = buffers.m_6299_(ItemBlockRenderTypes.layerOf(state.m_60734_()));
        Matrix4f m = ps.m_85850_().m_252922_();
        float[][] faces = {{0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1, 0}, {0, 0, 1, 0, 1, 1, 1, 1, 1, 1, 0, 1}, {0, 0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1},
                {1, 0, 0, 1, 0, 1, 1, 1, 1, 1, 1, 0}, {0, 0, 0, 0, 0, 1, 1, 0, 1, 1, 0, 0}, {0, 1, 0, 1, 1, 0, 1, 1, 1, 0, 1, 1}};
        for (float[] f : faces) for (int i = 0; i < 12; i += 3) vc.m_252986_(m, f[i], f[i + 1], f[i + 2]).m_85969_(light).m_86008_(overlay).m_5752_();
    }
}

// Stand-in for Minecraft 1.20.1: draws a block entity.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockEntityRenderer<T extends BlockEntity> {
    void m_6922_(T be, float partial, PoseStack ps, MultiBufferSource buffers, int light, int overlay);

    default int m_142163_() { return 64; }
}

// Stand-in for Minecraft 1.20.1: draws items: through the item's own renderer where Forge's extension gives one, else as a flat quad.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import org.joml.Matrix4f;

public class ItemRenderer {
    private int customRenders;

    public void m_269128_(ItemStack stack, ItemDisplayContext ctx, int light, int overlay, PoseStack pose, MultiBufferSource buffers, Level level, int seed) {
        if (stack.m_41619_()) return;
        BlockEntityWithoutLevelRenderer custom = IClientItemExtensions.of(stack).getCustomRenderer();
        if (custom != null) {
            customRenders++;
            custom.m_108829_(stack, ctx, pose, buffers, light, overlay);
            return;
        }
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110451_());
        Matrix4f m = pose.m_85850_().m_252922_();
        vc.m_252986_(m, -0.5f, -0.5f, 0).m_5752_();
        vc.m_252986_(m, 0.5f, -0.5f, 0).m_5752_();
        vc.m_252986_(m, 0.5f, 0.5f, 0).m_5752_();
        vc.m_252986_(m, -0.5f, 0.5f, 0).m_5752_();
    }

    /** How many times an item was drawn through its own renderer. */
    public int customRenders() { return customRenders; }
}

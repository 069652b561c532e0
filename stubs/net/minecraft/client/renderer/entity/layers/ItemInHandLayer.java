// Stand-in for Minecraft 1.20.1: draws what a living entity holds, at its model's hands.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandLayer<T extends LivingEntity, M extends EntityModel<T> & ArmedModel> extends RenderLayer<T, M> {
    private final ItemInHandRenderer itemInHandRenderer;

    public ItemInHandLayer(RenderLayerParent<T, M> parent, ItemInHandRenderer itemInHandRenderer) { super(parent); this.itemInHandRenderer = itemInHandRenderer; }

    @Override
    public void m_6494_(PoseStack ps, MultiBufferSource buffers, int light, T e, float ls, float lsa, float partial, float age, float yaw, float pitch) {
        // The main hand always goes to the right arm here; Minecraft swaps the hands for entities
        // whose main arm is the left.
        hand(e, e.m_21205_(), HumanoidArm.RIGHT, ps, buffers, light);
        hand(e, e.m_21206_(), HumanoidArm.LEFT, ps, buffers, light);
    }

    private void hand(T e, ItemStack stack, HumanoidArm arm, PoseStack ps, MultiBufferSource buffers, int light) {
        if (stack.m_41619_()) return;
        ps.m_85836_();
        // This stub applies only the arm's transform, whereas Minecraft also rotates the item and
        // shifts it into the grip.
        m_117386_().m_6002_(arm, ps);
        itemInHandRenderer.m_269530_(e, stack, arm == HumanoidArm.LEFT ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                arm == HumanoidArm.LEFT, ps, buffers, light);
        ps.m_85849_();
    }
}

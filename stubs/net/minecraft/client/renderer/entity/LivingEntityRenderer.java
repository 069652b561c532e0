// Stand-in for Minecraft 1.20.1: draws a living entity's model, turned to its body yaw, then its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context ctx, M model, float shadow) { super(ctx); this.f_115290_ = model; this.f_114477_ = shadow; }

    public final boolean m_115326_(RenderLayer<T, M> layer) { return f_115291_.add(layer); }
    @Override public M m_7200_() { return f_115290_; }

    @Override
    public void m_7392_(T e, float yaw, float partial, PoseStack ps, MultiBufferSource buffers, int light) {
        ps.m_85836_();
        float body = Mth.m_14189_(partial, e.f_20884_, e.f_20883_);
        float head = Mth.m_14189_(partial, e.f_20886_, e.f_20885_) - body;
        ps.m_252781_(Axis.f_252436_.m_252977_(180f - body));
        ps.m_85841_(-1, -1, 1);
        ps.m_252880_(0, -1.501f, 0);
        float age = e.f_19797_ + partial;
        // Limb swing and its amount are always 0 in this stub, so walking never animates;
        // Minecraft interpolates them.
        f_115290_.m_6839_(e, 0, 0, partial);
        f_115290_.m_6973_(e, 0, 0, age, head, e.m_146909_());
        // This stub always uses no overlay and full colour, so the red hurt tint and invisibility
        // that Minecraft applies never show.
        f_115290_.m_7695_(ps, buffers.m_6299_(f_115290_.m_103119_(m_5478_(e))), light, OverlayTexture.f_118083_, 1, 1, 1, 1);
        for (RenderLayer<T, M> l : f_115291_) l.m_6494_(ps, buffers, light, e, 0, 0, partial, age, head, e.m_146909_());
        ps.m_85849_();
        super.m_7392_(e, yaw, partial, ps, buffers, light);
    }
}

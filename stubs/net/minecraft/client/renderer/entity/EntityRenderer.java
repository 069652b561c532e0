// Stand-in for Minecraft 1.20.1: draws an entity (the base draws its name tag, when it shows one).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    private final Font font;
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context ctx) { this.f_114476_ = ctx.m_174022_(); this.font = ctx.m_174028_(); }

    public abstract ResourceLocation m_5478_(T entity);

    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) {
        // This stub has no distance check and does not widen the box, whereas Minecraft checks
        // both.
        return entity.f_19811_ || frustum.m_113029_(entity.cullingBox());
    }

    public void m_7392_(T entity, float yaw, float partial, PoseStack ps, MultiBufferSource buffers, int light) {
        if (entity.m_8077_() && entity.m_20151_()) {
            ps.m_85836_();
            ps.m_252880_(0, entity.m_20206_() + 0.5f, 0);
            // This stub draws the name unscaled, with no background and no range limit, unlike
            // Minecraft's name tag.
            font.m_272077_(entity.m_5446_(), 0, 0, 0xFFFFFF, false, ps.m_85850_().m_252922_(), buffers, Font.DisplayMode.SEE_THROUGH, 0, light);
            ps.m_85849_();
        }
    }
}

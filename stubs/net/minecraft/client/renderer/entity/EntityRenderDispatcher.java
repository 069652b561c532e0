// Stand-in for Minecraft 1.20.1: draws each entity with its type's renderer, made from the registered providers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public Camera f_114358_;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private EntityRendererProvider.Context context;

    public void setContext(EntityRendererProvider.Context ctx) { context = ctx; renderers.clear(); }

    public Quaternionf m_253208_() { return f_114358_ == null ? new Quaternionf() : f_114358_.m_253121_(); }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T e) {
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(e.m_6095_(), t -> {
            EntityRendererProvider<?> p = EntityRenderers.PROVIDERS.get(t);
            return p == null ? null : p.m_174009_(context);
        });
    }

    /** How many entities each renderer drew. */
    public final Map<EntityType<?>, Integer> drawn = new HashMap<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <E extends Entity> void m_114384_(E e, double x, double y, double z, float yaw, float partial, PoseStack ps, MultiBufferSource buffers, int light) {
        EntityRenderer r = m_114382_(e);
        if (r == null) return;
        // This stub only translates and calls the renderer, whereas Minecraft's render also
        // applies the renderer's offset and draws fire and the shadow.
        ps.m_85836_();
        ps.m_85837_(x, y, z);
        r.m_7392_(e, yaw, partial, ps, buffers, light);
        ps.m_85849_();
        drawn.merge(e.m_6095_(), 1, Integer::sum);
    }
}

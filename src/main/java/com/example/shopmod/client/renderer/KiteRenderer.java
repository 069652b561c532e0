/*
 * Renders the kite entity as one full-bright textured quad for the body plus a ribbon tail of
 * SEGMENTS quads with its own texture. The body quad is drawn under a rotation taken from the
 * renderer's dispatcher, and the pose is restored before the tail is built, so tail points live in
 * the entity's unrotated space. The tail's centre line comes from the entity's wind angle and tick
 * time, and its width axis is crossed with the direction to the camera. vert writes every vertex
 * with the same colour, overlay, light and normal.
 */
package com.example.shopmod.client.renderer;

import com.example.shopmod.entity.KiteEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class KiteRenderer extends EntityRenderer<KiteEntity> {

    public static final ResourceLocation TEX = new ResourceLocation("shopmod",
            "textures/entity/kite.png");
    public static final ResourceLocation TAIL = new ResourceLocation("shopmod",
            "textures/entity/kite_tail.png");
    /**
     * Sets both the quad count and the point count (SEGMENTS + 1); each step adds 0.34 down and
     * 0.16 back, so at i = 14 the tip sits at y = -0.45 - 4.76 = -5.21 and 2.24 behind.
     */
    private static final int SEGMENTS = 14;  // long flowing tail
    /**
     * Every vertex of the body and tail uses this fixed light value, so the packedLight passed to
     * rendering is ignored.
     */
    private static final int LIGHT = LightTexture.f_173040_;

    public KiteRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0f;
    }

    @Override
    public ResourceLocation m_5478_(KiteEntity e) {
        return TEX;
    }

    @Override
    public void m_7392_(KiteEntity e, float entityYaw, float partialTick,
                       PoseStack ps, MultiBufferSource buf, int packedLight) {
        ps.m_85836_();
        // This rotation applies only to the body quad; it is popped before renderTail so the tail
        // is not turned by it.
        ps.m_252781_(this.f_114476_.m_253208_());

        // The kite body — a textured quad.
        Matrix4f bm = ps.m_85850_().m_252922_();
        Matrix3f bn = ps.m_85850_().m_252943_();
        VertexConsumer body = buf.m_6299_(RenderType.m_110458_(TEX));
        // Half-size of the body, giving a 1.4 by 1.4 quad centred on the origin; the lower corners
        // take v = 1 and the upper v = 0.
        float h = 0.7f;
        vert(body, bm, bn, -h, -h, 0, 0, 1);
        vert(body, bm, bn, h, -h, 0, 1, 1);
        vert(body, bm, bn, h, h, 0, 1, 0);
        vert(body, bm, bn, -h, h, 0, 0, 0);

        ps.m_85849_();

        // Long flowing ribbon tail, separately textured.
        renderTail(e, partialTick, ps, buf);

        super.m_7392_(e, entityYaw, partialTick, ps, buf, packedLight);
    }

    /**
     * Long, wavy ribbon that streams from the kite body in the opposite
     * direction of its wind heading.  Built facing the camera so the flat
     * ribbon reads from any angle.
     */
    private void renderTail(KiteEntity e, float pt, PoseStack ps, MultiBufferSource buf) {
        // Position interpolated between the previous and current tick, used only to aim the ribbon
        // at the camera.
        double ex = Mth.m_14139_(pt, e.f_19854_, e.m_20185_());
        double ey = Mth.m_14139_(pt, e.f_19855_, e.m_20186_());
        double ez = Mth.m_14139_(pt, e.f_19856_, e.m_20189_());
        // Direction from the entity to the camera, used to orient the ribbon flat to the view.
        Vec3 toCam = this.f_114476_.f_114358_.m_90583_()
                .m_82492_(ex, ey, ez);
        // If the camera sits on the entity, a fixed +Z vector stands in so normalising does not
        // divide by zero.
        if (toCam.m_82556_() < 1.0E-4) toCam = new Vec3(0, 0, 1);
        toCam = toCam.m_82541_();

        float time = e.f_19797_ + pt;
        // The tail flows directly away from the kite's horizontal wind heading,
        // with the whole tail slowly whipping in time.
        float wind = e.getWindAngle();
        // b is the unit vector opposite the wind heading and p is b turned 90 degrees
        // horizontally, used for the sideways wave; for wind = 0, b = (-1, 0) and p = (0, -1).
        double bx = -Math.cos(wind), bz = -Math.sin(wind);
        double px = -bz, pz = bx;

        // Build segment centres streaming behind/below the body with a strong
        // sinusoidal flutter and slight downward drift.
        Vec3[] pts = new Vec3[SEGMENTS + 1];
        pts[0] = new Vec3(0, -0.45, 0);
        for (int i = 1; i <= SEGMENTS; i++) {
            double t = (double) i / SEGMENTS;
            double y = -0.45 - i * 0.34;
            double back = i * 0.16;
            // Both amplitudes scale with t, so points near the root barely move while the tip
            // swings up to 0.55 sideways and 0.22 vertically.
            double wave = Math.sin(time * 0.25 + i * 0.7) * (0.55 * t);
            double flap = Math.sin(time * 0.33 + i * 0.9) * (0.22 * t);
            pts[i] = new Vec3(bx * back + px * wave, y + flap, bz * back + pz * wave);
        }

        Matrix4f m = ps.m_85850_().m_252922_();
        Matrix3f nm = ps.m_85850_().m_252943_();
        VertexConsumer vc = buf.m_6299_(RenderType.m_110458_(TAIL));
        for (int i = 0; i < SEGMENTS; i++) {
            Vec3 a = pts[i], b = pts[i + 1];
            float t0 = (float) i / SEGMENTS;
            float t1 = (float) (i + 1) / SEGMENTS;
            // Half-width tapers linearly from 0.34 at the root to 0.10 at the tip.
            float w0 = Mth.m_14179_(t0, 0.34f, 0.10f);
            float w1 = Mth.m_14179_(t1, 0.34f, 0.10f);
            Vec3 dir = b.m_82546_(a);
            // A zero-length segment is skipped because its direction cannot be normalised.
            if (dir.m_82556_() < 1.0e-6) continue;
            dir = dir.m_82541_();
            // Crossing the segment direction with the camera vector gives a sideways axis so the
            // ribbon lies flat to the view; if the two are parallel, X is used instead.
            Vec3 wv = dir.m_82537_(toCam);
            wv = wv.m_82556_() < 1.0e-6 ? new Vec3(1, 0, 0) : wv.m_82541_();
            Vec3 a1 = a.m_82549_(wv.m_82490_(w0)), a2 = a.m_82546_(wv.m_82490_(w0));
            Vec3 b1 = b.m_82549_(wv.m_82490_(w1)), b2 = b.m_82546_(wv.m_82490_(w1));
            // v spans 0 to 4 along the whole tail while u spans 0 to 1 across it.
            float v0 = t0 * 4f, v1 = t1 * 4f;
            vert(vc, m, nm, (float) a2.f_82479_, (float) a2.f_82480_, (float) a2.f_82481_, 0f, v0);
            vert(vc, m, nm, (float) a1.f_82479_, (float) a1.f_82480_, (float) a1.f_82481_, 1f, v0);
            vert(vc, m, nm, (float) b1.f_82479_, (float) b1.f_82480_, (float) b1.f_82481_, 1f, v1);
            vert(vc, m, nm, (float) b2.f_82479_, (float) b2.f_82480_, (float) b2.f_82481_, 0f, v1);
        }
    }

    private static void vert(VertexConsumer vc, Matrix4f m, Matrix3f nm,
                             float x, float y, float z, float u, float v) {
        // The normal is fixed at (0, 0, 1) for every vertex, whatever the quad's facing.
        vc.m_252986_(m, x, y, z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(LIGHT)
                .m_252939_(nm, 0f, 0f, 1f)
                .m_5752_();
    }
}

/*
 * Draws the sky worm entity: it culls it beyond 96 blocks, then scales the pose, turns it to the
 * entity's heading and a slow pitch sway, and has the shared SkyWormModel draw its wave-offset
 * pieces. The same time t and per-entity phase go to both the model's render and seams, so the
 * black seam quads follow the same wave as the pieces. The censor pass runs inside the same pushed
 * pose, so it inherits scale, heading and pitch, then undoes heading and pitch before turning to
 * the camera. If the model could not be loaded, only the superclass rendering runs.
 */
package com.example.shopmod.client.renderer;

import com.example.shopmod.entity.SkyWormEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;
import java.util.Random;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Renders the sky worm mesh and, at every joint between its pieces, the
 * "seam censor": black camera-facing quads that cover the gaps.
 */
public class SkyWormRenderer extends EntityRenderer<SkyWormEntity> {

    public static final ResourceLocation TEXTURE =
            new ResourceLocation("shopmod", "textures/entity/sky_worm.png");

    private static final float  SCALE           = 0.7F;
    private static final double MAX_RENDER_DIST = 96.0;
    private static final int    FULLBRIGHT      = LightTexture.m_109885_(15, 15);

    private static final float PITCH_SWAY  = 4.0F;
    private static final float PITCH_SPEED = 0.03F;

    /** Quads drawn per seam. */
    private static final int CENSOR_PER_SEAM = 12;
    /** Ticks between re-tilings of the quads. */
    private static final int CENSOR_TELEPORT_EVERY = 2;

    private static final Random CENSOR_RNG = new Random();

    public SkyWormRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.0f;
    }

    @Override
    public ResourceLocation m_5478_(SkyWormEntity entity) { return TEXTURE; }

    @Override
    public boolean m_5523_(SkyWormEntity entity, Frustum frustum,
                           double camX, double camY, double camZ) {
        // Squared distance is compared with 96 * 96 = 9216, so no square root is taken; a worm
        // farther away is rejected before the frustum test runs.
        if (entity.m_20275_(camX, camY, camZ) > MAX_RENDER_DIST * MAX_RENDER_DIST) return false;
        return super.m_5523_(entity, frustum, camX, camY, camZ);
    }

    @Override
    public void m_7392_(SkyWormEntity e, float entityYaw, float partialTick,
                        PoseStack ps, MultiBufferSource buffers, int packedLight) {
        SkyWormModel model = SkyWormModel.get();
        if (model != null) {
            // Whole ticks plus the partial tick keep the wave smooth between ticks.
            float t = e.f_19797_ + partialTick;
            // The entity id spreads worms across the wave. Id 1 gives 37.6 − 5·2π ≈ 6.18 rad, and
            // id 2 gives 75.2 − 11·2π ≈ 6.09 rad.
            float phase = (e.m_19879_() * 37.6F) % ((float) Math.PI * 2f);

            float headingDeg = (float) Math.toDegrees(e.getHeading());
            // Sway is ±4 degrees with a period of 2π / 0.03 ≈ 209 ticks, offset by the same phase.
            float pitch = PITCH_SWAY * Mth.m_14031_(t * PITCH_SPEED + phase);

            ps.m_85836_();
            ps.m_85841_(SCALE, SCALE, SCALE);
            ps.m_252781_(Axis.f_252436_.m_252977_(-headingDeg));
            ps.m_252781_(Axis.f_252403_.m_252977_(pitch));
            model.render(ps, m_5478_(e), t, phase);
            // Runs before the pop, so the seam centres, which are in model space, line up with the
            // pieces just drawn.
            renderSeamCensor(e, model, ps, buffers, t, phase, headingDeg, pitch);
            ps.m_85849_();
        }
        super.m_7392_(e, entityYaw, partialTick, ps, buffers, packedLight);
    }

    /**
     * Draws opaque black quads over every seam, facing the camera. Their
     * positions and sizes are seeded per entity, seam and tick bucket, so they
     * re-tile every few ticks.
     */
    private void renderSeamCensor(SkyWormEntity e, SkyWormModel model, PoseStack ps,
                                  MultiBufferSource buffers, float t, float phase,
                                  float headingDeg, float pitch) {
        List<float[]> seams = model.seams(t, phase);
        // A model with only one piece has no joints, so no buffer is requested.
        if (seams.isEmpty()) return;

        VertexConsumer vc = buffers.m_6299_(RenderType.m_269058_());
        long seed = e.m_20148_().getLeastSignificantBits();
        // Integer division on whole ticks keeps every quad's layout fixed for two ticks, e.g.
        // ticks 10 and 11 both fall in bucket 5.
        long bucket = e.f_19797_ / CENSOR_TELEPORT_EVERY;

        for (int s = 0; s < seams.size(); s++) {
            float[] seam = seams.get(s);
            float r = seam[3];

            ps.m_85836_();
            ps.m_252880_(seam[0], seam[1], seam[2]);
            // Undo the worm's pitch and heading, then face the camera.
            ps.m_252781_(Axis.f_252403_.m_252977_(-pitch));
            ps.m_252781_(Axis.f_252436_.m_252977_(headingDeg));
            ps.m_252781_(f_114476_.m_253208_());

            Matrix4f m = ps.m_85850_().m_252922_();
            for (int i = 0; i < CENSOR_PER_SEAM; i++) {
                // Quads use staggered buckets so they don't all share one seed.
                long ownBucket = bucket + (i % 3);
                // Reseeding from the entity, seam, quad index and bucket makes each quad
                // repeatable within a bucket without keeping any state.
                CENSOR_RNG.setSeed(seed * 1099511628211L
                        + ((s * 131L + i) * 2654435761L)
                        + ownBucket * 40503L);
                // Centres fall within ±0.8 r of the seam, and half-sizes range from 0.22 r to 0.52
                // r; with r = 1 a quad can be up to 1.04 wide.
                float cx = (CENSOR_RNG.nextFloat() - 0.5F) * r * 1.6F;
                float cy = (CENSOR_RNG.nextFloat() - 0.5F) * r * 1.6F;
                float half = r * (0.22F + CENSOR_RNG.nextFloat() * 0.30F);
                quad(vc, m, cx - half, cy - half, cx + half, cy + half);
            }
            ps.m_85849_();
        }
    }

    /** Black quad in the XY plane, fully opaque, at full brightness. */
    private static void quad(VertexConsumer vc, Matrix4f m,
                             float x0, float y0, float x1, float y1) {
        // Opaque black at full-bright light, so world lighting never tints the quads; all four
        // corners lie at z = 0 in the camera-facing plane.
        vc.m_252986_(m, x0, y0, 0f).m_85950_(0f, 0f, 0f, 1f).m_85969_(FULLBRIGHT).m_5752_();
        vc.m_252986_(m, x0, y1, 0f).m_85950_(0f, 0f, 0f, 1f).m_85969_(FULLBRIGHT).m_5752_();
        vc.m_252986_(m, x1, y1, 0f).m_85950_(0f, 0f, 0f, 1f).m_85969_(FULLBRIGHT).m_5752_();
        vc.m_252986_(m, x1, y0, 0f).m_85950_(0f, 0f, 0f, 1f).m_85969_(FULLBRIGHT).m_5752_();
    }
}

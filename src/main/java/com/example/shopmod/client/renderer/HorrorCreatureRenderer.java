package com.example.shopmod.client.renderer;

import com.example.shopmod.entity.HorrorCreatureEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Renders {@link HorrorCreatureEntity}s through the shared {@link HorrorModel}:
 * turns the creature toward the player, scales it, and makes it jitter and
 * flicker while it vanishes.
 */
public class HorrorCreatureRenderer extends EntityRenderer<HorrorCreatureEntity> {

    public static final ResourceLocation TEXTURE =
            new ResourceLocation("shopmod", "textures/entity/horror_creature.png");

    /** Beyond this distance (in blocks) the creature is not drawn. */
    private static final double MAX_RENDER_DIST = 96.0;

    private static final float SCALE = 1.2f;

    /**
     * Unseeded and shared, so flicker and jitter differ from frame to frame and between creatures.
     */
    private static final Random RNG = new Random();

    public HorrorCreatureRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.54f;
    }

    @Override
    public ResourceLocation m_5478_(HorrorCreatureEntity entity) {
        return TEXTURE;
    }

    /** Skips rendering past {@link #MAX_RENDER_DIST}, otherwise defers to vanilla culling. */
    @Override
    public boolean m_5523_(HorrorCreatureEntity e, Frustum frustum,
                           double camX, double camY, double camZ) {
        // Compared against the squared limit, 96² = 9216, so no square root is needed.
        if (e.m_20275_(camX, camY, camZ) > MAX_RENDER_DIST * MAX_RENDER_DIST) {
            return false;
        }
        return super.m_5523_(e, frustum, camX, camY, camZ);
    }

    @Override
    public void m_7392_(HorrorCreatureEntity e, float entityYaw, float partialTick,
                        PoseStack ps, MultiBufferSource buffers, int packedLight) {
        // while vanishing, randomly skip whole frames so the creature flickers out
        float vanish = e.getVanishProgress();
        // A frame is skipped with chance 0.6 × progress: 30 % at 0.5 and 60 % at 1. This returns
        // before any pose change, and a skipped frame also draws no name tag.
        if (vanish > 0f && RNG.nextFloat() < vanish * 0.6f) {
            return;
        }
        HorrorModel model = HorrorModel.get();
        // Without a model, only the base renderer runs.
        if (model == null) {
            super.m_7392_(e, entityYaw, partialTick, ps, buffers, packedLight);
            return;
        }

        ps.m_85836_();

        // face the player; fall back to the interpolated body yaw without one
        Minecraft mc = Minecraft.m_91087_();
        float yaw;
        if (mc.f_91074_ != null) {
            double ex = Mth.m_14139_(partialTick, e.f_19854_, e.m_20185_());
            double ez = Mth.m_14139_(partialTick, e.f_19856_, e.m_20189_());
            // Uses the interpolated creature position, so the facing matches where it is drawn
            // between ticks.
            yaw = (float) Math.toDegrees(Math.atan2(-(mc.f_91074_.m_20185_() - ex), mc.f_91074_.m_20189_() - ez));
        } else {
            yaw = Mth.m_14189_(partialTick, e.f_20884_, e.f_20883_);
        }
        ps.m_252781_(Axis.f_252436_.m_252977_(180.0f - yaw));
        ps.m_85841_(SCALE, SCALE, SCALE);

        // while vanishing: jitter and twitch proportional to the progress
        if (vanish > 0f) {
            // At progress 1 the jitter is 0.6: ±0.3 sideways and ±0.15 vertically, applied after
            // the scale so it is multiplied by 1.2.
            float jitter = 0.05f + vanish * 0.55f;
            ps.m_252880_((RNG.nextFloat() - 0.5f) * jitter, (RNG.nextFloat() - 0.5f) * jitter * 0.5f,
                    (RNG.nextFloat() - 0.5f) * jitter);
            if (RNG.nextFloat() < vanish) {
                // A twitch happens with probability equal to progress, turning up to ±25 ×
                // progress degrees.
                ps.m_252781_(Axis.f_252436_.m_252977_((RNG.nextFloat() - 0.5f) * 50f * vanish));
            }
        }

        model.render(ps, m_5478_(e), e.getKnockTime());

        ps.m_85849_();

        // Runs after the pose is restored, so the name tag ignores the turn, scale and jitter.
        super.m_7392_(e, entityYaw, partialTick, ps, buffers, packedLight); // vanilla name tag handling
    }
}

package software.bernie.geckolib.renderer;

import com.example.shopmod.client.geo.AnimationPose;
import com.example.shopmod.client.geo.GeoAnimation;
import com.example.shopmod.client.geo.GeoCubeRenderer;
import com.example.shopmod.client.geo.GeoJsonModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import software.bernie.geckolib.model.GeoModel;

/**
 * Minimal stub matching the GeckoLib {@code GeoEntityRenderer<T>} contract.
 *
 * <p>Subclasses pass a {@link software.bernie.geckolib.model.GeoModel} to the
 * constructor and optionally override {@link #modelScale()} /
 * {@link #uprightModel()} for entity-specific orientation quirks. Rendering is
 * driven by {@link GeoJsonModel} + {@link GeoCubeRenderer}, with an optional
 * animation pose from {@link GeoAnimation}.
 */
public abstract class GeoEntityRenderer<T extends Entity> extends EntityRenderer<T> {
    protected GeoModel<T> model;

    public GeoEntityRenderer(EntityRendererProvider.Context ctx, GeoModel<T> model) {
        super(ctx);
        this.model = model;
        this.f_114477_ = 0.4f;
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return model.getTextureResource(entity);
    }

    /**
     * Whether the model is authored upright (true: no extra compensation) or
     * upside-down (false: apply a 180° X-axis flip in {@link #m_7392_}).
     */
    protected boolean uprightModel() { return false; }

    /** Uniform per-entity scale to fit the model sensibly in the world. */
    protected float modelScale() { return 1.0f; }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack ps,
                     MultiBufferSource buffers, int packedLight) {
        ResourceLocation geoRl = model.getModelResource(entity);
        ResourceLocation tex   = model.getTextureResource(entity);
        GeoJsonModel geo = GeoJsonModel.load(geoRl);

        // Pick & apply animation pose, if the model wants one.
        float ticks = entity.f_19797_ + partialTick;
        AnimationPose pose = null;
        String animName = model.getAnimationName(entity, ticks);
        // A null name leaves pose null, and the animation file is then never loaded.
        if (animName != null) {
            ResourceLocation animRl = model.getAnimationResource(entity);
            GeoAnimation animFile = GeoAnimation.load(animRl);
            GeoAnimation.Anim anim = animFile.animations.get(animName);
            // An unknown clip name also leaves pose null, so the model renders in its rest pose
            // rather than failing.
            if (anim != null) {
                // The clip time comes from the model, so it can be overridden per model.
                float animTime = model.getAnimationTime(entity, ticks);
                pose = AnimationPose.build(anim, animTime,
                        model.animationInDegrees());
            }
        }

        ps.m_85836_();

        // Rotate body around Y to face the same yaw the entity renders at.
        float bodyYaw;
        // Living entities take their angle from LivingEntity fields, and all other entities from
        // Entity fields.
        if (entity instanceof LivingEntity le) {
            bodyYaw = Mth.m_14189_(partialTick, le.f_20884_, le.f_20883_);
        } else {
            bodyYaw = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        }
        // 180 minus the yaw: a yaw of 0 gives 180, and a yaw of 90 gives 90.
        ps.m_252781_(Axis.f_252436_.m_252977_(180f - bodyYaw));

        // Flip the whole model upright: rotate 180° around X axis.
        if (!uprightModel()) {
            // Applied after the Y rotation, so the flip acts in the already turned frame.
            ps.m_252781_(Axis.f_252529_.m_252977_(180f));
        }
        float scale = modelScale();
        // A scale of exactly 1 leaves the stack untouched.
        if (scale != 1f) {
            ps.m_85841_(scale, scale, scale);
        }

        VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(tex));
        GeoCubeRenderer.render(geo, pose, ps, vc, packedLight, OverlayTexture.f_118083_,
                1f, 1f, 1f, 1f);

        ps.m_85849_();
        // Runs after the pose is restored, so the parent renders with the incoming pose, free of
        // the rotation, flip and scale above.
        super.m_7392_(entity, entityYaw, partialTick, ps, buffers, packedLight);
    }
}

/*
 * Draws an item stack by loading a GeoJSON model and an optional animation itself and drawing its
 * cubes through GeoCubeRenderer. The GeckoLib GeoModel serves only as a source of resource
 * locations and animation choices. Each draw loads the geometry, asks the model for an animation
 * name and time, and builds a pose. It then places the model according to the chosen Mode and
 * sends every bone except the two arm bones to one buffer built from the texture. Separate helpers
 * build and cache a copy of a model whose arm cubes are narrowed by one unit.
 */
package com.example.shopmod.client.geckolib.renderer;

import com.example.shopmod.client.geo.AnimationPose;
import com.example.shopmod.client.geo.GeoAnimation;
import com.example.shopmod.client.geo.GeoCubeRenderer;
import com.example.shopmod.client.geo.GeoJsonModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.model.GeoModel;

public class GeoItemRenderer extends BlockEntityWithoutLevelRenderer {

    private final GeoModel<ItemStack> model;
    private final Mode mode;

    private static final boolean FIRST_PERSON_ARMS = false;

    /**
     * Cache of narrowed copies keyed by source model, filled lazily by slimVariant so that each
     * source is built at most once.
     */
    private final Map<GeoJsonModel, GeoJsonModel> slimVariants = new HashMap<>();

    /**
     * Defaults to Mode.LEGACY.
     */
    public GeoItemRenderer(GeoModel<ItemStack> model) {
        this(model, Mode.LEGACY);
    }

    /**
     * true selects LEGACY and false selects DISPLAY; CENTERED can only be chosen through the Mode
     * constructor.
     */
    public GeoItemRenderer(GeoModel<ItemStack> model, boolean legacyTransform) {
        this(model, legacyTransform ? Mode.LEGACY : Mode.DISPLAY);
    }

    public GeoItemRenderer(GeoModel<ItemStack> model, Mode mode) {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
        this.model = model;
        this.mode = mode;
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                          PoseStack ps, MultiBufferSource buffers, int light, int overlay) {
        if (stack.m_41619_()) return;

        ResourceLocation geoRl = model.getModelResource(stack);
        ResourceLocation tex = model.getTextureResource(stack);
        // A null model means nothing is drawn. Returning before the pose stack is changed keeps
        // the stack balanced.
        GeoJsonModel geo = GeoJsonModel.load(geoRl);
        if (geo == null) return;

        // Animation clock in ticks: game time modulo 100,000 plus the partial tick, or 0 when
        // there is no level. For game time 250,123 and partial tick 0.4 it gives 50,123.4. Keeping
        // the value below 100,000 leaves a float enough precision for the fractional part.
        float age = Minecraft.m_91087_().f_91073_ != null
                ? (Minecraft.m_91087_().f_91073_.m_46467_() % 100_000L) + Minecraft.m_91087_().m_91296_()
                : 0f;
        // The pose stays null unless the model names an animation, the animation file loads, and
        // the file contains that name. Any missing link passes a null pose to GeoCubeRenderer.
        AnimationPose pose = null;
        String animName = model.getAnimationName(stack, age);
        if (animName != null) {
            GeoAnimation animFile = GeoAnimation.load(model.getAnimationResource(stack));
            if (animFile != null) {
                GeoAnimation.Anim anim = animFile.animations.get(animName);
                if (anim != null) {
                    // The model converts age into the sampled time, and animationInDegrees tells
                    // AnimationPose.build how to read the rotation values.
                    float seconds = model.getAnimationTime(stack, age);
                    pose = AnimationPose.build(anim, seconds, model.animationInDegrees());
                }
            }
        }

        ps.m_85836_();

        switch (mode) {
            case LEGACY -> {
                // Moves to the block center and turns 180 degrees about axis f_252529_.
                ps.m_85837_(0.5, 0.5, 0.5);
                ps.m_252781_(Axis.f_252529_.m_252977_(180f));
            }
            case DISPLAY -> {
                // Centers on X and Z and lifts by 0.51 rather than 0.5.
                ps.m_252880_(0.5f, 0.51f, 0.5f);
            }
            // Moves the model's own center to the middle of the block. Centers are in model units
            // of 1/16 block, so a center of (8, 4, 8) gives an offset of (0, 0.25, 0).
            case CENTERED -> {
                ps.m_252880_(0.5f - geo.centerX() / 16f,
                             0.5f - geo.centerY() / 16f,
                             0.5f - geo.centerZ() / 16f);
            }
        }

        VertexConsumer itemVc = buffers.m_6299_(RenderType.m_110458_(tex));
        // Bones named RightArm or LeftArm, in any letter case, get a null buffer; every other bone
        // shares itemVc.
        Function<GeoJsonModel.Bone, VertexConsumer> bufferFn =
                bone -> isArmBone(bone.name) ? null : itemVc;

        // The overlay is fixed to OverlayTexture.f_118083_ instead of the overlay argument, and
        // all four colour factors are 1.
        GeoCubeRenderer.render(geo, pose, ps, bufferFn, light,
                               OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);

        // Pops the single push above, on every path that got past the null checks.
        ps.m_85849_();
    }

    /**
     * Case-insensitive match on the two arm names; a null name is never an arm.
     */
    private static boolean isArmBone(String name) {
        return name != null && (name.equalsIgnoreCase("RightArm")
                             || name.equalsIgnoreCase("LeftArm"));
    }

    private GeoJsonModel slimVariant(GeoJsonModel geo) {
        // computeIfAbsent builds a copy only on the first request for a given key and returns the
        // cached copy afterwards.
        return slimVariants.computeIfAbsent(geo, GeoItemRenderer::buildSlimVariant);
    }

    /**
     * Non-arm bones are shared by reference with the source and only arm bones are replaced, so a
     * change to a shared bone shows in both models.
     */
    private static GeoJsonModel buildSlimVariant(GeoJsonModel geo) {
        GeoJsonModel copy = new GeoJsonModel();
        copy.texWidth = geo.texWidth;
        copy.texHeight = geo.texHeight;
        for (GeoJsonModel.Bone bone : geo.bones) {
            copy.bones.add(isArmBone(bone.name) ? slimBone(bone) : bone);
        }
        return copy;
    }

    /**
     * Builds a new bone with the same name, parent, pivot, rotation and children, whose cubes each
     * shift 0.5 along X and lose one unit of width, never going below 1. Origin X -8 with width 4
     * becomes -7.5 with width 3, so the cube stays centered. Width 1.5 clamps to 1, and then the
     * cube is no longer centered.
     */
    private static GeoJsonModel.Bone slimBone(GeoJsonModel.Bone src) {
        GeoJsonModel.Bone b = new GeoJsonModel.Bone();
        b.name = src.name;
        b.parent = src.parent;
        b.pivot = src.pivot;
        b.rotation = src.rotation;
        b.children.addAll(src.children);
        for (GeoJsonModel.Cube c : src.cubes) {
            GeoJsonModel.Cube n = new GeoJsonModel.Cube();
            n.origin = new float[]{ c.origin[0] + 0.5f, c.origin[1], c.origin[2] };
            n.size   = new float[]{ Math.max(1f, c.size[0] - 1f), c.size[1], c.size[2] };
            // Pivot, rotation, UV and per-face data are shared with the source cube, not copied.
            n.pivot = c.pivot;
            n.rotation = c.rotation;
            n.uv = c.uv;
            n.perFace = c.perFace;
            b.cubes.add(n);
        }
        return b;
    }

    /**
     * Chooses how the model is placed before drawing, as applied in the switch in m_108829_.
     */
    public enum Mode {

        LEGACY,

        DISPLAY,

        CENTERED
    }
}

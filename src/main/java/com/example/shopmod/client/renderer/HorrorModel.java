package com.example.shopmod.client.renderer;

import com.example.shopmod.ShopMod;
import com.example.shopmod.client.obj.ObjBoneAnimation;
import com.example.shopmod.client.obj.ObjGroupedModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Grouped, animated model for the Horror creature.
 *
 * The geometry is loaded as named groups ({@link ObjGroupedModel}).  The body
 * group (largest Y span) is drawn statically.  The two highest remaining
 * groups (ranked by centroid Y) are the upper arm and forearm; they are rotated
 * and offset by the {@code knock} animation ({@link ObjBoneAnimation}) about
 * pivots at the top of their bounding boxes.
 */
public class HorrorModel {

    /**
     * Shared neutral rotation and offset for the rest pose; applyBone only reads its arrays, so
     * one instance can serve both bones.
     */
    private static final float[] ZERO = {0f, 0f, 0f};
    /**
     * One Blockbench pixel is 1/16 of a block, so an animated pos of 8 moves the bone 0.5 in the
     * pose.
     */
    private static final float POS = 0.0625f;   // Blockbench px -> world

    private final ObjGroupedModel grouped;
    private final ObjBoneAnimation knock;

    /** Body + all the static groups drawn without an animation. */
    private final List<ObjGroupedModel.Group> staticGroups = new ArrayList<>();
    /** The upper-arm (higher) group, driven by "group3". */
    private ObjGroupedModel.Group upperGroup;
    /** The forearm (lower) group, driven by "group2". */
    private ObjGroupedModel.Group forearmGroup;

    /**
     * Each pivot stays null when its arm group is absent, and applyBone then skips that bone's
     * transform.
     */
    private float[] shoulder, elbow;

    private static HorrorModel INSTANCE;
    /**
     * Stops every later get() call from retrying a load that threw; only invalidate() clears it.
     */
    private static boolean failed = false;

    private HorrorModel(ObjGroupedModel grouped, ObjBoneAnimation knock) {
        this.grouped = grouped;
        this.knock = knock;
        assignBones();
    }

    /**
     * Loads at most once until invalidate(); returns null after a failed load, so callers must
     * handle null.
     */
    public static HorrorModel get() {
        if (INSTANCE == null && !failed) {
            try {
                ResourceManager rm = Minecraft.m_91087_().m_91098_();
                ObjGroupedModel g;
                try (BufferedReader r = new BufferedReader(new InputStreamReader(
                        rm.m_215593_(new ResourceLocation("shopmod",
                                "models/obj/horror_creature.obj")).m_215507_(), StandardCharsets.UTF_8))) {
                    g = ObjGroupedModel.parse(r);
                }
                ObjBoneAnimation kn = ObjBoneAnimation.load(new ResourceLocation("shopmod",
                        "animations/modell.knock.json"));
                INSTANCE = new HorrorModel(g, kn);
            } catch (Exception e) {
                failed = true;
                ShopMod.LOGGER.error("[ShopMod] Failed to build Horror model", e);
            }
        }
        return INSTANCE;
    }

    public static void invalidate() { INSTANCE = null; failed = false; }

    /** Picks the body (largest Y span) + the two highest other groups as arms; rest are static. */
    private void assignBones() {
        ObjGroupedModel.Group body = null;
        // Starting below zero lets even a flat group be picked. A strict comparison keeps the
        // first of equal spans. With no groups, nothing is drawn.
        float bestSpan = -1f;
        for (ObjGroupedModel.Group grp : grouped.groups) {
            // bbox[4] is read as the top Y and bbox[1] as the bottom Y.
            float span = grp.bbox[4] - grp.bbox[1];
            if (span > bestSpan) { bestSpan = span; body = grp; }
        }
        List<ObjGroupedModel.Group> arms = new ArrayList<>();
        for (ObjGroupedModel.Group grp : grouped.groups) {
            if (grp == body) staticGroups.add(grp);
            else arms.add(grp);
        }
        // Upper arm = higher centroid; forearm = lower.
        arms.sort((a, b) -> Float.compare(b.cy(), a.cy()));
        if (!arms.isEmpty()) {
            upperGroup = arms.get(0);
            // The pivot is the top centre of the group's box, so rotation swings the arm from its
            // upper end.
            shoulder = new float[]{upperGroup.cx(), upperGroup.bbox[4], upperGroup.cz()};
        }
        if (arms.size() >= 2) {
            forearmGroup = arms.get(1);
            elbow = new float[]{forearmGroup.cx(), forearmGroup.bbox[4], forearmGroup.cz()};
        }
        // Any additional arm groups beyond 2 treated as static.
        for (int i = 2; i < arms.size(); i++) staticGroups.add(arms.get(i));
        // This count includes extra groups that were moved to the static list.
        ShopMod.LOGGER.info("[ShopMod] Horror model: body+{} arms (upper={}, forearm={})",
                arms.size(), upperGroup != null, forearmGroup != null);
    }

    public void render(PoseStack ps, ResourceLocation texture, float knockTime) {
        // A negative knockTime means the rest pose: both bones get ZERO instead of samples.
        boolean play = knockTime >= 0f;
        for (ObjGroupedModel.Group grp : staticGroups) {
            grp.baked().render(ps, texture);
        }
        // Without any arm group, only the static groups are drawn.
        if (upperGroup == null) return;

        // Upper arm, driven by the "group3" channel.
        ps.m_85836_();
        applyBone(ps, shoulder,
                play ? knock.sample("group3", knockTime) : ZERO,
                play ? knock.samplePos("group3", knockTime) : ZERO);
        upperGroup.baked().render(ps, texture);

        if (forearmGroup != null) {
            // Nested inside the upper-arm pose, so the forearm inherits the shoulder motion. This
            // pair must close before the outer one.
            ps.m_85836_();
            applyBone(ps, elbow,
                    play ? knock.sample("group2", knockTime) : ZERO,
                    play ? knock.samplePos("group2", knockTime) : ZERO);
            forearmGroup.baked().render(ps, texture);
            ps.m_85849_();
        }
        ps.m_85849_();
    }

    /** ModelPart-style transform: translate to pivot, apply group pos, rotate ZYX, undo pivot. */
    private static void applyBone(PoseStack ps, float[] pivot, float[] rot, float[] pos) {
        // With no pivot, the rotation and offset are dropped as well.
        if (pivot == null) return;
        ps.m_252880_(pivot[0], pivot[1], pivot[2]);
        ps.m_252880_(pos[0] * POS, pos[1] * POS, pos[2] * POS);
        // Order is Z, then Y, then X, with Y and X negated; changing the order or the signs
        // changes the pose.
        ps.m_252781_(Axis.f_252403_.m_252977_(rot[2]));     // roll  (Z)
        ps.m_252781_(Axis.f_252436_.m_252977_(-rot[1]));    // yaw   (Y)
        ps.m_252781_(Axis.f_252529_.m_252977_(-rot[0]));    // pitch (X)
        // Undoing the pivot after the rotation makes the bone turn about the pivot rather than the
        // origin.
        ps.m_252880_(-pivot[0], -pivot[1], -pivot[2]);
    }
}

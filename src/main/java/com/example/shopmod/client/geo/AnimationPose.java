package com.example.shopmod.client.geo;

import java.util.HashMap;
import java.util.Map;

/**
 * Samples a GeoAnimation once at a given time into a per-bone pose map,
 * so the renderer doesn't re-sample keyframe lists for every cube.
 */
public class AnimationPose {

    /**
     * Identity defaults, kept for any channel a bone does not animate.
     */
    public static class BonePose {
        public float[] rotation = {0, 0, 0}; // degrees
        public float[] position = {0, 0, 0};
        public float[] scale = {1, 1, 1};
    }

    public final Map<String, BonePose> bones = new HashMap<>();

    public BonePose get(String boneName) {
        return bones.get(boneName);
    }

    /**
     * @param degrees true  -> sampled rotation values are already in DEGREES and are copied as they are
     *                false -> sampled rotation values are in RADIANS and are converted to degrees
     */
    public static AnimationPose build(GeoAnimation.Anim anim, float t, boolean degrees) {
        // Returns an empty pose when anim is null, so the renderer falls back to the static bone
        // transforms.
        AnimationPose pose = new AnimationPose();
        if (anim == null) return pose;
        float time = t;
        // Looping wraps time, so length 2 and t=5 sample at 1. Non-looping clamps at the end. A
        // length of 0 or less leaves t as it is.
        if (anim.loop && anim.length > 0) time %= anim.length;
        else if (anim.length > 0) time = Math.min(time, anim.length);
        for (Map.Entry<String, GeoAnimation.BoneAnim> e : anim.bones.entrySet()) {
            GeoAnimation.BoneAnim ba = e.getValue();
            BonePose bp = new BonePose();
            float[] r = GeoAnimation.sample(ba.rotation, time);
            // The radians branch always yields three entries, padding missing ones with 0. The
            // degrees branch keeps whatever length was sampled.
            if (r != null) bp.rotation = degrees
                    ? r.clone()
                    : new float[]{ (float) Math.toDegrees(r.length > 0 ? r[0] : 0),
                                   (float) Math.toDegrees(r.length > 1 ? r[1] : 0),
                                   (float) Math.toDegrees(r.length > 2 ? r[2] : 0) };
            float[] pos = GeoAnimation.sample(ba.position, time);
            // Cloned because sample can return the keyframe's own array, and pose values must not
            // alias parsed data.
            if (pos != null) bp.position = pos.clone();
            float[] sc = GeoAnimation.sample(ba.scale, time);
            if (sc != null) bp.scale = sc.clone();
            pose.bones.put(e.getKey(), bp);
        }
        return pose;
    }
}

/*
 * Reads Bedrock animation JSON into named animations, each holding per-bone keyframe lists for
 * rotation, position and scale, and caches the result per resource location. Parsing sorts
 * keyframes by time and stretches an animation's length to cover its last keyframe; sample then
 * interpolates one channel at a given time in seconds. AnimationPose.build wraps or clamps the
 * time against the animation's length and loop flag, then calls sample for each bone and channel
 * to build a pose.
 */
package com.example.shopmod.client.geo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * Parses Bedrock geo animation JSON.
 *
 * Sampling: linear interpolation between keyframes. Time in SECONDS.
 */
public class GeoAnimation {

    public static class Keyframe {
        public final float time;
        /**
         * Component count comes from the JSON array, so it may be other than three; lerp trims to
         * the shorter of two values.
         */
        public final float[] value; // usually x, y, z
        public Keyframe(float time, float[] value) { this.time = time; this.value = value; }
    }

    public static class BoneAnim {
        public final List<Keyframe> rotation = new ArrayList<>();
        public final List<Keyframe> position = new ArrayList<>();
        public final List<Keyframe> scale = new ArrayList<>();
    }

    public static class Anim {
        public float length = 0;
        public boolean loop = false;
        public final Map<String, BoneAnim> bones = new HashMap<>();
    }

    /**
     * Keyed by the names under "animations"; stays empty when the resource is missing or has no
     * such object.
     */
    public final Map<String, Anim> animations = new HashMap<>();

    private static final Map<ResourceLocation, GeoAnimation> CACHE = new HashMap<>();

    public static GeoAnimation load(ResourceLocation rl) {
        // A failed or missing load is cached too, so the same empty or partial result comes back
        // until clearCache runs.
        return CACHE.computeIfAbsent(rl, GeoAnimation::parse);
    }

    public static void clearCache() { CACHE.clear(); }

    private static GeoAnimation parse(ResourceLocation rl) {
        GeoAnimation out = new GeoAnimation();
        try {
            // The lookup yields an Optional, so a missing file is logged and an empty GeoAnimation
            // is returned rather than thrown.
            Optional<Resource> res = Minecraft.m_91087_().m_91098_().m_213713_(rl);
            if (res.isEmpty()) {
                System.err.println("[ShopMod] animation not found: " + rl);
                return out;
            }
            JsonObject root;
            try (InputStreamReader reader = new InputStreamReader(res.get().m_215507_())) {
                root = JsonParser.parseReader(reader).getAsJsonObject();
            }
            JsonObject anims = root.getAsJsonObject("animations");
            if (anims == null) return out;

            for (Map.Entry<String, JsonElement> e : anims.entrySet()) {
                String animName = e.getKey();
                JsonObject ao = e.getValue().getAsJsonObject();
                Anim anim = new Anim();
                if (ao.has("animation_length")) anim.length = ao.get("animation_length").getAsFloat();
                // When both keys are present, "length" wins because it is read second.
                if (ao.has("length")) anim.length = ao.get("length").getAsFloat();
                if (ao.has("loop")) {
                    JsonElement l = ao.get("loop");
                    // Accepts a JSON boolean or the string "true"; any other string, such as a
                    // mode name, leaves loop false.
                    anim.loop = l.isJsonPrimitive() && l.getAsJsonPrimitive().isBoolean()
                            ? l.getAsBoolean() : "true".equals(l.getAsString());
                }
                if (ao.has("bones")) {
                    JsonObject bones = ao.getAsJsonObject("bones");
                    for (Map.Entry<String, JsonElement> be : bones.entrySet()) {
                        String boneName = be.getKey();
                        JsonObject bo = be.getValue().getAsJsonObject();
                        BoneAnim ba = new BoneAnim();
                        parseChannel(bo.get("rotation"), ba.rotation);
                        parseChannel(bo.get("position"), ba.position);
                        parseChannel(bo.get("scale"), ba.scale);
                        anim.bones.put(boneName, ba);
                        // extend length to cover the last keyframe
                        anim.length = Math.max(anim.length, maxTime(ba));
                    }
                }
                // An animation with no length and no keyframe past time 0 gets one second, so its
                // length is always positive after parsing.
                if (anim.length <= 0) anim.length = 1f;
                out.animations.put(animName, anim);
            }
        } catch (Exception ex) { ex.printStackTrace(); }
        return out;
    }

    private static float maxTime(BoneAnim ba) {
        float m = 0;
        for (Keyframe k : ba.rotation) m = Math.max(m, k.time);
        for (Keyframe k : ba.position) m = Math.max(m, k.time);
        for (Keyframe k : ba.scale)    m = Math.max(m, k.time);
        return m;
    }

    /**
     * Appends to out in ascending time order, which sample relies on when it scans adjacent pairs.
     */
    private static void parseChannel(JsonElement el, List<Keyframe> out) {
        if (el == null) return;
        if (el.isJsonArray()) {
            // constant value
            out.add(new Keyframe(0f, arr(el.getAsJsonArray())));
            return;
        }
        if (el.isJsonObject()) {
            JsonObject o = el.getAsJsonObject();
            // either {vector:[...]} treated as constant
            if (o.has("vector")) { out.add(new Keyframe(0f, readVal(o))); return; }
            // else keyframe map: {"0.5": {...}}
            List<String> keys = new ArrayList<>(o.keySet());
            // Sorting by numeric value keeps "10" after "2"; a key that is not a number throws and
            // aborts the whole parse.
            keys.sort(Comparator.comparingDouble(Float::parseFloat));
            for (String key : keys) {
                float time = Float.parseFloat(key);
                out.add(new Keyframe(time, readVal(o.get(key))));
            }
        }
    }

    private static float[] readVal(JsonElement v) {
        if (v == null) return new float[]{0,0,0};
        if (v.isJsonArray()) return arr(v.getAsJsonArray());
        if (v.isJsonObject()) {
            JsonObject vo = v.getAsJsonObject();
            // Prefers "vector", then "post", then "pre", so a keyframe with both post and pre uses
            // post.
            JsonElement e = vo.has("vector") ? vo.get("vector") : (vo.has("post") ? vo.get("post") : vo.get("pre"));
            if (e != null && e.isJsonArray()) return arr(e.getAsJsonArray());
        }
        return new float[]{0,0,0};
    }

    private static float[] arr(JsonArray a) {
        float[] r = new float[a.size()];
        for (int i = 0; i < a.size(); i++) {
            JsonElement el = a.get(i);
            // Elements that are not numbers, such as string expressions, become 0 instead of
            // aborting the parse.
            try { r[i] = el.getAsFloat(); } catch (Exception ex) { r[i] = 0; }
        }
        return r;
    }

    // -------------------------------------------------------------------------
    // Sampling
    // -------------------------------------------------------------------------

    /** Linear sample at time `t` (seconds). */
    public static float[] sample(List<Keyframe> kf, float t) {
        // Null tells AnimationPose to keep its default for that channel.
        if (kf.isEmpty()) return null;
        // Returns the stored array itself, not a copy, here and on the clamped branches; callers
        // clone before keeping it.
        if (kf.size() == 1) return kf.get(0).value;
        if (t <= kf.get(0).time) return kf.get(0).value;
        Keyframe last = kf.get(kf.size() - 1);
        if (t >= last.time) return last.value;
        for (int i = 0; i < kf.size() - 1; i++) {
            Keyframe a = kf.get(i);
            Keyframe b = kf.get(i + 1);
            // Example: keyframes at 0 with (0,0,0) and at 1 with (10,20,30), t = 0.25 gives f =
            // 0.25 and (2.5,5,7.5).
            if (t >= a.time && t <= b.time) {
                float span = b.time - a.time;
                // Two keyframes at the same time give a zero span, so the earlier value is used.
                float f = span <= 0 ? 0 : (t - a.time) / span;
                return lerp(a.value, b.value, f);
            }
        }
        // Reached only when no comparison above holds, as with a NaN time.
        return last.value;
    }

    private static float[] lerp(float[] a, float[] b, float t) {
        int n = Math.min(a.length, b.length);
        float[] r = new float[n];
        for (int i = 0; i < n; i++) r[i] = a[i] + (b[i] - a[i]) * t;
        return r;
    }
}

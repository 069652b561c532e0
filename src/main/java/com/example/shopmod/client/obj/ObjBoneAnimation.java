package com.example.shopmod.client.obj;

import com.example.shopmod.client.geo.GeoAnimation;

import net.minecraft.resources.ResourceLocation;

/**
 * Samples one bone animation file (its first animation) for the OBJ models: rotation
 * in degrees and position in pixels per bone, {0,0,0} for a bone it doesn't move.
 */
public final class ObjBoneAnimation {

    private static final float[] ZERO = {0f, 0f, 0f};

    private final GeoAnimation.Anim anim;

    private ObjBoneAnimation(GeoAnimation.Anim anim) {
        this.anim = anim;
    }

    public static ObjBoneAnimation load(ResourceLocation location) {
        GeoAnimation file = GeoAnimation.load(location);
        return new ObjBoneAnimation(file.animations.isEmpty() ? null : file.animations.values().iterator().next());
    }

    public float[] sample(String bone, float seconds) {
        GeoAnimation.BoneAnim b = anim == null ? null : anim.bones.get(bone);
        float[] v = b == null ? null : GeoAnimation.sample(b.rotation, seconds);
        return v == null ? ZERO : v;
    }

    public float[] samplePos(String bone, float seconds) {
        GeoAnimation.BoneAnim b = anim == null ? null : anim.bones.get(bone);
        float[] v = b == null ? null : GeoAnimation.sample(b.position, seconds);
        return v == null ? ZERO : v;
    }
}

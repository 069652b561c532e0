package com.example.shopmod.client.geo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.function.Function;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Renders a GeoJsonModel as textured cubes from the current PoseStack.
 */
public final class GeoCubeRenderer {
    private GeoCubeRenderer() {}

    public static void render(GeoJsonModel model, PoseStack ps, VertexConsumer vc,
                              int packedLight, int packedOverlay,
                              float r, float g, float b, float a) {
        // With no pose, bones render with static rotation only.
        render(model, null, ps, vc, packedLight, packedOverlay, r, g, b, a);
    }

    /** One buffer for all bones. */
    public static void render(GeoJsonModel model, AnimationPose pose, PoseStack ps, VertexConsumer vc,
                              int packedLight, int packedOverlay,
                              float r, float g, float b, float a) {
        // The lambda ignores the bone, so every bone, child bones included, draws into vc.
        render(model, pose, ps, bone -> vc,
                packedLight, packedOverlay, r, g, b, a);
    }

    /** Per-bone buffer variant; a bone whose buffer is null is skipped together with its children. */
    public static void render(GeoJsonModel model, AnimationPose pose, PoseStack ps,
                              Function<GeoJsonModel.Bone, VertexConsumer> bufferForBone,
                              int packedLight, int packedOverlay,
                              float r, float g, float b, float a) {
        for (GeoJsonModel.Bone bone : model.bones) {
            renderBone(model, bone, pose, ps, bufferForBone, packedLight, packedOverlay, r, g, b, a);
        }
    }

    private static void renderBone(GeoJsonModel model, GeoJsonModel.Bone bone, AnimationPose pose,
                                   PoseStack ps, Function<GeoJsonModel.Bone, VertexConsumer> bufferForBone,
                                   int packedLight, int packedOverlay,
                                   float r, float g, float b, float a) {
        VertexConsumer vc = bufferForBone.apply(bone);
        // Returns before m_85836_ so it stays paired with m_85849_. Children are skipped because
        // recursion happens further down.
        if (vc == null) return; // this bone isn't drawn this pass
        ps.m_85836_();
        // Bedrock geo pivots are authored in model units; divide by 16 for blocks
        float px = bone.pivot[0] / 16.0f;
        float py = bone.pivot[1] / 16.0f;
        float pz = bone.pivot[2] / 16.0f;

        // Animation pose for this bone (from the optional animation)
        AnimationPose.BonePose bp = (pose != null) ? pose.get(bone.name) : null;

        // Translate to pivot (animation position offsets the pivot, in blocks)
        ps.m_252880_(px, py, pz);
        // The offset is applied before this bone's rotation, so it moves along the parent's axes
        // and is not rotated by the bone itself.
        if (bp != null) ps.m_252880_(bp.position[0] / 16f, bp.position[1] / 16f, bp.position[2] / 16f);
        // Static rotation first, then animation rotation
        applyRotation(ps, bone.rotation);
        if (bp != null) applyRotation(ps, bp.rotation);
        // Scale is skipped when it is exactly 1 on all axes.
        if (bp != null && (bp.scale[0] != 1f || bp.scale[1] != 1f || bp.scale[2] != 1f)) {
            ps.m_85841_(bp.scale[0], bp.scale[1], bp.scale[2]);
        }
        // This undoes only the pivot, so the animation offset carries into the cubes and the
        // children.
        ps.m_252880_(-px, -py, -pz);

        // Render this bone's cubes
        for (GeoJsonModel.Cube cube : bone.cubes) {
            renderCube(model, cube, ps, vc, packedLight, packedOverlay, r, g, b, a);
        }

        // Render children
        for (GeoJsonModel.Bone child : bone.children) {
            // Children render before m_85849_, so they inherit this bone's full transform.
            renderBone(model, child, pose, ps, bufferForBone, packedLight, packedOverlay, r, g, b, a);
        }

        ps.m_85849_();
    }

    /**
     * Applies a rotation given in degrees:
     *   rotation[0] = around X (pitch), rotation[1] = around Y (yaw), rotation[2] = around Z (roll).
     * The X and Y angles are negated.
     */
    private static void applyRotation(PoseStack ps, float[] rot) {
        if (rot == null) return;
        // An all-zero rotation adds nothing to the stack.
        if (rot[0] == 0f && rot[1] == 0f && rot[2] == 0f) return;
        // Order: Z (roll) first, then Y (yaw), then X (pitch)
        ps.m_252781_(Axis.f_252403_.m_252977_(rot.length > 2 ? rot[2] : 0f));   // roll
        ps.m_252781_(Axis.f_252436_.m_252977_(rot.length > 1 ? -rot[1] : 0f));  // yaw
        ps.m_252781_(Axis.f_252529_.m_252977_(-rot[0]));                         // pitch
    }

    private static void renderCube(GeoJsonModel model, GeoJsonModel.Cube cube, PoseStack ps,
                                   VertexConsumer vc, int packedLight, int packedOverlay,
                                   float r, float g, float b, float a) {
        ps.m_85836_();

        // Cube-level rotation around its pivot
        if (cube.rotation != null && (cube.rotation[0] != 0f || cube.rotation[1] != 0f || cube.rotation[2] != 0f)
            && cube.pivot != null) {
            float px = cube.pivot[0] / 16f;
            float py = cube.pivot[1] / 16f;
            float pz = cube.pivot[2] / 16f;
            ps.m_252880_(px, py, pz);
            applyRotation(ps, cube.rotation);
            ps.m_252880_(-px, -py, -pz);
        }

        // Cube min/max in blocks
        float x0 = cube.origin[0] / 16f;
        float y0 = cube.origin[1] / 16f;
        float z0 = cube.origin[2] / 16f;
        float x1 = (cube.origin[0] + cube.size[0]) / 16f;
        float y1 = (cube.origin[1] + cube.size[1]) / 16f;
        float z1 = (cube.origin[2] + cube.size[2]) / 16f;

        // Read after the cube rotation, so both matrices include it.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f normal = ps.m_85850_().m_252943_();

        // UVs as (u/texW, v/texH)
        float sx = cube.size[0], sy = cube.size[1], sz = cube.size[2];
        float tw = model.texWidth, th = model.texHeight;

        float[] north, south, east, west, up, down;
        // A face missing from perFace gets a zero-size UV rect at 0,0 and is still emitted.
        if (cube.perFace != null) {
            north = faceUV(cube.perFace.get("north"), tw, th);
            south = faceUV(cube.perFace.get("south"), tw, th);
            east  = faceUV(cube.perFace.get("east"),  tw, th);
            west  = faceUV(cube.perFace.get("west"),  tw, th);
            up    = faceUV(cube.perFace.get("up"),    tw, th);
            down  = faceUV(cube.perFace.get("down"),  tw, th);
        } else {
            // Box layout for uv (0,0), size x=4 y=6 z=2: up is u 2..6 v 0..2, down is u 6..10,
            // then at v 2..8 east is u 0..2, north 2..6, west 6..8, south 8..12. The strip is
            // 2*(x+z)=12 wide.
            float u = cube.uv[0], v = cube.uv[1];
            up    = boxUV(u + sz,           v,            sx, sz, tw, th);
            down  = boxUV(u + sz + sx,      v,            sx, sz, tw, th);
            east  = boxUV(u,                v + sz,       sz, sy, tw, th);
            north = boxUV(u + sz,           v + sz,       sx, sy, tw, th);
            west  = boxUV(u + sz + sx,      v + sz,       sz, sy, tw, th);
            south = boxUV(u + sz + sx + sz, v + sz,       sx, sy, tw, th);
        }

        // Corner positions
        Vector3f v000 = new Vector3f(x0, y0, z0);
        Vector3f v100 = new Vector3f(x1, y0, z0);
        Vector3f v110 = new Vector3f(x1, y1, z0);
        Vector3f v010 = new Vector3f(x0, y1, z0);
        Vector3f v001 = new Vector3f(x0, y0, z1);
        Vector3f v101 = new Vector3f(x1, y0, z1);
        Vector3f v111 = new Vector3f(x1, y1, z1);
        Vector3f v011 = new Vector3f(x0, y1, z1);

        // NORTH face  (z = min, normal -Z)
        quad(vc, pose, normal, packedLight, packedOverlay, r,g,b,a,
             0,0,-1, v100, v000, v010, v110, north);
        // SOUTH face  (z = max, normal +Z)
        quad(vc, pose, normal, packedLight, packedOverlay, r,g,b,a,
             0,0, 1, v001, v101, v111, v011, south);
        // EAST face   (x = max, normal +X)
        quad(vc, pose, normal, packedLight, packedOverlay, r,g,b,a,
             1,0,0, v101, v100, v110, v111, east);
        // WEST face   (x = min, normal -X)
        quad(vc, pose, normal, packedLight, packedOverlay, r,g,b,a,
             -1,0,0, v000, v001, v011, v010, west);
        // UP face     (y = max, normal +Y)
        quad(vc, pose, normal, packedLight, packedOverlay, r,g,b,a,
             0,1,0, v011, v111, v110, v010, up);
        // DOWN face   (y = min, normal -Y)
        quad(vc, pose, normal, packedLight, packedOverlay, r,g,b,a,
             0,-1,0, v000, v100, v101, v001, down);

        ps.m_85849_();
    }

    /** Emits one quad as 4 vertices; uv = {u0, v0, u1, v1} in 0..1.
     *  All four vertices share the face normal. */
    private static void quad(VertexConsumer vc, Matrix4f pose, Matrix3f normal,
                             int light, int overlay, float r, float g, float b, float a,
                             float nx, float ny, float nz,
                             Vector3f p0, Vector3f p1, Vector3f p2, Vector3f p3,
                             float[] uv) {
        // Corners map p0→(u0,v1), p1→(u1,v1), p2→(u1,v0), p3→(u0,v0). The corner order for each
        // face in renderCube is chosen against this.
        vertex(vc, pose, normal, light, overlay, r,g,b,a, nx,ny,nz, p0, uv[0], uv[3]);
        vertex(vc, pose, normal, light, overlay, r,g,b,a, nx,ny,nz, p1, uv[2], uv[3]);
        vertex(vc, pose, normal, light, overlay, r,g,b,a, nx,ny,nz, p2, uv[2], uv[1]);
        vertex(vc, pose, normal, light, overlay, r,g,b,a, nx,ny,nz, p3, uv[0], uv[1]);
    }

    private static float[] faceUV(GeoJsonModel.Face f, float tw, float th) {
        if (f == null) return new float[]{0,0,0,0};
        return new float[]{ f.u / tw, f.v / th, (f.u + f.uw) / tw, (f.v + f.vh) / th };
    }

    private static float[] boxUV(float u, float v, float w, float h, float tw, float th) {
        return new float[]{ u / tw, v / th, (u + w) / tw, (v + h) / th };
    }

    private static void vertex(VertexConsumer vc, Matrix4f pose, Matrix3f normal,
                               int light, int overlay, float r, float g, float b, float a,
                               float nx, float ny, float nz,
                               Vector3f pos, float u, float v) {
        // The position uses the full pose matrix with w=1. The normal uses only the normal matrix,
        // so translation does not affect it.
        Vector4f p = new Vector4f(pos.x, pos.y, pos.z, 1.0f).mul(pose);
        Vector3f n = new Vector3f(nx, ny, nz).mul(normal);
        vc.m_5483_(p.x, p.y, p.z)
          .m_85950_(r, g, b, a)
          .m_7421_(u, v)
          .m_86008_(overlay)
          .m_85969_(light)
          .m_5601_(n.x, n.y, n.z)
          .m_5752_();
    }
}

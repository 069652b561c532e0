package com.example.shopmod.client.obj;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Immutable parsed .obj mesh. Faces are fan-triangulated and stored as
 * flat interleaved vertex data.
 *
 * <p>Layout per vertex (float[8]): x, y, z (model space), u, v, nx, ny, nz.
 * The V texture coordinate is flipped on load (v -> 1 - v). No transform is
 * applied to positions or normals.</p>
 */
public class ObjModel {

    /** The shared "absent model" instance; isEmpty() == true. */
    public static final ObjModel EMPTY = new ObjModel(new float[0]);

    /**
     * Floats per vertex; one triangle spans STRIDE * 3 = 24 floats.
     */
    private static final int STRIDE = 8;
    private final float[] vertices; // interleaved xyz,uv,n

    private ObjModel(float[] vertices) {
        this.vertices = vertices;
    }

    /** Wraps an already-interleaved [x,y,z,u,v,nx,ny,nz] stream. */
    public static ObjModel of(float[] interleaved) {
        // The array is kept as given, not copied. If its length is not a multiple of 24, the
        // trailing partial triangle is skipped by every draw loop.
        return new ObjModel(interleaved);
    }

    public boolean isEmpty() {
        return vertices.length == 0;
    }

    public int getTriangleCount() {
        // Integer division drops any partial triangle, so 50 floats count as 2 triangles.
        return vertices.length / (STRIDE * 3);
    }

    /**
     * Renders all triangles under the given pose with a flat uniform tint.
     * Normals are transformed by the pose's normal matrix. Each triangle is
     * emitted as a quad with its last vertex repeated.
     */
    public void render(PoseStack poseStack, VertexConsumer buf, int packedLight, int packedOverlay,
                       float r, float g, float b, float a) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f mat = pose.m_252922_();
        Matrix3f nmat = pose.m_252943_();
        // The bound tri + 24 <= length stops before a partial triangle instead of reading past the
        // end.
        for (int tri = 0; tri + STRIDE * 3 <= vertices.length; tri += STRIDE * 3) {
            putVertex(buf, mat, nmat, tri, packedLight, packedOverlay, r, g, b, a);
            putVertex(buf, mat, nmat, tri + STRIDE, packedLight, packedOverlay, r, g, b, a);
            putVertex(buf, mat, nmat, tri + STRIDE * 2, packedLight, packedOverlay, r, g, b, a);
            // Sending the third vertex twice gives the consumer four vertices per triangle.
            // Without this line, every later vertex would shift by one slot.
            putVertex(buf, mat, nmat, tri + STRIDE * 2, packedLight, packedOverlay, r, g, b, a);
        }
    }

    private void putVertex(VertexConsumer buf, Matrix4f mat, Matrix3f nmat, int i,
                           int packedLight, int packedOverlay, float r, float g, float b, float a) {
        buf.m_252986_(mat, vertices[i], vertices[i + 1], vertices[i + 2])
                .m_85950_(r, g, b, a)
                .m_7421_(vertices[i + 3], vertices[i + 4])
                .m_86008_(packedOverlay)
                .m_85969_(packedLight)
                .m_252939_(nmat, vertices[i + 5], vertices[i + 6], vertices[i + 7])
                .m_5752_();
    }

    /**
     * Object-space emit: raw xyz (no PoseStack transform), color white,
     * normals raw, with the given light and overlay.
     */
    public void emitObjectSpace(VertexConsumer buf, int packedLight, int packedOverlay) {
        for (int tri = 0; tri + STRIDE * 3 <= vertices.length; tri += STRIDE * 3) {
            emitVertex(buf, tri, packedLight, packedOverlay);
            emitVertex(buf, tri + STRIDE, packedLight, packedOverlay);
            emitVertex(buf, tri + STRIDE * 2, packedLight, packedOverlay);
            // Uses the same four-vertex pattern as render, and both loops must keep it.
            emitVertex(buf, tri + STRIDE * 2, packedLight, packedOverlay);
        }
    }

    private void emitVertex(VertexConsumer buf, int i, int packedLight, int packedOverlay) {
        buf.m_5483_(vertices[i], vertices[i + 1], vertices[i + 2])
                .m_85950_(1f, 1f, 1f, 1f)
                .m_7421_(vertices[i + 3], vertices[i + 4])
                .m_86008_(packedOverlay)
                .m_85969_(packedLight)
                .m_5601_(vertices[i + 5], vertices[i + 6], vertices[i + 7])
                .m_5752_();
    }

    /** Parses ASCII .obj from a reader. Supports v/vt/vn/f; everything else is ignored. */
    public static ObjModel parse(BufferedReader reader) throws IOException {
        List<float[]> positions = new ArrayList<>();
        List<float[]> uvs = new ArrayList<>();
        List<float[]> normals = new ArrayList<>();
        List<Float> out = new ArrayList<>();

        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            // Lines are trimmed first, so indented comment lines are skipped too.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // A malformed v, vt or vn line, with too few or non-numeric fields, throws out of
            // parse and no partial model is returned.
            String[] tok = line.split("\\s+");
            switch (tok[0]) {
                case "v" -> positions.add(new float[]{
                        Float.parseFloat(tok[1]), Float.parseFloat(tok[2]), Float.parseFloat(tok[3])});
                case "vt" -> uvs.add(new float[]{
                        Float.parseFloat(tok[1]),
                        1.0f - (tok.length > 2 ? Float.parseFloat(tok[2]) : 0.0f)});
                case "vn" -> normals.add(new float[]{
                        Float.parseFloat(tok[1]), Float.parseFloat(tok[2]), Float.parseFloat(tok[3])});
                // Indices resolve against the counts seen so far, so relative indices refer only
                // to vertices declared above the face.
                case "f" -> emitFace(tok, positions, uvs, normals, out);
                default -> { /* mtllib / usemtl / g / o / s — ignored */ }
            }
        }

        // The boxed floats are unboxed once, here, into the flat array.
        float[] verts = new float[out.size()];
        for (int i = 0; i < verts.length; i++) {
            verts[i] = out.get(i);
        }
        return new ObjModel(verts);
    }

    /** Fan-triangulate an n-gon face (n >= 3) into out, appending STRIDE floats per vertex. */
    private static void emitFace(String[] tok, List<float[]> positions, List<float[]> uvs,
                                 List<float[]> normals, List<Float> out) {
        int n = tok.length - 1;
        if (n < 3) {
            return; // degenerate face
        }
        int[][] refs = new int[n][3];
        for (int i = 0; i < n; i++) {
            refs[i] = parseFaceVertex(tok[i + 1], positions.size(), uvs.size(), normals.size());
        }
        // Fans from vertex 0: a quad a b c d becomes (a,b,c) and (a,c,d), and an n-gon yields n -
        // 2 triangles.
        for (int i = 1; i < n - 1; i++) {
            int[][] tri = {refs[0], refs[i], refs[i + 1]};
            float[] flatNormal = null;
            // Computed once per triangle, and only when some corner lacks a normal; all such
            // corners share it.
            if (tri[0][2] < 0 || tri[1][2] < 0 || tri[2][2] < 0) {
                flatNormal = computeFlatNormal(
                        positions.get(tri[0][0]), positions.get(tri[1][0]), positions.get(tri[2][0]));
            }
            for (int[] ref : tri) {
                float[] p = positions.get(ref[0]);
                // Missing texture coordinates become (0, 0) and are not V-flipped.
                float[] t = ref[1] >= 0 ? uvs.get(ref[1]) : new float[]{0f, 0f};
                float[] nr = ref[2] >= 0 ? normals.get(ref[2]) : flatNormal;
                out.add(p[0]); out.add(p[1]); out.add(p[2]);
                out.add(t[0]); out.add(t[1]);
                out.add(nr[0]); out.add(nr[1]); out.add(nr[2]);
            }
        }
    }

    /** Parses a "v/vt/vn" or "v//vn" (or "v/vt" / "v") vertex reference -> [p,t,n], -1 when absent. */
    private static int[] parseFaceVertex(String s, int posCount, int uvCount, int normalCount) {
        // Limit -1 keeps empty fields, so "1//3" splits into ["1", "", "3"] and the empty middle
        // maps to -1.
        String[] parts = s.split("/", -1);
        // The position part is required; an empty or non-numeric value throws
        // NumberFormatException.
        int p = resolveIndex(parts[0], posCount);
        int t = parts.length > 1 && !parts[1].isEmpty() ? resolveIndex(parts[1], uvCount) : -1;
        int nrm = parts.length > 2 && !parts[2].isEmpty() ? resolveIndex(parts[2], normalCount) : -1;
        return new int[]{p, t, nrm};
    }

    /** Maps a 1-based (or negative, count-relative) .obj index to a 0-based array index. */
    private static int resolveIndex(String s, int count) {
        int idx = Integer.parseInt(s);
        // Positive indices are 1-based, so "3" gives 2. Negative indices count back from the end:
        // with 5 positions, "-1" gives 4.
        return idx > 0 ? idx - 1 : count + idx;
    }

    /** Normalized cross((v1-v0),(v2-v0)); y-up fallback (0,1,0) for zero-area faces. */
    private static float[] computeFlatNormal(float[] v0, float[] v1, float[] v2) {
        float ax = v1[0] - v0[0], ay = v1[1] - v0[1], az = v1[2] - v0[2];
        float bx = v2[0] - v0[0], by = v2[1] - v0[1], bz = v2[2] - v0[2];
        float nx = ay * bz - az * by;
        float ny = az * bx - ax * bz;
        float nz = ax * by - ay * bx;
        // This length is twice the triangle's area. For v0=(0,0,0), v1=(1,0,0), v2=(0,1,0) the
        // result is (0,0,1).
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        if (len < 1.0e-6f) {
            return new float[]{0f, 1f, 0f};
        }
        return new float[]{nx / len, ny / len, nz / len};
    }
}

/*
 * Splits a Wavefront OBJ stream into per-group sub-models in one pass. Vertex, texture-coordinate
 * and normal lines are copied into one shared text block, while each face line is rewritten with
 * absolute indices into its group's own text, and the group's bounding box grows from that face's
 * positions. Afterwards each group's text is put after the shared block and parsed again by
 * ObjModel. A group's baked model is built on its first baked() call and reused after that.
 */
package com.example.shopmod.client.obj;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An .obj mesh split into named groups: one {@link Group} per {@code g}/{@code o}
 * statement, each with its own geometry and bounding box. Vertex data is shared by
 * all groups, as in the file.
 */
public class ObjGroupedModel {

    /**
     * Kept in the order each group first received a face; a name that never gets a face produces
     * no group.
     */
    public final List<Group> groups = new ArrayList<>();

    public static class Group {
        /** {minX, minY, minZ, maxX, maxY, maxZ} of the group's face vertices. */
        public final float[] bbox;
        private final ObjModel model;
        private ObjBakedModel baked;

        Group(float[] bbox, ObjModel model) {
            this.bbox = bbox;
            this.model = model;
        }

        /**
         * Centre of the box on each axis; x from -0.5 to 1.5 gives cx 0.5.
         */
        public float cx() { return (bbox[0] + bbox[3]) * 0.5f; }
        public float cy() { return (bbox[1] + bbox[4]) * 0.5f; }
        public float cz() { return (bbox[2] + bbox[5]) * 0.5f; }

        public ObjBakedModel baked() {
            if (baked == null) baked = new ObjBakedModel(model);
            return baked;
        }
    }

    public static ObjGroupedModel parse(BufferedReader reader) throws IOException {
        // All v, vt and vn lines in file order. They are repeated in front of every group's faces,
        // so absolute indices point at the same data as in the file.
        StringBuilder shared = new StringBuilder();
        List<float[]> positions = new ArrayList<>();
        Map<String, StringBuilder> faces = new LinkedHashMap<>();
        Map<String, float[]> boxes = new LinkedHashMap<>();
        // Faces that come before any g or o statement go into a group named default.
        String current = "default";
        int uvs = 0, normals = 0;

        String line;
        while ((line = reader.readLine()) != null) {
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("#")) continue;
            String[] tok = t.split("\\s+");
            switch (tok[0]) {
                case "v" -> {
                    positions.add(new float[]{Float.parseFloat(tok[1]), Float.parseFloat(tok[2]), Float.parseFloat(tok[3])});
                    shared.append(t).append('\n');
                }
                case "vt", "vn" -> {
                    if (tok[0].equals("vt")) uvs++; else normals++;
                    shared.append(t).append('\n');
                }
                // An unnamed g or o is named from the number of groups that already have faces,
                // such as group2. A name seen before adds to that existing group.
                case "g", "o" -> current = tok.length > 1 ? tok[1] : "group" + faces.size();
                case "f" -> {
                    // relative (negative) indices count back from here: made absolute, as the group's text lists every vertex first
                    StringBuilder face = faces.computeIfAbsent(current, k -> new StringBuilder()).append('f');
                    // How many positions, uvs and normals have been read so far, indexed like the
                    // slash parts of a face vertex.
                    int[] counts = {positions.size(), uvs, normals};
                    for (int i = 1; i < tok.length; i++) {
                        String[] ref = tok[i].split("/", -1);
                        face.append(' ');
                        for (int c = 0; c < ref.length; c++) {
                            if (c > 0) face.append('/');
                            // A negative n becomes count + n + 1: with 5 positions read, -1
                            // becomes 5 and -2 becomes 4. Empty parts, such as the middle of 1//3,
                            // stay empty.
                            if (!ref[c].isEmpty()) { int n = Integer.parseInt(ref[c]); face.append(n < 0 ? counts[c] + n + 1 : n); }
                        }
                    }
                    face.append('\n');
                    // The box starts inverted (+max, -max), so the first vertex sets both ends on
                    // every axis.
                    float[] box = boxes.computeIfAbsent(current, k -> new float[]{
                            Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE});
                    for (int i = 1; i < tok.length; i++) {
                        // Only the position index counts toward the box.
                        int idx = Integer.parseInt(tok[i].split("/", -1)[0]);
                        // The same negative-index rule in zero-based form: -1 with 5 positions
                        // read gives slot 4.
                        float[] p = positions.get(idx > 0 ? idx - 1 : positions.size() + idx);
                        for (int a = 0; a < 3; a++) {
                            box[a] = Math.min(box[a], p[a]);
                            box[a + 3] = Math.max(box[a + 3], p[a]);
                        }
                    }
                }
                default -> { /* mtllib / usemtl / s — ignored */ }
            }
        }

        ObjGroupedModel out = new ObjGroupedModel();
        for (Map.Entry<String, StringBuilder> e : faces.entrySet()) {
            // Each group parses the whole shared vertex text, including vertices that only other
            // groups use.
            ObjModel m = ObjModel.parse(new BufferedReader(new StringReader(shared + e.getValue().toString())));
            // boxes has an entry for every key in faces, since both are filled in the same face
            // branch.
            out.groups.add(new Group(boxes.get(e.getKey()), m));
        }
        return out;
    }
}

/*
 * Parses the first Bedrock geometry entry into a tree of bones carrying cubes, texture size and
 * overall cube bounds, caching each model per resource location. Parsing runs in two passes: the
 * first builds every bone with its cubes and widens the bounds, the second attaches each bone to
 * its named parent or makes it a root. GeoCubeRenderer walks the roots and children, dividing
 * model units by 16 and UV texel values by texWidth and texHeight.
 */
package com.example.shopmod.client.geo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * Lightweight parser for Bedrock geo JSON (geo.json).
 * Produces a bone hierarchy with cubes in model units and their UVs,
 * which GeoCubeRenderer turns into textured quads on the fly.
 *
 * Supported:
 *   - "minecraft:geometry" (first entry only)
 *   - bones with parent, pivot and rotation
 *   - cubes with origin/size, pivot/rotation, box UV or per-face UV
 */
public class GeoJsonModel {

    /**
     * Defaults apply when the description lacks texture_width or texture_height.
     */
    public float texWidth = 64f;
    public float texHeight = 64f;

    public static class Cube {
        public float[] origin = {0,0,0};
        public float[] size = {0,0,0};
        public float[] pivot = null;     // null → cube rotation is not applied
        public float[] rotation = {0,0,0}; // per-cube rotation degrees {X, Y, Z}
        /**
         * Top-left texel of the box UV layout; the renderer places all six faces around it using
         * the cube size.
         */
        public float[] uv = {0, 0};     // uv_box origin
        // per-face UVs if present, keyed by face name
        public Map<String,Face> perFace = null;
    }

    public static class Bone {
        public String name;
        /**
         * Parent bone name as written; resolved to a children link only in the second pass.
         */
        public String parent;
        public float[] pivot = {0,0,0};   // rotation pivot
        public float[] rotation = {0,0,0};
        public final List<Cube> cubes = new ArrayList<>();
        public final List<Bone> children = new ArrayList<>();
    }

    public static class Face {
        /**
         * Texel origin (u, v) and texel width and height taken from "uv" and "uv_size".
         */
        public float u, v, uw, vh;
        public Face(float u, float v, float uw, float vh) { this.u=u; this.v=v; this.uw=uw; this.vh=vh; }
    }

    /**
     * Roots only: bones with no parent, or whose parent name matches no bone.
     */
    public final List<Bone> bones = new ArrayList<>();

    // Bounds over all cubes, in model units.
    public float minX, minY, minZ, maxX, maxY, maxZ;
    /**
     * The first cube seeds all six bounds; with no cubes they stay 0 and the centers are 0.
     */
    private boolean hasBounds = false;
    private void includeCube(Cube c) {
        float x0 = c.origin[0], y0 = c.origin[1], z0 = c.origin[2];
        float x1 = x0 + c.size[0], y1 = y0 + c.size[1], z1 = z0 + c.size[2];
        if (!hasBounds) { minX=x0; minY=y0; minZ=z0; maxX=x1; maxY=y1; maxZ=z1; hasBounds=true; }
        else {
            minX=Math.min(minX,x0); minY=Math.min(minY,y0); minZ=Math.min(minZ,z0);
            maxX=Math.max(maxX,x1); maxY=Math.max(maxY,y1); maxZ=Math.max(maxZ,z1);
        }
    }
    /**
     * Example: minX -8 and maxX 8 give 0; minX 0 and maxX 4 give 2.
     */
    public float centerX() { return (minX+maxX)/2f; }
    public float centerY() { return (minY+maxY)/2f; }
    public float centerZ() { return (minZ+maxZ)/2f; }

    private static final Map<ResourceLocation, GeoJsonModel> CACHE = new HashMap<>();

    public static GeoJsonModel load(ResourceLocation rl) {
        // A failed parse caches its empty or partial model until clearCache runs.
        return CACHE.computeIfAbsent(rl, GeoJsonModel::parse);
    }

    public static void clearCache() { CACHE.clear(); }

    private static GeoJsonModel parse(ResourceLocation rl) {
        GeoJsonModel m = new GeoJsonModel();
        try {
            Optional<Resource> res = Minecraft.m_91087_().m_91098_().m_213713_(rl);
            if (res.isEmpty()) {
                System.err.println("[ShopMod] geo not found: " + rl);
                return m;
            }
            JsonObject root;
            try (InputStreamReader reader = new InputStreamReader(res.get().m_215507_())) {
                root = JsonParser.parseReader(reader).getAsJsonObject();
            }
            JsonArray geos = root.getAsJsonArray("minecraft:geometry");
            // Entries after the first are ignored; a missing array throws and leaves an empty
            // model.
            JsonObject geo = geos.get(0).getAsJsonObject();
            JsonObject desc = geo.getAsJsonObject("description");
            if (desc.has("texture_width")) m.texWidth = desc.get("texture_width").getAsFloat();
            if (desc.has("texture_height")) m.texHeight = desc.get("texture_height").getAsFloat();

            // First pass: build bone map
            Map<String, Bone> byName = new LinkedHashMap<>();
            for (JsonElement be : geo.getAsJsonArray("bones")) {
                JsonObject bo = be.getAsJsonObject();
                Bone bone = new Bone();
                bone.name = bo.get("name").getAsString();
                if (bo.has("parent")) bone.parent = bo.get("parent").getAsString();
                if (bo.has("pivot"))    bone.pivot    = arr(bo.getAsJsonArray("pivot"));
                if (bo.has("rotation")) bone.rotation = arr(bo.getAsJsonArray("rotation"));
                if (bo.has("cubes")) {
                    for (JsonElement ce : bo.getAsJsonArray("cubes")) {
                        JsonObject co = ce.getAsJsonObject();
                        Cube c = new Cube();
                        c.origin = arr(co.getAsJsonArray("origin"));
                        c.size   = arr(co.getAsJsonArray("size"));
                        if (co.has("pivot"))    c.pivot    = arr(co.getAsJsonArray("pivot"));
                        if (co.has("rotation")) c.rotation = arr(co.getAsJsonArray("rotation"));
                        if (co.has("uv")) {
                            JsonElement uvEl = co.get("uv");
                            if (uvEl.isJsonArray()) {
                                c.uv = arr(uvEl.getAsJsonArray());
                            } else if (uvEl.isJsonObject()) {
                                c.perFace = new HashMap<>();
                                JsonObject uvObj = uvEl.getAsJsonObject();
                                // Faces absent from the object have no entry, and the renderer
                                // maps them to a zero UV rectangle.
                                for (String key : new String[]{"north","east","south","west","up","down"}) {
                                    if (uvObj.has(key)) {
                                        JsonObject f = uvObj.getAsJsonObject(key);
                                        float[] uv = arr(f.getAsJsonArray("uv"));
                                        float[] sz = arr(f.getAsJsonArray("uv_size"));
                                        c.perFace.put(key, new Face(uv[0], uv[1], sz[0], sz[1]));
                                    }
                                }
                            }
                        }
                        bone.cubes.add(c);
                        // Bounds use raw origin and size, ignoring bone and cube pivots and
                        // rotations.
                        m.includeCube(c);
                    }
                }
                byName.put(bone.name, bone);
            }
            // Second pass: link parents (hierarchy)
            for (Bone b : byName.values()) {
                // Parents are looked up among all bones, so a child may appear before its parent
                // in the file.
                if (b.parent != null && byName.containsKey(b.parent)) {
                    byName.get(b.parent).children.add(b);
                } else {
                    m.bones.add(b);
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
        return m;
    }

    private static float[] arr(JsonArray a) {
        float[] r = new float[a.size()];
        // Unlike GeoAnimation's arr, a non-numeric element throws here and aborts the whole model
        // parse.
        for (int i = 0; i < a.size(); i++) r[i] = a.get(i).getAsFloat();
        return r;
    }
}

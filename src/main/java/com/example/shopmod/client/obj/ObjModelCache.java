package com.example.shopmod.client.obj;

import com.example.shopmod.ShopMod;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

/**
 * Process-lifetime cache of parsed {@link ObjModel}s plus the lazily-created
 * {@link ObjBakedModel}s.
 */
public final class ObjModelCache {

    private static final Map<ResourceLocation, ObjModel> CACHE = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, ObjBakedModel> BAKED = new ConcurrentHashMap<>();

    private ObjModelCache() {
    }

    /** Returns the parsed model, parsing synchronously on first access. Never null. */
    public static ObjModel get(ResourceLocation location) {
        // load never returns null and turns failures into EMPTY. EMPTY is cached like any other
        // model, so a broken file is not retried until clearAll.
        return CACHE.computeIfAbsent(location, ObjModelCache::load);
    }

    /** Returns the baked form, creating it lazily on first access. */
    public static ObjBakedModel getBaked(ResourceLocation location) {
        // The inner get works on the other map. A baked entry keeps whatever get returned,
        // including EMPTY.
        return BAKED.computeIfAbsent(location, loc -> new ObjBakedModel(get(loc)));
    }

    /** Convenience for {@code models/obj/<name>.obj}. */
    public static ObjModel get(String name) {
        return get(new ResourceLocation("shopmod", "models/obj/" + name + ".obj"));
    }

    /**
     * Async best-effort warm-up on a daemon thread. Does nothing if the model
     * is already cached.
     */
    public static void preload(ResourceLocation location) {
        // This is only an early exit; a get running alongside the thread may parse the same file a
        // second time.
        if (CACHE.containsKey(location)) {
            return;
        }
        Thread t = new Thread(() -> {
            ObjModel m = load(location);
            // only publish if nothing raced us; race winner's result is equivalent
            CACHE.putIfAbsent(location, m);
        }, "ShopMod-ObjPreload");
        // A daemon thread, so a pending preload does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    /** Drops every cached model and closes the baked models. */
    public static void clearAll() {
        CACHE.clear();
        // Each close failure is swallowed so the remaining models still get closed.
        for (ObjBakedModel baked : BAKED.values()) {
            try {
                baked.close();
            } catch (Exception ignored) {
            }
        }
        BAKED.clear();
    }

    private static ObjModel load(ResourceLocation location) {
        // Read as UTF-8. Any exception while opening or parsing is logged and becomes EMPTY, so
        // callers never see it.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                Minecraft.m_91087_().m_91098_().m_215593_(location).m_215507_(),
                StandardCharsets.UTF_8))) {
            ObjModel model = ObjModel.parse(reader);
            ShopMod.LOGGER.info("[ShopMod] Loaded OBJ model {} ({} triangles)",
                    location, model.getTriangleCount());
            return model;
        } catch (Exception e) {
            ShopMod.LOGGER.error("[ShopMod] Failed to load OBJ model " + location, e);
            return ObjModel.EMPTY;
        }
    }
}

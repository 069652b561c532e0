// Stand-in for Minecraft 1.20.1: a typed key in a registry.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> INTERNED = new ConcurrentHashMap<>();
    private final ResourceLocation registry, location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) { this.registry = registry; this.location = location; }

    /** create */
    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends net.minecraft.core.Registry<T>> registry, ResourceLocation id) {
        return (ResourceKey<T>) INTERNED.computeIfAbsent(registry.location + "/" + id, k -> new ResourceKey<>(registry.location, id));
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<net.minecraft.core.Registry<T>> m_135788_(ResourceLocation id) {
        return (ResourceKey<net.minecraft.core.Registry<T>>) INTERNED.computeIfAbsent("root/" + id,
                k -> new ResourceKey<>(new ResourceLocation("root"), id));
    }

    public ResourceLocation m_135782_() { return location; }
    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}

// Stand-in for Forge 47: a registry kept in insertion order.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    ForgeRegistry(ResourceLocation name) { this.name = name; }

    /**
     * Registration stays open here; Forge rejects registration once its registries are frozen.
     */
    @Override public synchronized void register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + name);
        byId.put(id, value);
        byValue.put(value, id);
    }
    /**
     * Unknown ids give null here; Forge gives a defaulted registry's default entry.
     */
    @Override public synchronized V getValue(ResourceLocation id) { return byId.get(id); }
    @Override public synchronized ResourceLocation getKey(V value) { return byValue.get(value); }
    @Override public synchronized boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    @Override public synchronized Collection<V> getValues() { return byId.values(); }
    @Override public synchronized Set<ResourceLocation> getKeys() { return byId.keySet(); }
    @Override public ResourceLocation getRegistryName() { return name; }
}

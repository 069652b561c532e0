// Stand-in for Forge 47: a registry of game objects by id.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    void register(ResourceLocation id, V value);
    V getValue(ResourceLocation id);
    ResourceLocation getKey(V value);
    boolean containsKey(ResourceLocation id);
    Collection<V> getValues();
    Set<ResourceLocation> getKeys();
    ResourceLocation getRegistryName();
}

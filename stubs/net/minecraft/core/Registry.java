// Stand-in for Minecraft 1.20.1: a registry (only a type marker here; Forge's registries hold the entries).
package net.minecraft.core;

public interface Registry<T> {}

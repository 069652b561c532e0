// Stand-in for Minecraft 1.20.1: registry keys.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.dimension.DimensionType;

public final class Registries {
    public static final ResourceKey<Registry<Level>> f_256858_ = ResourceKey.m_135788_(new ResourceLocation("dimension"));
    public static final ResourceKey<Registry<DimensionType>> DIMENSION_TYPE = ResourceKey.m_135788_(new ResourceLocation("dimension_type"));
    public static final ResourceKey<Registry<Biome>> BIOME = ResourceKey.m_135788_(new ResourceLocation("worldgen/biome"));
    public static final ResourceKey<Registry<Block>> f_256747_ = ResourceKey.m_135788_(new ResourceLocation("block"));
}

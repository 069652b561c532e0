/*
 * Declares registry keys for three dimensions in the "shopmod" namespace: shop, warehouse and
 * black void. Each gets a level key, a dimension type key and a biome key. The keys only name
 * registry entries. Other code compares the level keys with equals; SkyWormSpawnManager uses the
 * shop and warehouse keys that way.
 */
package com.example.shopmod.dimension;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;

/**
 * Holds only static constants and is never instantiated here.
 */
public class ModDimensions {

    // Shop dimension
    public static final ResourceKey<Level> SHOP_DIM_LEVEL_KEY = ResourceKey.m_135785_(
            Registries.f_256858_, new ResourceLocation("shopmod", "shop_dim"));
    /**
     * The type key path adds "_type" to the level key path, so the two names never collide.
     */
    public static final ResourceKey<DimensionType> SHOP_DIM_TYPE_KEY = ResourceKey.m_135785_(
            Registries.DIMENSION_TYPE, new ResourceLocation("shopmod", "shop_dim_type"));
    public static final ResourceKey<Biome> SHOP_BIOME_KEY = ResourceKey.m_135785_(
            Registries.BIOME, new ResourceLocation("shopmod", "shop_biome"));

    // Warehouse dimension
    public static final ResourceKey<Level> WAREHOUSE_LEVEL_KEY = ResourceKey.m_135785_(
            Registries.f_256858_, new ResourceLocation("shopmod", "warehouse"));
    public static final ResourceKey<DimensionType> WAREHOUSE_TYPE_KEY = ResourceKey.m_135785_(
            Registries.DIMENSION_TYPE, new ResourceLocation("shopmod", "warehouse_type"));
    public static final ResourceKey<Biome> WAREHOUSE_BIOME_KEY = ResourceKey.m_135785_(
            Registries.BIOME, new ResourceLocation("shopmod", "warehouse_biome"));

    // Black void dimension
    public static final ResourceKey<Level> BLACK_VOID_LEVEL_KEY = ResourceKey.m_135785_(
            Registries.f_256858_, new ResourceLocation("shopmod", "black_void"));
    public static final ResourceKey<DimensionType> BLACK_VOID_TYPE_KEY = ResourceKey.m_135785_(
            Registries.DIMENSION_TYPE, new ResourceLocation("shopmod", "black_void_type"));
    /**
     * The biome path is distinct too, adding "_biome" to the level key path.
     */
    public static final ResourceKey<Biome> BLACK_VOID_BIOME_KEY = ResourceKey.m_135785_(
            Registries.BIOME, new ResourceLocation("shopmod", "black_void_biome"));
}

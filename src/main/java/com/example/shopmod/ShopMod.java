/*
 * Builds the mod at load time. The constructor gets the mod event bus once and hands it to each
 * deferred register, so their entries are created when the bus fires its registry events. The
 * network channel is set up last and takes no bus.
 */
package com.example.shopmod;

import com.example.shopmod.init.ModBlockEntities;
import com.example.shopmod.init.ModBlocks;
import com.example.shopmod.init.ModEntities;
import com.example.shopmod.init.ModItems;
import com.example.shopmod.init.ModMenus;
import com.example.shopmod.init.ModSounds;
import com.example.shopmod.network.ModNetwork;
import com.mojang.logging.LogUtils;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/** Точка входа мода: регистрирует реестры и сетевой канал. */
@Mod("shopmod")
public class ShopMod {

    /**
     * Static, so any class can log through ShopMod.LOGGER without holding an instance.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    public ShopMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        ModSounds.SOUNDS.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModNetwork.register();
    }
}

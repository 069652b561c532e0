package com.example.shopmod;

import com.example.shopmod.init.ModSounds;
import com.mojang.logging.LogUtils;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/** Точка входа мода: регистрирует реестры и сетевой канал. */
@Mod("shopmod")
public class ShopMod {

    public static final Logger LOGGER = LogUtils.getLogger();

    public ShopMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModSounds.SOUNDS.register(modBus);
    }
}

/*
 * Registers a single menu type, "shopmod:shop", built by IForgeMenuType.create with ShopMenu's
 * constructor as the factory for menu instances.
 */
package com.example.shopmod.init;

import com.example.shopmod.menu.ShopMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "shopmod");

    public static final RegistryObject<MenuType<ShopMenu>> SHOP =
            MENUS.register("shop", () -> IForgeMenuType.create(ShopMenu::new));
}

/*
 * Registers the mod's ten blocks under "shopmod" through a Forge deferred register. Each entry
 * holds a supplier, so the block objects are only built when Forge fires block registration, and
 * get() on an entry before then throws. Nine blocks take their settings from props(); the dirt
 * spot alone uses the default properties. Six of these entries are also the valid blocks for the
 * types in ModBlockEntities.
 */
package com.example.shopmod.init;

import com.example.shopmod.block.CashRegisterBlock;
import com.example.shopmod.block.CashierBeltBlock;
import com.example.shopmod.block.CustomerSpawnerBlock;
import com.example.shopmod.block.DeliveryMarkerBlock;
import com.example.shopmod.block.DirtSpotBlock;
import com.example.shopmod.block.ElectricalPanelBlock;
import com.example.shopmod.block.RadioBlock;
import com.example.shopmod.block.ShelfBlock;
import com.example.shopmod.block.ShopComputerBlock;
import com.example.shopmod.block.TrashCanBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "shopmod");

    /**
     * Builds a new Properties on each call, so no two blocks share one mutable property set;
     * m_60978_(2.0f) sets both the break time and the explosion resistance to 2.0.
     */
    private static BlockBehaviour.Properties props() {
        return BlockBehaviour.Properties.m_284310_().m_60978_(2.0f);
    }

    /**
     * Skipping props() leaves the defaults, so the dirt spot has zero hardness and zero blast
     * resistance, unlike the other nine blocks.
     */
    public static final RegistryObject<Block> DIRT_SPOT =
            BLOCKS.register("dirt_spot", () -> new DirtSpotBlock(BlockBehaviour.Properties.m_284310_()));
    public static final RegistryObject<Block> CASH_REGISTER =
            BLOCKS.register("cash_register", () -> new CashRegisterBlock(props()));
    public static final RegistryObject<Block> CASHIER_BELT =
            BLOCKS.register("cashier_belt", () -> new CashierBeltBlock(props()));
    public static final RegistryObject<Block> CUSTOMER_SPAWNER =
            BLOCKS.register("customer_spawner", () -> new CustomerSpawnerBlock(props()));
    public static final RegistryObject<Block> TRASH_CAN =
            BLOCKS.register("trash_can", () -> new TrashCanBlock(props()));
    public static final RegistryObject<Block> SHOP_COMPUTER =
            BLOCKS.register("shop_computer", () -> new ShopComputerBlock(props()));
    public static final RegistryObject<Block> DELIVERY_MARKER =
            BLOCKS.register("delivery_marker", () -> new DeliveryMarkerBlock(props()));
    public static final RegistryObject<Block> ELECTRICAL_PANEL =
            BLOCKS.register("electrical_panel", () -> new ElectricalPanelBlock(props()));
    public static final RegistryObject<Block> RADIO =
            BLOCKS.register("radio", () -> new RadioBlock(props()));
    /**
     * SHELF, CASH_REGISTER, CASHIER_BELT, TRASH_CAN, ELECTRICAL_PANEL and RADIO are referenced by
     * ModBlockEntities, so renaming or removing one of them must be done there as well.
     */
    public static final RegistryObject<Block> SHELF =
            BLOCKS.register("shelf", () -> new ShelfBlock(props()));
}

/*
 * Registers the mod's six block entity types under the "shopmod" namespace through a Forge
 * deferred register, each bound to the single block from ModBlocks that hosts it. Each entry holds
 * a supplier, so the type is only built when Forge fires block entity type registration. By then
 * the blocks are already registered, which is why ModBlocks.X.get() inside the suppliers works.
 * None of these types exist until BLOCK_ENTITIES is attached to the mod event bus.
 */
package com.example.shopmod.init;

import com.example.shopmod.blockentity.CashRegisterBlockEntity;
import com.example.shopmod.blockentity.CashierBeltBlockEntity;
import com.example.shopmod.blockentity.ElectricalPanelBlockEntity;
import com.example.shopmod.blockentity.RadioBlockEntity;
import com.example.shopmod.blockentity.ShelfBlockEntity;
import com.example.shopmod.blockentity.TrashCanBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {

    /**
     * The registry name of each type is "shopmod:" plus the string passed to register, such as
     * shopmod:shelf.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "shopmod");

    /**
     * m_155273_ pairs the constructor reference with the blocks that may carry the entity, here
     * one block per type. m_58966_(null) builds the type with no data-fixer type, so saved data of
     * these entities gets no data-fixer upgrades.
     */
    public static final RegistryObject<BlockEntityType<ShelfBlockEntity>> SHELF =
            BLOCK_ENTITIES.register("shelf", () -> BlockEntityType.Builder
                    .m_155273_(ShelfBlockEntity::new, ModBlocks.SHELF.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<CashRegisterBlockEntity>> CASH_REGISTER =
            BLOCK_ENTITIES.register("cash_register", () -> BlockEntityType.Builder
                    .m_155273_(CashRegisterBlockEntity::new, ModBlocks.CASH_REGISTER.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<CashierBeltBlockEntity>> CASHIER_BELT =
            BLOCK_ENTITIES.register("cashier_belt", () -> BlockEntityType.Builder
                    .m_155273_(CashierBeltBlockEntity::new, ModBlocks.CASHIER_BELT.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<RadioBlockEntity>> RADIO =
            BLOCK_ENTITIES.register("radio", () -> BlockEntityType.Builder
                    .m_155273_(RadioBlockEntity::new, ModBlocks.RADIO.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<TrashCanBlockEntity>> TRASH_CAN =
            BLOCK_ENTITIES.register("trash_can", () -> BlockEntityType.Builder
                    .m_155273_(TrashCanBlockEntity::new, ModBlocks.TRASH_CAN.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<ElectricalPanelBlockEntity>> ELECTRICAL_PANEL =
            BLOCK_ENTITIES.register("electrical_panel", () -> BlockEntityType.Builder
                    .m_155273_(ElectricalPanelBlockEntity::new, ModBlocks.ELECTRICAL_PANEL.get()).m_58966_(null));
}

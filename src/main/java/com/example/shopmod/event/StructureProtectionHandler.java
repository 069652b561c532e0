/*
 * Shields shop structures from players breaking or placing blocks. The break handler and the place
 * handler both check isShopFunctionalBlock first and then isProtectedAt, which reads zone data
 * stored in the shop dimension. The functional-block check works in opposite ways in the two
 * handlers: breaking such a block is always cancelled, while placing one is always allowed, even
 * inside a protected zone.
 */
package com.example.shopmod.event;

import com.example.shopmod.block.CashRegisterBlock;
import com.example.shopmod.block.CashierBeltBlock;
import com.example.shopmod.block.CustomerSpawnerBlock;
import com.example.shopmod.block.DeliveryMarkerBlock;
import com.example.shopmod.block.ElectricalPanelBlock;
import com.example.shopmod.block.RadioBlock;
import com.example.shopmod.block.ShelfBlock;
import com.example.shopmod.block.ShopComputerBlock;
import com.example.shopmod.block.TrashCanBlock;
import com.example.shopmod.dimension.ModDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shopmod")
public class StructureProtectionHandler {

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        Block block = event.getState().m_60734_();

        // Shop functional blocks always blocked (anywhere)
        if (isShopFunctionalBlock(block)) {
            // The cancel applies in every dimension and comes before the zone lookup, so shop
            // blocks cannot be broken even outside protected zones.
            event.setCanceled(true);
            return;
        }

        // Structure blocks only inside protected zones of the Shop dimension
        if (isProtectedAt(event.getLevel(), event.getPos())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Placements by non-player entities, or by anything that is not a ServerPlayer, skip all
        // checks.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        Block block = event.getPlacedBlock().m_60734_();

        // Shop functional blocks may always be placed
        if (isShopFunctionalBlock(block)) {
            // Returning before the zone check lets shop blocks be placed inside protected zones.
            return;
        }

        // Structure blocks only inside protected zones of the Shop dimension
        if (isProtectedAt(event.getLevel(), event.getPos())) {
            event.setCanceled(true);
        }
    }

    private static boolean isProtectedAt(LevelAccessor levelAccessor, BlockPos pos) {
        // Client-side levels always count as unprotected, so cancellation only comes from the
        // server's decision.
        if (!(levelAccessor instanceof ServerLevel level)) return false;
        if (!level.m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) return false;

        // Loads the stored zones under this name, or makes a new instance with the no-arg
        // constructor if none is stored yet.
        ProtectedZonesData data = level.m_8895_().m_164861_(
                ProtectedZonesData::load,
                ProtectedZonesData::new,
                "shopmod_protected_zones"
        );
        return data.isProtected(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /**
     * These are instanceof tests, so subclasses of these blocks are covered too.
     */
    private static boolean isShopFunctionalBlock(Block block) {
        return block instanceof ShelfBlock
                || block instanceof CashRegisterBlock
                || block instanceof CashierBeltBlock
                || block instanceof TrashCanBlock
                || block instanceof ShopComputerBlock
                || block instanceof DeliveryMarkerBlock
                || block instanceof CustomerSpawnerBlock
                || block instanceof RadioBlock
                || block instanceof ElectricalPanelBlock;
    }
}

/*
 * Block entity with no fields or logic of its own; it only ties the block to the ELECTRICAL_PANEL
 * block entity type.
 */
package com.example.shopmod.blockentity;

import com.example.shopmod.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ElectricalPanelBlockEntity extends BlockEntity {
    public ElectricalPanelBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ELECTRICAL_PANEL.get(), pos, state);
    }
}

/*
 * Thin floor plate: its shape covers the whole block area but is only one sixteenth of a block
 * tall.
 */
package com.example.shopmod.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** 送货点：薄板（1/16），买来的箱子落在上面。 */
public class DeliveryMarkerBlock extends Block {

    /**
     * Height 0.0625 = 1/16 of a block, one pixel at 16 pixels per block.
     */
    private static final VoxelShape SHAPE = Shapes.m_83048_(0.0, 0.0, 0.0, 1.0, 0.0625, 1.0);

    public DeliveryMarkerBlock(BlockBehaviour.Properties props) {
        super(props.m_60955_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }
}

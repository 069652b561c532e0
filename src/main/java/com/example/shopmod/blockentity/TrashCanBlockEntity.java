/*
 * Block entity for the trash can that holds no data. It is built from ModBlockEntities.TRASH_CAN
 * and widens its render bounds.
 */
package com.example.shopmod.blockentity;

import com.example.shopmod.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class TrashCanBlockEntity extends BlockEntity {
    public TrashCanBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TRASH_CAN.get(), pos, state);
    }

    /**
     * Reaches two blocks past the can on each horizontal side, a 5 by 5 footprint, and two blocks
     * up.
     */
    public AABB getRenderBoundingBox() {
        BlockPos pos = this.f_58858_;
        return new AABB(
                pos.m_123341_() - 2, pos.m_123342_(), pos.m_123343_() - 2,
                pos.m_123341_() + 3, pos.m_123342_() + 2, pos.m_123343_() + 3
        );
    }
}

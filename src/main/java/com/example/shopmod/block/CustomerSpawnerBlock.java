/*
 * Marker block that keeps CustomerSpawnManager's spawner list in step with the world. On the
 * server, placing it registers its position under the level's key and removing it unregisters that
 * position.
 */
package com.example.shopmod.block;

import com.example.shopmod.customer.CustomerSpawnManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** 顾客出生点标记：放下时登记，拆掉时注销。 */
public class CustomerSpawnerBlock extends Block {

    public CustomerSpawnerBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        if (!level.f_46443_) CustomerSpawnManager.registerSpawnerManually(level.m_46472_(), pos.m_7949_());
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        super.m_6810_(state, level, pos, newState, moving);
        // This is skipped when the new state is still this block, so a state change in place keeps
        // the spawner registered.
        if (!level.f_46443_ && !newState.m_60713_(this)) CustomerSpawnManager.unregisterSpawner(level.m_46472_(), pos);
    }
}

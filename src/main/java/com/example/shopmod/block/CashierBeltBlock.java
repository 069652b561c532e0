/*
 * Horizontal checkout-belt block. It faces the player who placed it and is drawn by its block
 * entity renderer. It hands ticks on both sides to CashierBeltBlockEntity.tick.
 */
package com.example.shopmod.block;

import com.example.shopmod.blockentity.CashierBeltBlockEntity;
import com.example.shopmod.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import org.jetbrains.annotations.Nullable;

/** 收银传送带：顾客把商品放到带上。 */
public class CashierBeltBlock extends BaseEntityBlock {

    /**
     * Reuses the vanilla horizontal facing property, so only the four horizontal directions are
     * valid values.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public CashierBeltBlock(BlockBehaviour.Properties props) {
        super(props.m_60955_());
        // The default state faces NORTH; placement replaces that through m_5573_.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        // FACING has to be declared here, or setting it on the default and placed states would
        // fail as an unknown property.
        b.m_61104_(FACING);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Same rule as the shop computer: the front faces the player who placed it.
        return m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CashierBeltBlockEntity(pos, state);
    }

    /** 两端都 tick：服务端看守顾客，客户端播放飞行动画。 */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level, BlockState state, BlockEntityType<T> type) {
        // CashierBeltBlockEntity::tick is handed to the m_152132_ helper together with the
        // expected CASHIER_BELT type. There is no side check, so both server and client get the
        // ticker.
        return m_152132_(type, ModBlockEntities.CASHIER_BELT.get(), CashierBeltBlockEntity::tick);
    }
}

/*
 * Two-block shelf made from one block in two states. The placed half has UPPER=false and is the
 * only half with a ShelfBlockEntity. Placing it adds an UPPER=true half above when that space
 * allows it. Removing either half removes the other. A box used on either half is sent to the
 * lower half's block entity, which does the restocking.
 */
package com.example.shopmod.block;

import com.example.shopmod.blockentity.ShelfBlockEntity;
import com.example.shopmod.init.ModBlockEntities;
import com.example.shopmod.item.BoxItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * 货架：两格高，只有下半部分持有 {@link ShelfBlockEntity}。
 * 手持打开的箱子右键：补货。
 */
public class ShelfBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * True marks the top half. It has no block entity and sends clicks down to the half below.
     */
    public static final BooleanProperty UPPER = BooleanProperty.m_61465_("upper");

    public ShelfBlock(BlockBehaviour.Properties props) {
        super(props.m_60955_());
        // The default state is a lower half facing NORTH.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(UPPER, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(FACING, UPPER);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Placement sets only FACING and leaves UPPER false from the default state, so every
        // placed shelf starts as the lower half.
        return m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Only the lower half gets a block entity; the upper half returns null, so all shelf state
        // and ticking lives below.
        return state.m_61143_(UPPER) ? null : new ShelfBlockEntity(pos, state);
    }

    /** 仅客户端 tick：飞行中的商品动画。 */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level, BlockState state, BlockEntityType<T> type) {
        // The server gets no ticker at all.
        if (!level.f_46443_) return null;
        // The lambda drops the level, position and state and calls the entity's own no-argument
        // tick.
        return m_152132_(type, ModBlockEntities.SHELF.get(), (lvl, pos, st, be) -> be.tick());
    }

    /** 放下半部分时补上上半部分。 */
    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        // Setting the upper half below calls this method again for that half; returning here keeps
        // it from stacking a third block.
        if (state.m_61143_(UPPER)) return;
        BlockPos above = pos.m_7494_();
        // The top is added only when the state above passes m_247087_; otherwise the shelf stays a
        // lone lower half. Flag 3 updates neighbours and sends the change to clients.
        if (level.m_8055_(above).m_247087_())
            level.m_7731_(above, state.m_61124_(UPPER, true), 3);
    }

    /** 拆掉一半时另一半也一起拆掉。 */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        super.m_6810_(state, level, pos, newState, moving);
        // A state change that keeps this block, such as a new FACING, leaves the other half alone.
        if (newState.m_60713_(this)) return;
        // The partner is below an upper half and above a lower half.
        BlockPos other = state.m_61143_(UPPER) ? pos.m_7495_() : pos.m_7494_();
        BlockState o = level.m_8055_(other);
        // Only a shelf half of the opposite kind is cleared, so a separate shelf next to it stays.
        // Clearing the partner runs this method for it, and it then finds this position no longer
        // holds the shelf, so the chain stops.
        if (o.m_60713_(this) && o.m_61143_(UPPER) != state.m_61143_(UPPER))
            level.m_7731_(other, Blocks.f_50016_.m_49966_(), 3);
    }

    /** 手持箱子右键：从打开的箱子往货架补 3 个商品。 */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.m_21120_(hand);
        // Any other held item passes, so normal use of that item still happens.
        if (!(stack.m_41720_() instanceof BoxItem)) return InteractionResult.PASS;
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // A click on the upper half goes to the half below, which holds the block entity.
        BlockPos lower = state.m_61143_(UPPER) ? pos.m_7495_() : pos;
        // If no shelf block entity is found the click is still consumed, with no restock.
        if (level.m_7702_(lower) instanceof ShelfBlockEntity be)
            be.tryRestockFromHeldBox(player, hand, stack, BoxItem.getProductTypeFromStack(stack));
        return InteractionResult.CONSUME;
    }
}

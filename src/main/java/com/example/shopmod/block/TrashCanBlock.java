/*
 * Two-block trash can. The MAIN half below carries the TrashCanBlockEntity, and the half above is
 * a part with MAIN=false. On the server, placing a main half adds its top part, and removing
 * either half clears the other. Using the can with an empty box in hand removes one box from that
 * hand and plays the throw sound.
 */
package com.example.shopmod.block;

import com.example.shopmod.blockentity.TrashCanBlockEntity;
import com.example.shopmod.init.ModSounds;
import com.example.shopmod.item.BoxItem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * 垃圾桶：两格高，主体（MAIN）在下、持有方块实体；上面是附属部分。
 * 手持空箱右键：扔掉空箱。
 */
public class TrashCanBlock extends BaseEntityBlock {

    /**
     * True for the lower body, false for the upper part, which has no block entity.
     */
    public static final BooleanProperty MAIN = BooleanProperty.m_61465_("main");

    public TrashCanBlock(BlockBehaviour.Properties props) {
        super(props.m_60955_());
        // The default state is a main half, so a placed can always starts as the body.
        m_49959_(f_49792_.m_61090_().m_61124_(MAIN, true));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(MAIN);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Only the main half gets a block entity.
        return state.m_61143_(MAIN) ? new TrashCanBlockEntity(pos, state) : null;
    }

    /** 补上主体缺少的附属部分。 */
    public static void ensureParts(ServerLevel level, BlockPos mainPos, BlockState mainState) {
        // The part always sits directly above the main body.
        BlockPos part = mainPos.m_7494_();
        BlockState st = level.m_8055_(part);
        // A part already in place is left as it is, so calling this again changes nothing.
        if (st.m_60734_() instanceof TrashCanBlock && !st.m_61143_(MAIN)) return;
        // Otherwise the space must pass m_247087_, or the can stays without a top. The part is
        // mainState with MAIN set false, so it shares any other state values.
        if (st.m_247087_()) level.m_7731_(part, mainState.m_61124_(MAIN, false), 3);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        // Only main halves on a server level add the part. Placing that part calls this again with
        // MAIN=false, and it stops there.
        if (state.m_61143_(MAIN) && level instanceof ServerLevel sl) ensureParts(sl, pos, state);
    }

    /** 拆掉任何一部分，另一部分也一起拆掉。 */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        super.m_6810_(state, level, pos, newState, moving);
        // A state change that keeps this block is not a removal.
        if (newState.m_60713_(this)) return;
        // The partner sits above a main half and below a part.
        BlockPos other = state.m_61143_(MAIN) ? pos.m_7494_() : pos.m_7495_();
        BlockState o = level.m_8055_(other);
        // Only the partner of the opposite kind is cleared. Its own removal then finds this
        // position no longer holds the can, so the chain stops.
        if (o.m_60713_(this) && o.m_61143_(MAIN) != state.m_61143_(MAIN))
            level.m_7731_(other, Blocks.f_50016_.m_49966_(), 3);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.m_21120_(hand);
        // Non-box items and boxes that aren't empty pass, so only an empty box is thrown away.
        if (!(stack.m_41720_() instanceof BoxItem) || !BoxItem.isEmpty(stack)) return InteractionResult.PASS;
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // Takes one box off the stack, so a stack of 3 empty boxes becomes 2. When the last one
        // goes, the hand is set to the empty stack.
        stack.m_41774_(1);
        player.m_21008_(hand, stack.m_41619_() ? ItemStack.f_41583_ : stack);
        level.m_5594_(null, pos, ModSounds.TRASH_THROW.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
        return InteractionResult.CONSUME;
    }
}

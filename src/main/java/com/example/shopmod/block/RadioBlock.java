/*
 * The radio is a horizontally facing block backed by a RadioBlockEntity, and it gets a ticker only
 * on the f_46443_ side. On the server, a right-click toggles playback, or with m_6144_ true moves
 * to the next track. Each action plays a click whose pitch tells it apart and shows an action-bar
 * message. Before any of this, isRadioDead reads the current day from ShopEconomy in the shop
 * dimension and may refuse playback and force the radio off.
 */
package com.example.shopmod.block;

import com.example.shopmod.blockentity.RadioBlockEntity;
import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.economy.ShopEconomy;
import com.example.shopmod.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * 收音机方块：水平朝向。
 * 放置时朝向放置的玩家。
 */
public class RadioBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public RadioBlock(BlockBehaviour.Properties props) {
        super(props);
        // Starts facing NORTH until placement overrides it.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(FACING);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.m_83040_();
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) { return true; }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RadioBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level, BlockState state, BlockEntityType<T> type) {
        // 仅客户端 tick
        if (!level.f_46443_) return null;
        // The server side got null above, so RadioBlockEntity.tick runs only where f_46443_ is
        // true. The lambda forwards each call unchanged.
        return m_152132_(type, ModBlockEntities.RADIO.get(),
                (lvl, pos, st, be) -> RadioBlockEntity.tick(lvl, pos, st, be));
    }

    /**
     * 右键：切换播放/停止。Shift+右键：切换到下一首。
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                 Player player, InteractionHand hand, BlockHitResult hit) {
        // The block entity is checked before the side, so a spot without a RadioBlockEntity gives
        // PASS on both sides.
        BlockEntity be = level.m_7702_(pos);
        if (!(be instanceof RadioBlockEntity radio)) return InteractionResult.PASS;
        // The client only reports SUCCESS; playback state changes only on the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        // 第 3、4 天及第 8 天起收音机失效。
        if (isRadioDead(level)) {
            // A radio that is already stopped is left stopped; toggle runs only when it is
            // playing.
            if (radio.isPlaying()) radio.toggle(); // 若 BE 仍在播放，强制停止
            // Pitch 0.6 marks the dead radio, 1.2 the track change and 1.0 the on/off toggle.
            level.m_5594_(null, pos, SoundEvents.f_12490_.get(),
                    SoundSource.BLOCKS, 0.5f, 0.6f);
            player.m_5661_(Component.m_237115_("shopmod.msg.radio_dead"), true);
            return InteractionResult.CONSUME;
        }

        if (player.m_6144_()) {
            radio.nextTrack();
            level.m_5594_(null, pos, SoundEvents.f_12490_.get(), SoundSource.BLOCKS, 0.6f, 1.2f);
            // The track index is shown one-based, so index 0 appears as 1.
            player.m_5661_(Component.m_237110_("shopmod.msg.radio_track", radio.getTrackIndex() + 1), true);
        } else {
            radio.toggle();
            level.m_5594_(null, pos, SoundEvents.f_12490_.get(), SoundSource.BLOCKS, 0.6f,
                    1.0f);
            // The message is chosen after toggle, so it reports the new state.
            player.m_5661_(Component.m_237115_(
                    radio.isPlaying() ? "shopmod.msg.radio_on" : "shopmod.msg.radio_off"), true);
        }
        return InteractionResult.CONSUME;
    }

    /** 按商店维度的当前天数判断：第 3、4 天及第 8 天起收音机失效。 */
    private static boolean isRadioDead(Level level) {
        // With no server or no shop level, the radio counts as working.
        if (level.m_7654_() == null) return false;
        ServerLevel shop =
                level.m_7654_().m_129880_(
                        ModDimensions.SHOP_DIM_LEVEL_KEY);
        if (shop == null) return false;
        int day = ShopEconomy.get(shop).currentDay;
        // Days 1 to 2 work, 3 to 4 are dead, 5 to 7 work, and day 8 onward is dead.
        return day >= 3 && (day < 5 || day >= 8);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        super.m_6810_(state, level, pos, newState, moved);
    }
}

// Stand-in for Minecraft 1.20.1: a two-block door.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

public class DoorBlock extends Block {
    public static final DirectionProperty f_52726_ = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty f_52727_ = BlockStateProperties.f_61446_;
    public static final EnumProperty<DoubleBlockHalf> f_52730_ = BlockStateProperties.f_61401_;

    public DoorBlock(Properties properties) { super(properties.m_60955_()); }

    /**
     * Only facing, open and half are defined; the game's door also has hinge and powered
     * properties.
     */
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_52726_, f_52727_, f_52730_); }

    /** setOpen: both halves swing and the door sounds. */
    public void m_153165_(Entity who, Level level, BlockState state, BlockPos pos, boolean open) {
        if (!state.m_60713_(this) || state.m_61143_(f_52727_) == open) return;
        BlockPos other = state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
        level.m_7731_(pos, state.m_61124_(f_52727_, open), 10);
        BlockState o = level.m_8055_(other);
        if (o.m_60713_(this)) level.m_7731_(other, o.m_61124_(f_52727_, open), 10);
        level.m_5594_(null, pos, open ? SoundEvents.f_12627_ : SoundEvents.f_12626_, SoundSource.BLOCKS, 1f, 1f);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Any door opens by hand here, while the game's use passes for doors whose block set
        // forbids hand opening.
        m_153165_(player, level, state, pos, !state.m_61143_(f_52727_));
        return InteractionResult.m_19078_(level.f_46443_);
    }
}

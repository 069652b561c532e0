// Stand-in for Minecraft 1.20.1: a bed (one block here); right-click sleeps at night.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class BedBlock extends Block {
    public BedBlock(Properties properties) { super(properties.m_60955_()); }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.CONSUME;
        // Sleep is tried in any dimension; the game's bed explodes where beds cannot set spawn.
        player.m_7720_(pos).ifLeft(problem -> {
            if (problem.message() != null) player.m_5661_(problem.message(), true);
        });
        return InteractionResult.SUCCESS;
    }
}

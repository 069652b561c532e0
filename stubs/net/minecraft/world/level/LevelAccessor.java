// Stand-in for Minecraft 1.20.1: a level as seen by world code.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends BlockGetter {
    boolean m_7731_(BlockPos pos, BlockState state, int flags);
    boolean m_5776_();
    RandomSource m_213780_();
}

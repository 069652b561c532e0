// Stand-in for Minecraft 1.20.1: a trapdoor.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class TrapDoorBlock extends Block {
    public TrapDoorBlock(Properties properties) { super(properties.m_60955_()); }

    /**
     * The game's trapdoor also has half, powered and waterlogged.
     */
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(BlockStateProperties.f_61374_, BlockStateProperties.f_61446_); }
}

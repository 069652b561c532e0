// Stand-in for Minecraft 1.20.1: where a block item places its block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos placePos;

    public BlockPlaceContext(UseOnContext ctx) {
        super(ctx.m_43725_(), ctx.m_43723_(), ctx.m_43724_(), ctx.m_43722_(), ctx.m_43718_());
        BlockPos clicked = ctx.m_8083_();
        // Minecraft checks whether the block can be replaced against this context, which also
        // weighs the held item.
        placePos = ctx.m_43725_().m_8055_(clicked).m_247087_() ? clicked : clicked.m_121945_(ctx.m_43719_());
    }

    @Override public BlockPos m_8083_() { return placePos; }
}

// Stand-in for Minecraft 1.20.1 (with Forge's place event): an item that places a block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        BlockPlaceContext place = new BlockPlaceContext(ctx);
        Level level = place.m_43725_();
        BlockPos pos = place.m_8083_();
        // Only replaceability is checked: no entity-collision test and no place sound, both of
        // which the game has.
        if (!level.m_8055_(pos).m_247087_()) return InteractionResult.FAIL;
        BlockState state = block.m_5573_(place);
        if (state == null) return InteractionResult.FAIL;
        if (!level.f_46443_) {
            BlockState old = level.m_8055_(pos);
            if (!level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
            if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, level.m_8055_(ctx.m_8083_()), place.m_43723_()))) {
                level.m_7731_(pos, old, 11);
                return InteractionResult.FAIL;
            }
            block.m_6402_(level, pos, level.m_8055_(pos), place.m_43723_(), place.m_43722_());
            if (place.m_43723_() == null || !place.m_43723_().m_7500_()) place.m_43722_().m_41774_(1);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}

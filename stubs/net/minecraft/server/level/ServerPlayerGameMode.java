// Stand-in for Minecraft 1.20.1 (with Forge's block events): what a player's clicks do on the server.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public final class ServerPlayerGameMode {
    /** Right-click on a block: the block's use, then the held item's useOn; the same on both sides. */
    public static InteractionResult useItemOn(Player player, Level level, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.m_21120_(hand);
        boolean skipBlock = player.m_6144_() && (!player.m_21205_().m_41619_() || !player.m_21206_().m_41619_());
        if (!skipBlock) {
            InteractionResult r = level.m_8055_(hit.m_82425_()).m_60664_(level, player, hand, hit);
            if (r.m_19077_()) return r;
        }
        if (stack.m_41619_()) return InteractionResult.PASS;
        return stack.m_41720_().m_6225_(new UseOnContext(player, hand, hit));
    }

    /** Right-click with the held item: its use; the stack it gives back goes into the hand. */
    public static InteractionResult useItem(Player player, Level level, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_()) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> r = stack.m_41720_().m_7203_(level, player, hand);
        if (r.m_19095_() != stack) player.m_21008_(hand, r.m_19095_());
        return r.m_19089_();
    }

    public static InteractionResult interact(Player player, Entity target, InteractionHand hand) {
        return target.m_6096_(player, hand);
    }

    public static void attack(Player player, Entity target) {
        target.m_6469_(player.m_9236_().m_269111_().m_269075_(player), (float) player.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_));
        player.m_21011_(InteractionHand.MAIN_HAND, true);
    }

    /** destroyBlock: Forge's BreakEvent may keep the block. */
    public static boolean destroyBlock(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) return false;
        return level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }
}

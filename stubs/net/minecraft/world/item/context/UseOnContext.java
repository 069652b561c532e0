// Stand-in for Minecraft 1.20.1: an item used on a block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Lacks Minecraft's click location, inside flag, secondary-use and rotation queries.
 */
public class UseOnContext {
    private final Player player;
    private final InteractionHand hand;
    private final BlockHitResult hit;
    private final Level level;
    private final ItemStack stack;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hit) { this(player.m_9236_(), player, hand, player.m_21120_(hand), hit); }
    protected UseOnContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this.player = player; this.hand = hand; this.hit = hit; this.level = level; this.stack = stack;
    }

    public BlockPos m_8083_() { return hit.m_82425_(); }
    public Direction m_43719_() { return hit.m_82434_(); }
    public ItemStack m_43722_() { return stack; }
    public Player m_43723_() { return player; }
    public InteractionHand m_43724_() { return hand; }
    public Level m_43725_() { return level; }
    protected BlockHitResult m_43718_() { return hit; }
    public Direction m_8125_() { return player == null ? Direction.NORTH : player.m_6350_(); }
}

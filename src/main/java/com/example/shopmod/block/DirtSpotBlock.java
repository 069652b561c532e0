/*
 * Dirt spots are paper-thin blocks that a player clears with a broom for half a dollar. A click
 * with a broom in hand goes to BroomSweepStateClientHook on the f_46443_ side. The server work
 * starts in tryStartSweepServer, which checks the spot, the distance, the broom and
 * DirtSpotSweepScheduler's state, then plays a sound, wears the broom and queues the spot for
 * SWEEP_DURATION ticks. When the timer runs out, the scheduler calls completeSweep. That replaces
 * the block, adds the half dollar through a fractional NBT counter, and sends a floating-text
 * packet and a balance packet to the sweeping player.
 */
package com.example.shopmod.block;

import com.example.shopmod.economy.PlayerMoney;
import com.example.shopmod.init.ModSounds;
import com.example.shopmod.item.BroomItem;
import com.example.shopmod.network.ModNetwork;
import com.example.shopmod.network.packets.FloatingTextPacket;
import com.example.shopmod.network.packets.MoneySyncPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkDirection;

/**
 * 脏污方块：极薄（1/16），无碰撞，可瞬间破坏。
 * 用扫帚点击后扫除并获得 $0.5。
 *
 * <p>寻路时可通过。
 */
public class DirtSpotBlock extends Block {

    /** 1/16 高的薄片 */
    private static final VoxelShape SHAPE = Shapes.m_83048_(0.0, 0.0, 0.0, 1.0, 0.0625, 1.0);

    public DirtSpotBlock(BlockBehaviour.Properties props) {
        super(props
                .m_60955_()
                .m_60910_()   // ← 不参与碰撞
                .m_60966_());
    }

    /**
     * Returns the shared 1/16-high SHAPE. The two overrides below return the empty shape, so this
     * is the only non-empty shape the block reports.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level,
                               BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level,
                                         BlockPos pos, CollisionContext ctx) {
        return Shapes.m_83040_();   // ← 不碰撞
    }

    @Override
    public VoxelShape m_7952_(BlockState state, BlockGetter level,
                                      BlockPos pos) {
        return Shapes.m_83040_();
    }

    // ── 透光 ────────────────────────────────────────────────────────────────
    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) { return true; }

    @Override
    public float m_7749_(BlockState state,
                                    BlockGetter level, BlockPos pos) {
        return 1.0f;
    }

    // ── 可通行：寻路时视为可穿过 ─────────────────────────────────────────────
    @Override
    public boolean m_7357_(BlockState state,
                                   BlockGetter level, BlockPos pos,
                                   PathComputationType type) {
        return true;
    }

    // ── 使用扫帚点击 ─────────────────────────────────────────────────────────
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                  Player player, InteractionHand hand, BlockHitResult hit) {
        // Anything other than a BroomItem in the used hand gives PASS, so the click is left for
        // other handling.
        ItemStack held = player.m_21120_(hand);
        if (!(held.m_41720_() instanceof BroomItem)) {
            return InteractionResult.PASS;
        }
        // On the f_46443_ side the click goes to the client hook. The other side only returns
        // CONSUME, so a sweep begins only through tryStartSweepServer.
        if (level.f_46443_) {
            BroomSweepStateClientHook.tryClickSpot(pos);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.CONSUME;
    }

    // ── 开始扫地动画（Server 端）─────────────────────────────────────────────

    /** 扫地动画时长（tick）。 */
    private static final int SWEEP_DURATION = 20;

    /**
     * The guards run in order, and any failure returns silently, before any sound or broom wear.
     * The distance check measures to the block centre (x+0.5, y+0.5, z+0.5) and rejects values
     * above 64.0.
     */
    public static void tryStartSweepServer(ServerLevel level, BlockPos pos, ServerPlayer player) {
        if (!(level.m_8055_(pos).m_60734_() instanceof DirtSpotBlock)) return;
        if (player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 64.0) return;
        InteractionHand hand;
        // The main hand is tried first, so when both hands hold a broom, only the main-hand broom
        // takes wear.
        if (player.m_21205_().m_41720_() instanceof BroomItem) hand = InteractionHand.MAIN_HAND;
        else if (player.m_21206_().m_41720_() instanceof BroomItem) hand = InteractionHand.OFF_HAND;
        else return;
        // One pending sweep per spot and one per player, so repeated clicks during the 20-tick
        // animation cannot stack payouts.
        if (DirtSpotSweepScheduler.isPending(level, pos)) return;
        if (DirtSpotSweepScheduler.isPlayerSweeping(player)) return;

        level.m_5594_(null, pos, ModSounds.SWEEP.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
        ItemStack broom = player.m_21120_(hand);
        // Wears the chosen broom by 1. The callback passes that same hand to m_21190_, so it acts
        // on the hand that was actually used.
        broom.m_41622_(1, player, user -> user.m_21190_(hand));
        DirtSpotSweepScheduler.schedule(level, pos, player, SWEEP_DURATION);
    }

    // ── 动画完成后：替换方块 + 发钱 ──────────────────────────────────────────

    /** 动画 20 tick 后服务端调用。 */
    public static void completeSweep(ServerLevel level, BlockPos pos, ServerPlayer player) {
        // The spot is checked again because it may have changed during the wait; if it is no
        // longer dirt, no money is paid.
        BlockState st = level.m_8055_(pos);
        if (!(st.m_60734_() instanceof DirtSpotBlock)) return;

        // Swaps in the default state of Blocks.f_50016_ with flag 3 before paying, so the spot
        // cannot be paid twice.
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);

        // The returned balance is ignored here; the sync packet below reads PlayerMoney.get after
        // the deposit, so the client gets the updated total.
        addHalfDollar(player);

        // The text floats 0.6 above the block base, centred on the spot, in colour 0x33FF55, and
        // only the sweeping player receives it.
        ModNetwork.CHANNEL.sendTo(
                new FloatingTextPacket(
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.6, pos.m_123343_() + 0.5,
                        "+$0.5", 0x33FF55),
                player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        ModNetwork.CHANNEL.sendTo(
                new MoneySyncPacket(
                        PlayerMoney.get(player)),
                player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    /** 累计半元：小数部分存于持久化 NBT，满 1 元存入余额。 */
    private static int addHalfDollar(ServerPlayer player) {
        // The remainder lives under "ShopModMoneyFrac". Example: stored 0.0 becomes 0.5, nothing
        // is deposited and 0.5 is saved; on the next sweep 0.5 becomes 1.0, the loop deposits 1
        // and saves 0.0. So every second sweep adds one whole unit.
        CompoundTag persisted =
                player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        // 用浮点累计，溢出时转成整元
        float frac = persisted.m_128457_("ShopModMoneyFrac") + 0.5f;
        while (frac >= 1.0f) {
            frac -= 1.0f;
            PlayerMoney.deposit(player, 1);
        }
        persisted.m_128350_("ShopModMoneyFrac", frac);
        // Writes the updated compound back under PERSISTED_NBT_TAG, so the stored tag is the one
        // just modified.
        player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, persisted);
        return PlayerMoney.get(player);
    }
}

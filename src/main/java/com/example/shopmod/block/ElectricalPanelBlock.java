/*
 * The electrical panel is a wall-mounted block with a horizontal FACING state and an
 * ElectricalPanelBlockEntity. Placement picks the facing, and that facing selects one of four
 * boxes, used as both shapes. A right-click on the server reads PowerOutageData from the clicked
 * level and sends OpenPanelScreenPacket with its powerOff flag to the clicking player.
 * broadcastPowerState separately pushes a PowerStatePacket to every player in one level.
 */
package com.example.shopmod.block;

import com.example.shopmod.blockentity.ElectricalPanelBlockEntity;
import com.example.shopmod.electricity.PowerOutageData;
import com.example.shopmod.network.ModNetwork;
import com.example.shopmod.network.packets.OpenPanelScreenPacket;
import com.example.shopmod.network.packets.PowerStatePacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkDirection;

import org.jetbrains.annotations.Nullable;

/**
 * 配电箱方块。
 * 右键：打开配电箱界面。
 */
public class ElectricalPanelBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    /** 按朝向贴墙的外形，深 0.45 格。 */
    private static final VoxelShape NORTH = Shapes.m_83048_(0.2, 0.0, 0.55, 0.8, 1.0, 1.0);
    private static final VoxelShape SOUTH = Shapes.m_83048_(0.2, 0.0, 0.0,  0.8, 1.0, 0.45);
    private static final VoxelShape WEST  = Shapes.m_83048_(0.55, 0.0, 0.2, 1.0, 1.0, 0.8);
    /**
     * Each box is 0.6 wide, centred, and 0.45 deep, and lies on the side opposite FACING. For
     * example, NORTH covers z 0.55 to 1.0, and EAST covers x 0 to 0.45.
     */
    private static final VoxelShape EAST  = Shapes.m_83048_(0.0,  0.0, 0.2, 0.45, 1.0, 0.8);

    public ElectricalPanelBlock(BlockBehaviour.Properties props) {
        super(props.m_60955_());
        // The default facing is NORTH, which also matches the switch's default shape.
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
        // 点击水平面时朝向该面，否则背向玩家
        Direction clicked = ctx.m_43719_();
        // Example: clicking the east face of a block gives FACING EAST. The box then sits at x 0
        // to 0.45, against the clicked block. Top or bottom clicks fall through to the
        // player-based facing.
        if (clicked.m_122434_().m_122479_()) {
            return m_49966_().m_61124_(FACING, clicked);
        }
        return m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ElectricalPanelBlockEntity(pos, state);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // FACING only holds horizontal values, so default stands for NORTH.
        return switch (state.m_61143_(FACING)) {
            case SOUTH -> SOUTH;
            case WEST  -> WEST;
            case EAST  -> EAST;
            default    -> NORTH;
        };
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Uses the same box as the other shape, so what can be touched matches what is outlined.
        return m_5940_(state, level, pos, ctx);
    }

    @Override
    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.m_83040_();
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) { return true; }

    /**
     * 右键：打开配电箱界面。
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        // The f_46443_ side only reports SUCCESS; the packet is sent from the server branch.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (level instanceof ServerLevel sl && player instanceof ServerPlayer sp) {
            // Reads the data stored under PowerOutageData.NAME in sl.m_8895_(), passing load and
            // new for reading or creating it. It uses the panel's own level, not a fixed
            // dimension.
            PowerOutageData data =
                    sl.m_8895_().m_164861_(
                            PowerOutageData::load, PowerOutageData::new, PowerOutageData.NAME);
            ModNetwork.CHANNEL.sendTo(
                    new OpenPanelScreenPacket(pos, data.powerOff),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT);
            return InteractionResult.CONSUME;
        }
        // Reached only when the level or player is not the server type.
        return InteractionResult.PASS;
    }

    // ── Power state broadcast ─────────────────────────────────────────────────

    /** 向指定维度的所有玩家广播电力状态。 */
    public static void broadcastPowerState(ServerLevel level, boolean off) {
        // Only players in the given level receive the state; players in other dimensions are not
        // told.
        for (ServerPlayer p : level.m_6907_()) {
            ModNetwork.CHANNEL.sendTo(
                    new PowerStatePacket(off),
                    p.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT);
        }
    }
}

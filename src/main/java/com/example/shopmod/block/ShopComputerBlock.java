/*
 * Server-side way into the shop screen. A right-click first takes the ComputerLock for this
 * position, and a player who can't get it sees no screen. The player who gets the lock sees the
 * block switched to POWERED, receives money, unlocked-product and furniture sync packets, and only
 * then has the ShopMenu opened.
 */
package com.example.shopmod.block;

import com.example.shopmod.economy.FurnitureData;
import com.example.shopmod.economy.PlayerMoney;
import com.example.shopmod.economy.ShopEconomy;
import com.example.shopmod.economy.UnlockedProductsData;
import com.example.shopmod.event.ComputerLock;
import com.example.shopmod.menu.ShopMenu;
import com.example.shopmod.network.ModNetwork;
import com.example.shopmod.network.packets.FurnitureBuyPacket;
import com.example.shopmod.network.packets.MoneySyncPacket;
import com.example.shopmod.network.packets.UnlockedSyncPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * 商店电脑：朝向放置者。右键占用电脑（同时只能一人），开机，
 * 先把余额、已解锁商品和家具状态发给玩家，再打开商店菜单。
 */
public class ShopComputerBlock extends HorizontalDirectionalBlock {

    /**
     * Starts false and is set true only in m_6227_; nothing in this class sets it back to false.
     */
    public static final BooleanProperty POWERED = BooleanProperty.m_61465_("powered");

    public ShopComputerBlock(BlockBehaviour.Properties props) {
        super(props.m_60955_());
        // Default state: facing NORTH and not powered.
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH).m_61124_(POWERED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        // Both properties have to be declared here, or setting them on states would fail.
        b.m_61104_(f_54117_, POWERED);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Facing comes from the placement context turned round, so the screen faces the placer.
        return m_49966_().m_61124_(f_54117_, ctx.m_8125_().m_122424_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        // The client only reports success; locking, syncing and opening all happen on the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // The lock and the packet sends need the server-side level and player types.
        if (!(level instanceof ServerLevel sl) || !(player instanceof ServerPlayer sp)) return InteractionResult.PASS;
        // When the lock is refused the click is consumed and nothing else happens.
        if (!ComputerLock.tryLock(sl, pos, sp)) return InteractionResult.CONSUME;

        level.m_7731_(pos, state.m_61124_(POWERED, true), 3);
        // The sync packets go out before openScreen, so they are queued to the client ahead of the
        // screen that shows their data.
        ModNetwork.send(sp, new MoneySyncPacket(PlayerMoney.get(sp)));
        ModNetwork.send(sp, new UnlockedSyncPacket(UnlockedProductsData.get(sp)));
        // Furniture state is read from the shop level, not the player's current level; when
        // shopLevel returns null the furniture sync is skipped.
        ServerLevel shop = ShopEconomy.shopLevel(sp.m_20194_());
        if (shop != null) FurnitureBuyPacket.syncToAll(sp.m_20194_(), FurnitureData.get(shop));

        // The same position is captured by the menu factory and written into the open-screen
        // buffer, so the menus on both sides are built for the same block.
        BlockPos at = pos.m_7949_();
        NetworkHooks.openScreen(sp,
                new SimpleMenuProvider((id, inv, p) -> new ShopMenu(id, inv, at), Component.m_237115_("shopmod.gui.title")),
                buf -> buf.m_130064_(at));
        return InteractionResult.CONSUME;
    }
}

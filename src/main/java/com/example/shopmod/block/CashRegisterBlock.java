/*
 * Cash register block whose block entity holds collected money. Using it on the server moves
 * whatever money the register holds into the player's balance through PlayerMoney.deposit and
 * plays the register sound. The block is drawn only by its block entity renderer.
 */
package com.example.shopmod.block;

import com.example.shopmod.blockentity.CashRegisterBlockEntity;
import com.example.shopmod.economy.PlayerMoney;
import com.example.shopmod.init.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** 收银机：右键把里面的钱收进共用余额。 */
public class CashRegisterBlock extends BaseEntityBlock {

    public CashRegisterBlock(BlockBehaviour.Properties props) {
        super(props.m_60955_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // ENTITYBLOCK_ANIMATED skips the static block model, so all drawing is left to the block
        // entity renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CashRegisterBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        // With no register block entity at this position the click falls through to other
        // handling.
        if (!(level.m_7702_(pos) instanceof CashRegisterBlockEntity reg)) return InteractionResult.PASS;
        // The client only reports success and never touches the money; the transfer happens in the
        // server call.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer sp) {
            // The amount is deposited only when it is positive, so using an empty register makes
            // no sound and changes no balance.
            int money = reg.takeAllMoney();
            if (money > 0) {
                PlayerMoney.deposit(sp, money);
                level.m_5594_(null, pos, ModSounds.CASH_REGISTER.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
            }
        }
        // CONSUME is returned even when the player is not a ServerPlayer, so the click is never
        // passed on to the held item.
        return InteractionResult.CONSUME;
    }
}

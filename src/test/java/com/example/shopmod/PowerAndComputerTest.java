/*
 * Checks that a shop computer serves one player at a time. The first player's use opens a ShopMenu
 * for that position on both the server and the client and switches the block's POWERED state on.
 * Meanwhile a second joined player's use of the same block state gets no menu. After the first
 * player's client closes its menu and two ticks pass, POWERED is off and the second player's use
 * opens the menu.
 */
package com.example.shopmod;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.shopmod.block.ShopComputerBlock;
import com.example.shopmod.menu.ShopMenu;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** J14 server side (the computer's lock and menu). */
class PowerAndComputerTest extends GameTestBase {

    @Test
    void computerIsUsedByOnePlayerAtATime() {
        start();
        enterShop();
        var other = game.join("Other", 0);
        other.m_8999_(game.player.m_284548_(), 6.5, 11, 9.5, 0, 0);
        BlockPos pc = new BlockPos(5, 11, 8);
        run("/setblock 5 11 8 shopmod:shop_computer", "wait 1", "use 5 11 8", "wait 2");
        assertTrue(game.player.f_36096_ instanceof ShopMenu m && m.getComputerPos().equals(pc));
        assertTrue(game.player.m_9236_().m_8055_(pc).m_61143_(ShopComputerBlock.POWERED));
        assertTrue(game.mc.f_91074_.f_36096_ instanceof ShopMenu cm && cm.getComputerPos().equals(pc));
        var st = game.player.m_9236_().m_8055_(pc);
        // The joined player has no launcher verbs, so the block state is called directly with that
        // player, the main hand and a hit on the top face.
        st.m_60664_(game.player.m_9236_(), other, net.minecraft.world.InteractionHand.MAIN_HAND,
                new net.minecraft.world.phys.BlockHitResult(net.minecraft.world.phys.Vec3.m_82512_(pc), net.minecraft.core.Direction.UP, pc, false));
        assertFalse(other.f_36096_ instanceof ShopMenu);
        // The close happens on the client. The two-tick wait lets the server drop the menu and the
        // lock before they are checked.
        game.mc.f_91074_.m_6915_();
        run("wait 2");
        assertFalse(game.player.f_36096_ instanceof ShopMenu);
        assertFalse(game.player.m_9236_().m_8055_(pc).m_61143_(ShopComputerBlock.POWERED));
        st.m_60664_(game.player.m_9236_(), other, net.minecraft.world.InteractionHand.MAIN_HAND,
                new net.minecraft.world.phys.BlockHitResult(net.minecraft.world.phys.Vec3.m_82512_(pc), net.minecraft.core.Direction.UP, pc, false));
        assertTrue(other.f_36096_ instanceof ShopMenu);
    }
}

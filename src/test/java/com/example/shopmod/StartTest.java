/*
 * Checks that the mod's registrations, network channel, dimensions and command are live after
 * start(), and that the warehouse command moves an operator between worlds while a player without
 * operator rights is refused.
 */
package com.example.shopmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.shopmod.dimension.ModDimensions;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** J1 (load the mod) and J2 (commands). */
class StartTest extends GameTestBase {

    @Test
    void modLoadsWithItsRegistersAndDimensions() {
        start();
        // One sample from each registry: a sound, the shelf block (which must be the same instance
        // ModBlocks holds), an item, a block entity type and a menu type.
        assertNotNull(ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("shopmod", "radio_10")));
        assertEquals(com.example.shopmod.init.ModBlocks.SHELF.get(), ForgeRegistries.BLOCKS.getValue(new ResourceLocation("shopmod", "shelf")));
        assertNotNull(ForgeRegistries.ITEMS.getValue(new ResourceLocation("shopmod", "box_golden_apple")));
        assertNotNull(ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(new ResourceLocation("shopmod", "cashier_belt")));
        assertNotNull(ForgeRegistries.MENU_TYPES.getValue(new ResourceLocation("shopmod", "shop")));
        // A customer entity is built in a level and its value is compared with 20.
        var customer = com.example.shopmod.init.ModEntities.CUSTOMER.get().m_20615_(game.server.m_129783_());
        assertEquals(20.0f, customer.m_21233_());
        // a registered message goes through the channel
        com.example.shopmod.network.ModNetwork.send(game.player, new com.example.shopmod.network.packets.MoneySyncPacket(42));
        run("wait 1");
        assertEquals(42, com.example.shopmod.client.screen.ShopScreen.clientMoney);
        // All three mod dimensions are loaded, while the player itself still starts in the
        // overworld.
        assertNotNull(game.server.m_129880_(ModDimensions.SHOP_DIM_LEVEL_KEY));
        assertNotNull(game.server.m_129880_(ModDimensions.WAREHOUSE_LEVEL_KEY));
        assertNotNull(game.server.m_129880_(ModDimensions.BLACK_VOID_LEVEL_KEY));
        assertEquals("minecraft:overworld", game.player.m_9236_().m_46472_().m_135782_().toString());
        // The warehouse literal must sit directly under the root of the command tree.
        assertNotNull(game.server.m_129892_().m_82094_().getRoot().getChildren().stream()
                .filter(n -> n.getName().equals("warehouse")).findFirst().orElse(null));
    }

    @Test
    void warehouseCommandTakesAnOpThereAndBack() {
        start();
        run("/warehouse", "wait 2");
        assertEquals(ModDimensions.WAREHOUSE_LEVEL_KEY, game.player.m_9236_().m_46472_());
        // Arrival height is checked within 0.2; going back must give x 0.5 exactly.
        assertEquals(11.0, game.player.m_20186_(), 0.2);
        assertEquals(ModDimensions.WAREHOUSE_LEVEL_KEY, game.mc.f_91073_.m_46472_());
        run("/warehouse back", "wait 2");
        assertEquals(game.server.m_129783_(), game.player.m_9236_());
        assertEquals(0.5, game.player.m_20185_(), 1e-6);
    }

    @Test
    void warehouseCommandRefusesANonOp() {
        // start(false) joins without operator rights, so the command is not known to the player,
        // the error is the generic unknown-command one, and the player stays put.
        start(false);
        run("/warehouse", "wait 2");
        assertEquals(game.server.m_129783_(), game.player.m_9236_());
        assertTrue(game.mc.messages().stream().anyMatch(m -> m.contains("Unknown or incomplete command")));
    }
}

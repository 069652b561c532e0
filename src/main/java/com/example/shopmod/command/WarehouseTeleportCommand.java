/*
 * Registers a warehouse command, limited by the requires check at level 2, and a warehouse back
 * subcommand. The first moves the player to the warehouse level at their current block X and Z, at
 * a height chosen by findFloorY. The second moves them to the block position that m_220360_ gives
 * for the level m_129783_ returns. Both paths act on the target chunk before the move and keep the
 * player's two rotation values.
 */
package com.example.shopmod.command;

import com.example.shopmod.dimension.ModDimensions;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shopmod")
public class WarehouseTeleportCommand {
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
            Commands.m_82127_("warehouse")
                .requires(s -> s.m_6761_(2))
                .executes(ctx -> {
                    ServerPlayer p = ctx.getSource().m_81375_();
                    ServerLevel wh = p.m_20194_().m_129880_(ModDimensions.WAREHOUSE_LEVEL_KEY);
                    // If the warehouse level cannot be found, an error message goes to the command
                    // source and the command returns 0 without moving the player.
                    if (wh == null) {
                        ctx.getSource().m_81352_(Component.m_237113_("warehouse dimension not found"));
                        return 0;
                    }
                    // Same X/Z in the warehouse, on top of the floor found there
                    int x = p.m_20183_().m_123341_(), z = p.m_20183_().m_123343_();
                    // x >> 4 and z >> 4 turn block coordinates into chunk coordinates, using floor
                    // division by 16, so x = -1 maps to chunk -1 and x = 17 to chunk 1.
                    wh.m_7726_().m_62227_(x >> 4, z >> 4, true);
                    // The 0.5 offsets put the player at the centre of the block column rather than
                    // on its corner.
                    p.m_8999_(wh, x + 0.5, findFloorY(wh, x, z), z + 0.5, p.m_146908_(), p.m_146909_());
                    return 1;
                })
                .then(Commands.m_82127_("back").executes(ctx -> {
                    ServerPlayer p = ctx.getSource().m_81375_();
                    ServerLevel ow = p.m_20194_().m_129783_();
                    BlockPos spawn = ow.m_220360_();
                    ow.m_7726_().m_62227_(spawn.m_123341_() >> 4, spawn.m_123343_() >> 4, true);
                    p.m_8999_(ow, spawn.m_123341_() + 0.5, spawn.m_123342_() + 0.5, spawn.m_123343_() + 0.5, p.m_146908_(), p.m_146909_());
                    return 1;
                }))
        );
    }

    /**
     * Scans down from y = 12 to y = 1 and returns 1.1 above the first block that fails the
     * m_60795_ check. For example, a floor at y = 5 gives 6.1. Blocks above 12 are never examined,
     * and if no block in the range qualifies the result is the fixed height 7.0.
     */
    private static double findFloorY(ServerLevel wh, int x, int z) {
        for (int y = 12; y > 0; y--) {
            if (!wh.m_8055_(new BlockPos(x, y, z)).m_60795_())
                return y + 1.1;
        }
        return 7.0;
    }
}

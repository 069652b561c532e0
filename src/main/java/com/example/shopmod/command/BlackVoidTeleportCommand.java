/*
 * Registers a blackvoid command and a blackvoid back subcommand that both act on the executing
 * player through BlackVoidEventHandler. The first looks up the black void level by
 * ModDimensions.BLACK_VOID_LEVEL_KEY and calls enter with it. The second calls returnPlayer. Both
 * return 1, except that the first returns 0 when the level lookup gives null.
 */
package com.example.shopmod.command;

import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.event.BlackVoidEventHandler;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** /blackvoid and /blackvoid back. */
@Mod.EventBusSubscriber(modid = "shopmod")
public final class BlackVoidTeleportCommand {

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(
            Commands.m_82127_("blackvoid")
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    ServerLevel voidDim = player.m_20194_()
                        .m_129880_(ModDimensions.BLACK_VOID_LEVEL_KEY);
                    // A missing level ends the command with 0 before enter is called, so the
                    // player is not moved.
                    if (voidDim == null) return 0;
                    BlackVoidEventHandler.enter(voidDim, player, true);
                    return 1;
                })
                .then(Commands.m_82127_("back").executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    BlackVoidEventHandler.returnPlayer(player.m_20194_(), player);
                    return 1;
                }))
        );
    }
}

/*
 * Handles a panel request on the server, and only action 0 does anything: it turns power back on
 * when the stored outage flag is set. The handler fetches PowerOutageData from the level's data
 * storage and clears the flag. It then plays a sound at the panel and a restore sound for each
 * player. Finally it calls ElectricalPanelBlock.broadcastPowerState so that clients get the new
 * state.
 */
package com.example.shopmod.network.packets;

import com.example.shopmod.block.ElectricalPanelBlock;
import com.example.shopmod.electricity.PowerOutageData;
import com.example.shopmod.init.ModSounds;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

public class PanelActionPacket {
    private final BlockPos pos;
    /**
     * An action code. Only 0 is handled; any other value is decoded and then ignored.
     */
    private final int action;

    public PanelActionPacket(BlockPos pos, int action) {
        this.pos = pos;
        this.action = action;
    }

    public static void encode(PanelActionPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.writeInt(msg.action);
    }

    public static PanelActionPacket decode(FriendlyByteBuf buf) {
        return new PanelActionPacket(buf.m_130135_(), buf.readInt());
    }

    public static void handle(PanelActionPacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            var player = ctx.getSender();
            // A null sender means there is no server player to act for, so nothing happens.
            if (player == null) return;

            Level level = player.m_9236_();
            if (!(level instanceof ServerLevel sl)) return;

            switch (msg.action) {
                case 0 -> {
                    PowerOutageData data = sl.m_8895_().m_164861_(
                            PowerOutageData::load,
                            PowerOutageData::new,
                            PowerOutageData.NAME
                    );
                    // Nothing happens when power is already on, so repeated presses don't replay
                    // the sounds or broadcast again.
                    if (data.powerOff) {
                        data.setPowerOff(false);
                        // One sound plays at the panel position. Then the restore sound is played
                        // at each player's own coordinates in this level.
                        sl.m_5594_(null, msg.pos, SoundEvents.f_12088_, SoundSource.BLOCKS, 0.8f, 1.2f);
                        for (ServerPlayer sp : sl.m_6907_()) {
                            sl.m_6263_(
                                    null,
                                    sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                                    ModSounds.POWER_RESTORE.get(),
                                    SoundSource.BLOCKS, 1f, 1f
                            );
                        }
                        // The broadcast comes after setPowerOff(false), and its false argument
                        // matches the flag just written.
                        ElectricalPanelBlock.broadcastPowerState(sl, false);
                    }
                }
            }
        });
        ctx.setPacketHandled(true);
    }
}

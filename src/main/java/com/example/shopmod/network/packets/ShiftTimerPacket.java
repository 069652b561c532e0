/*
 * Pushes shift timer state to ClientShiftState.update: the phase, ticks left, day number and break
 * status. The call runs on the main thread, and only on the client distribution.
 */
package com.example.shopmod.network.packets;

import com.example.shopmod.client.ClientShiftState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ShiftTimerPacket {
    public final int phase;
    /**
     * Tick counts travel as longs, and phase and day as ints. The wire layout is int, long, int,
     * boolean, long, and encode and decode must keep this exact sequence.
     */
    public final long ticksLeft;
    public final int day;
    public final boolean breakActive;
    public final long breakTicksLeft;

    public ShiftTimerPacket(int phase, long ticksLeft, int day, boolean breakActive, long breakTicksLeft) {
        this.phase = phase;
        this.ticksLeft = ticksLeft;
        this.day = day;
        this.breakActive = breakActive;
        this.breakTicksLeft = breakTicksLeft;
    }

    public static void encode(ShiftTimerPacket m, FriendlyByteBuf b) {
        b.writeInt(m.phase);
        b.writeLong(m.ticksLeft);
        b.writeInt(m.day);
        b.writeBoolean(m.breakActive);
        b.writeLong(m.breakTicksLeft);
    }

    public static ShiftTimerPacket decode(FriendlyByteBuf b) {
        return new ShiftTimerPacket(
                b.readInt(),
                b.readLong(),
                b.readInt(),
                b.readBoolean(),
                b.readLong()
        );
    }

    /**
     * All five values go into one update call rather than separate field writes, so
     * ClientShiftState receives them together.
     */
    public static void handle(ShiftTimerPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientShiftState.update(
                        msg.phase, msg.ticksLeft, msg.day, msg.breakActive, msg.breakTicksLeft
                )
        ));
        ctx.get().setPacketHandled(true);
    }
}

/*
 * A client-to-server request with no payload that toggles the break in the shop's day data. The
 * toggle only happens during PHASE_SHIFT, after which the timer is rebroadcast.
 */
package com.example.shopmod.network.packets;

/** Перерыв — переключает перерыв на сервере (только в фазе 1). */
public class BreakTogglePacket {
    /**
     * Writes nothing; the arrival of the message is itself the request.
     */
    public static void encode(BreakTogglePacket p, net.minecraft.network.FriendlyByteBuf buf) {}
    public static BreakTogglePacket decode(net.minecraft.network.FriendlyByteBuf buf) { return new BreakTogglePacket(); }
    public static void handle(BreakTogglePacket p, java.util.function.Supplier<net.minecraftforge.network.NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // A null sender means the message did not come from a player, and it is ignored.
            net.minecraft.server.level.ServerPlayer sp = ctx.get().getSender();
            if (sp == null) return;
            net.minecraft.server.level.ServerLevel shop =
                    com.example.shopmod.economy.ShopEconomy.shopLevel(sp.m_20194_());
            if (shop == null) return;
            com.example.shopmod.economy.ShopDayData d = com.example.shopmod.economy.ShopEconomy.get(shop);
            // In any other phase the request does nothing.
            if (d.phase != com.example.shopmod.economy.ShopDayData.PHASE_SHIFT) return;
            // A running break is switched off. An idle break turns on only if breakTicksLeft is
            // above 0. With 0 ticks left the flag stays false, but the data is still marked and
            // the timer still sent.
            if (d.breakActive) d.breakActive = false;            // перерыв шёл → выключаем
            else if (d.breakTicksLeft > 0) d.breakActive = true; // иначе — включаем, если время перерыва осталось
            d.m_77762_();
            // Sends the updated break state so clients show it.
            com.example.shopmod.event.ShopShiftTimerHandler.broadcastTimer(sp.m_20194_(), d);
        });
        ctx.get().setPacketHandled(true);
    }
}

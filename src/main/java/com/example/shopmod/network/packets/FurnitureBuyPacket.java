/*
 * Handles a player's request to buy the next shop shelf or the radio. The server checks that the
 * item is available and that the player can pay, then places it in the shop level. After every
 * request it sends the furniture state to all players, whether or not anything was bought.
 */
package com.example.shopmod.network.packets;

import com.example.shopmod.economy.FurnitureData;
import com.example.shopmod.economy.PlayerMoney;
import com.example.shopmod.economy.ShopEconomy;
import com.example.shopmod.economy.UnlockedProductsData;
import com.example.shopmod.init.ModSounds;
import com.example.shopmod.network.ModNetwork;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

/** Покупка мебели магазина игроком (полки/радио). */
public class FurnitureBuyPacket {
    /**
     * Codes for the item requested. Any other byte matches neither branch, so nothing is bought,
     * but the state is still resent.
     */
    public static final byte SHELF = 0, RADIO = 1;

    private final byte what;
    public FurnitureBuyPacket(byte what) { this.what = what; }

    public static void encode(FurnitureBuyPacket p, FriendlyByteBuf buf) { buf.writeByte(p.what); }
    public static FurnitureBuyPacket decode(FriendlyByteBuf buf) { return new FurnitureBuyPacket(buf.readByte()); }

    public static void handle(FurnitureBuyPacket m, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender(); if (sp == null) return;
            ServerLevel shop = ShopEconomy.shopLevel(sp.m_20194_()); if (shop == null) return;
            FurnitureData d = FurnitureData.get(shop);
            boolean bought = false;
            if (m.what == SHELF) {
                // 2-я полка доступна только после открытия хотя бы одного товара
                boolean secondLocked = d.shelvesBought == 1
                        && UnlockedProductsData.get(sp).isEmpty();
                // Money is withdrawn last, so && never reaches tryWithdraw unless the other checks
                // pass. Example: with shelvesBought = 1 and no unlocked products, secondLocked is
                // true and no money is taken.
                if (!secondLocked && d.shelvesBought < d.totalShelves()
                        && PlayerMoney.tryWithdraw(sp, d.shelfPrice())) {
                    d.placeNextShelf(shop); bought = true;
                }
            } else if (m.what == RADIO) {
                // Requires that the radio is not yet bought and d.radio is set; only then is
                // RADIO_PRICE withdrawn.
                if (!d.radioBought && d.radio != null && PlayerMoney.tryWithdraw(sp, FurnitureData.RADIO_PRICE)) {
                    d.placeRadio(shop); bought = true;
                }
            }
            // звук покупки
            if (bought) shop.m_5594_(null, sp.m_20183_(), ModSounds.BUY_BOX.get(),
                    SoundSource.BLOCKS, 1.0F, 1.0F);
            // Sent even when the purchase fails, so the requesting client is corrected to the
            // server's real state.
            syncToAll(sp.m_20194_(), d);
        });
        ctx.get().setPacketHandled(true);
    }

    /** Разослать текущее состояние всем игрокам. */
    public static void syncToAll(MinecraftServer server, FurnitureData d) {
        // Each player in the server's list gets the state, with the price of the next shelf taken
        // from shelfPrice().
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            ModNetwork.send(p, new FurnitureSyncPacket(d.shelvesBought, d.totalShelves(),
                    d.radioBought, d.radio != null, d.shelfPrice()));
        }
    }
}

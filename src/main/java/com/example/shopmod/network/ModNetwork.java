/*
 * Sets up the mod's single Forge SimpleChannel and registers each message class under a number
 * taken from a shared counter. It also offers a helper that pushes one message to one player. A
 * message is matched to its class only by that number, so client and server must register the same
 * classes in the same order. Twenty messages use the builder with consumerMainThread and three use
 * registerMessage directly. A fixed version string decides which peers the channel accepts.
 */
package com.example.shopmod.network;

import com.example.shopmod.network.packets.BreakTogglePacket;
import com.example.shopmod.network.packets.DimensionFallPacket;
import com.example.shopmod.network.packets.FloatingTextPacket;
import com.example.shopmod.network.packets.FurnitureBuyPacket;
import com.example.shopmod.network.packets.FurnitureSyncPacket;
import com.example.shopmod.network.packets.GifKillPacket;
import com.example.shopmod.network.packets.GifScreamerPacket;
import com.example.shopmod.network.packets.GlitchTransitionPacket;
import com.example.shopmod.network.packets.MoneySyncPacket;
import com.example.shopmod.network.packets.OpenDayReportPacket;
import com.example.shopmod.network.packets.OpenPanelScreenPacket;
import com.example.shopmod.network.packets.PanelActionPacket;
import com.example.shopmod.network.packets.PowerStatePacket;
import com.example.shopmod.network.packets.PurchaseBoxPacket;
import com.example.shopmod.network.packets.RadioVolumePacket;
import com.example.shopmod.network.packets.ShiftTimerPacket;
import com.example.shopmod.network.packets.ShopDaySyncPacket;
import com.example.shopmod.network.packets.ShopTaskSyncPacket;
import com.example.shopmod.network.packets.SpawnProductsToBeltPacket;
import com.example.shopmod.network.packets.SweepSpotPacket;
import com.example.shopmod.network.packets.UnlockedSyncPacket;
import com.example.shopmod.network.packets.Voice404Packet;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Holds only static state, so the channel and the discriminator counter are shared by the whole
 * process.
 */
public class ModNetwork {
    /**
     * Both accept predicates compare against this exact string; a peer reporting any other version
     * is refused by the channel.
     */
    private static final String VERSION = "1";
    /**
     * Built once when the class loads, so the channel exists before register adds any messages to
     * it.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("shopmod", "main"))
            .networkProtocolVersion(() -> VERSION)
            .clientAcceptedVersions(VERSION::equals)
            .serverAcceptedVersions(VERSION::equals)
            .simpleChannel();
    /**
     * Post-incremented by each registration: SpawnProductsPacket gets 0 and RadioVolumePacket, the
     * 23rd, gets 22, leaving the counter at 23. The counter is never reset, so a second call to
     * register would keep numbering from 23 instead of reusing 0 to 22.
     */
    private static int id = 0;

    /** Отправить пакет одному игроку с сервера. */
    public static void send(ServerPlayer player, Object msg) {
        // Always sends in the PLAY_TO_CLIENT direction over the given player's connection, so it
        // only suits server-to-client messages.
        CHANNEL.sendTo(msg, player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * The order below fixes each class's number. Inserting, removing or reordering a line shifts
     * the number of every message after it, so both sides must run the same list.
     */
    public static void register() {
        // SpawnProductsPacket is in this package and goes server to client. No NetworkDirection is
        // given to the builder here or below, so the channel does not limit which side may send;
        // handlers such as BreakTogglePacket's drop messages that arrive without a sending player.
        CHANNEL.messageBuilder(SpawnProductsPacket.class, id++)
                .encoder(SpawnProductsPacket::encode)
                .decoder(SpawnProductsPacket::decode)
                .consumerMainThread(SpawnProductsPacket::handle)
                .add();
        // Покупка коробки
        CHANNEL.messageBuilder(PurchaseBoxPacket.class, id++)
                .encoder(PurchaseBoxPacket::encode)
                .decoder(PurchaseBoxPacket::decode)
                .consumerMainThread(PurchaseBoxPacket::handle)
                .add();
        // Синхронизация баланса
        CHANNEL.messageBuilder(MoneySyncPacket.class, id++)
                .encoder(MoneySyncPacket::encode)
                .decoder(MoneySyncPacket::decode)
                .consumerMainThread(MoneySyncPacket::handle)
                .add();
        // Спавн товаров на ленту
        CHANNEL.messageBuilder(SpawnProductsToBeltPacket.class, id++)
                .encoder(SpawnProductsToBeltPacket::encode)
                .decoder(SpawnProductsToBeltPacket::decode)
                .consumerMainThread(SpawnProductsToBeltPacket::handle)
                .add();
        // Плавающий текст
        CHANNEL.messageBuilder(FloatingTextPacket.class, id++)
                .encoder(FloatingTextPacket::encode)
                .decoder(FloatingTextPacket::decode)
                .consumerMainThread(FloatingTextPacket::handle)
                .add();
        // Синхронизация открытых товаров
        CHANNEL.messageBuilder(UnlockedSyncPacket.class, id++)
                .encoder(UnlockedSyncPacket::encode)
                .decoder(UnlockedSyncPacket::decode)
                .consumerMainThread(UnlockedSyncPacket::handle)
                .add();
        // Registered the same way as the rest: the encoder and decoder must agree on field order,
        // and consumerMainThread runs the handler on the main thread.
        CHANNEL.messageBuilder(GlitchTransitionPacket.class, id++)
                .encoder(GlitchTransitionPacket::encode)
                .decoder(GlitchTransitionPacket::decode)
                .consumerMainThread(GlitchTransitionPacket::handle)
                .add();
        // registerMessage takes the handler as given, without the main-thread wrapping that
        // consumerMainThread adds. PowerStatePacket.handle must therefore move any world work to
        // the main thread itself and mark the packet handled.
        CHANNEL.registerMessage(id++, PowerStatePacket.class,
                PowerStatePacket::encode,
                PowerStatePacket::decode,
                PowerStatePacket::handle);
        // Takes the next number after PowerStatePacket, so moving the line above would renumber
        // this and every later message.
        CHANNEL.messageBuilder(OpenPanelScreenPacket.class, id++)
                .encoder(OpenPanelScreenPacket::encode)
                .decoder(OpenPanelScreenPacket::decode)
                .consumerMainThread(OpenPanelScreenPacket::handle)
                .add();
        // Действия с экрана панели
        CHANNEL.messageBuilder(PanelActionPacket.class, id++)
                .encoder(PanelActionPacket::encode)
                .decoder(PanelActionPacket::decode)
                .consumerMainThread(PanelActionPacket::handle)
                .add();
        // Синхронизация состояния дня
        CHANNEL.messageBuilder(ShopDaySyncPacket.class, id++)
                .encoder(ShopDaySyncPacket::encode)
                .decoder(ShopDaySyncPacket::decode)
                .consumerMainThread(ShopDaySyncPacket::handle)
                .add();
        // Like PowerStatePacket, this and ShiftTimerPacket below go through registerMessage, so
        // their handlers run without consumerMainThread's wrapping.
        CHANNEL.registerMessage(id++, OpenDayReportPacket.class,
                OpenDayReportPacket::encode, OpenDayReportPacket::decode,
                OpenDayReportPacket::handle);
        // Таймер смены
        CHANNEL.registerMessage(id++, ShiftTimerPacket.class,
                ShiftTimerPacket::encode, ShiftTimerPacket::decode,
                ShiftTimerPacket::handle);
        // Подметание
        CHANNEL.messageBuilder(SweepSpotPacket.class, id++)
                .encoder(SweepSpotPacket::encode)
                .decoder(SweepSpotPacket::decode)
                .consumerMainThread(SweepSpotPacket::handle)
                .add();
        // Синхронизация заданий
        CHANNEL.messageBuilder(ShopTaskSyncPacket.class, id++)
                .encoder(ShopTaskSyncPacket::encode)
                .decoder(ShopTaskSyncPacket::decode)
                .consumerMainThread(ShopTaskSyncPacket::handle)
                .add();
        // Голос 404
        CHANNEL.messageBuilder(Voice404Packet.class, id++)
                .encoder(Voice404Packet::encode)
                .decoder(Voice404Packet::decode)
                .consumerMainThread(Voice404Packet::handle)
                .add();
        // GIF-ключ убит — пометить игрока и вырастить вокруг него красные деревья
        CHANNEL.messageBuilder(GifKillPacket.class, id++)
                .encoder(GifKillPacket::encode)
                .decoder(GifKillPacket::decode)
                .consumerMainThread(GifKillPacket::handle)
                .add();
        // Registered right after GifKillPacket and gets the next number.
        CHANNEL.messageBuilder(GifScreamerPacket.class, id++)
                .encoder(GifScreamerPacket::encode)
                .decoder(GifScreamerPacket::decode)
                .consumerMainThread(GifScreamerPacket::handle)
                .add();
        // Перерыв — переключает перерыв на сервере
        CHANNEL.messageBuilder(BreakTogglePacket.class, id++)
                .encoder(BreakTogglePacket::encode)
                .decoder(BreakTogglePacket::decode)
                .consumerMainThread(BreakTogglePacket::handle)
                .add();
        // Мебель: синхрон состояния + покупки полок/радио
        CHANNEL.messageBuilder(FurnitureSyncPacket.class, id++)
                .encoder(FurnitureSyncPacket::encode)
                .decoder(FurnitureSyncPacket::decode)
                .consumerMainThread(FurnitureSyncPacket::handle)
                .add();
        // Client-to-server request; its handler answers by sending FurnitureSyncPacket, registered
        // just above, to every player.
        CHANNEL.messageBuilder(FurnitureBuyPacket.class, id++)
                .encoder(FurnitureBuyPacket::encode)
                .decoder(FurnitureBuyPacket::decode)
                .consumerMainThread(FurnitureBuyPacket::handle)
                .add();
        // Only RadioVolumePacket follows, so adding a new message after it leaves every existing
        // number unchanged.
        CHANNEL.messageBuilder(DimensionFallPacket.class, id++)
                .encoder(DimensionFallPacket::encode)
                .decoder(DimensionFallPacket::decode)
                .consumerMainThread(DimensionFallPacket::handle)
                .add();
        // Громкость радио
        CHANNEL.messageBuilder(RadioVolumePacket.class, id++)
                .encoder(RadioVolumePacket::encode)
                .decoder(RadioVolumePacket::decode)
                .consumerMainThread(RadioVolumePacket::handle)
                .add();
    }
}

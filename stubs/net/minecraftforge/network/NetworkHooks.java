// Stand-in for Forge 47: opens a menu on the server and its screen on the player's client.
package net.minecraftforge.network;

import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class NetworkHooks {
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        int id = player.nextContainerCounter();
        FriendlyByteBuf buf = new FriendlyByteBuf();
        extraData.accept(buf);
        FriendlyByteBuf copy = new FriendlyByteBuf();
        // No size limit on the extra data is checked here, unlike Forge, which throws
        // IllegalArgumentException beyond 32600 bytes.
        copy.writeBytes(buf, buf.readerIndex(), buf.readableBytes());
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) return;
        player.openMenu(menu);
        MenuType<?> type = menu.m_6772_();
        Component title = provider.m_5446_();
        player.f_8906_.toClient(menu, () -> Minecraft.m_91087_().openMenuFromServer(type, id, title, copy));
    }
}

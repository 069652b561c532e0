// Stand-in for Minecraft 1.20.1: the server's end of a player's connection.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final Connection f_9742_;
    public ServerPlayer f_9743_;
    private final MinecraftServer server;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.server = server; this.f_9742_ = connection; this.f_9743_ = player;
        connection.player = player;
    }

    /** Runs on the client when it reads its connection; a connection without a client drops it. */
    public void toClient(Object what, Runnable onClient) { f_9742_.deliverToClient(what, onClient); }
}

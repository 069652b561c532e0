// Stand-in for Minecraft 1.20.1: the client's end of the connection, with the players it knows.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.Connection;

public class ClientPacketListener {
    private final Connection connection;
    private final Map<UUID, PlayerInfo> players = new HashMap<>();

    public ClientPacketListener(Connection connection) { this.connection = connection; }

    public Connection m_104910_() { return connection; }
    public PlayerInfo m_104949_(UUID id) { return players.get(id); }
    public void addPlayerInfo(GameProfile profile) { players.putIfAbsent(profile.getId(), new PlayerInfo(profile)); }
}

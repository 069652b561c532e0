// Stand-in for Simple Voice Chat's API: voice chat's wrapper around a Minecraft server player.
package de.maxhenkel.voicechat.api;

public class ServerPlayer {
    private final Object player;

    public ServerPlayer(Object player) {
        this.player = player;
    }

    /** The Minecraft player (a net.minecraft.server.level.ServerPlayer). */
    public Object getPlayer() {
        return player;
    }
}

// Stand-in for Minecraft 1.20.1: a player as the client sees it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel level, GameProfile profile) { super(level, level.spawnPos(), 0, profile); }

    @Override public void m_5661_(Component message, boolean actionBar) {}
}

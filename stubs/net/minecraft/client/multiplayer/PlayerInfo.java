// Stand-in for Minecraft 1.20.1: a player in the tab list.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) { this.profile = profile; }

    /**
     * Always uses the UUID's default skin, whereas the game prefers the profile's downloaded skin.
     */
    public String m_105336_() { return DefaultPlayerSkin.m_118629_(profile.getId()); }
    public ResourceLocation m_105337_() { return DefaultPlayerSkin.m_118627_(profile.getId()); }
}

// Stand-in for Minecraft 1.20.1: a multiplayer server entry.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String f_105363_;
}

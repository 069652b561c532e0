// Stand-in for Forge 47: the running server.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static MinecraftServer current;

    public static MinecraftServer getCurrentServer() { return current; }
    /**
     * Set by hand here; Forge sets it as the server starts.
     */
    public static void setCurrentServer(MinecraftServer server) { current = server; }
}

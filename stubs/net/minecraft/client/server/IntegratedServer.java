// Stand-in for Minecraft 1.20.1: the single-player server inside the client.
package net.minecraft.client.server;

import java.nio.file.Path;
import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(Path worldDir) { super(worldDir); }
}

// Stand-in for Minecraft 1.20.1: who runs a command, where, with what permission.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final Entity entity;
    private final int permission;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Entity entity, int permission) {
        this.server = server; this.level = level; this.position = position; this.entity = entity; this.permission = permission;
    }

    public boolean m_6761_(int level) { return permission >= level; }
    public MinecraftServer m_81377_() { return server; }
    public ServerLevel m_81372_() { return level; }
    public Vec3 m_81371_() { return position; }
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public void m_81352_(Component message) { tell(Component.m_237113_("§c" + message.getString())); }
    /**
     * The broadcast flag is ignored here, unlike Minecraft, which also informs operators when it
     * is true.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcast) { tell(message.get()); }
    private void tell(Component c) {
        if (entity instanceof ServerPlayer p) p.m_213846_(c);
        else System.out.println("[server] " + c.getString());
    }
}

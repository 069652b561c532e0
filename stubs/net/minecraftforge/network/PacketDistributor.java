// Stand-in for Forge 47: who a message goes to.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> List.of(p.f_8906_.f_9742_));
    /** Every player whose view holds the chunk: all players in its level, the views being wide here. */
    public static final PacketDistributor<LevelChunk> TRACKING_CHUNK = new PacketDistributor<>(c -> {
        List<Connection> out = new ArrayList<>();
        for (ServerPlayer p : ((ServerLevel) c.m_62953_()).m_6907_()) out.add(p.f_8906_.f_9742_);
        return out;
    });
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(v -> {
        List<Connection> out = new ArrayList<>();
        for (ServerPlayer p : ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_()) out.add(p.f_8906_.f_9742_);
        return out;
    });

    private final Function<T, List<Connection>> targets;

    private PacketDistributor(Function<T, List<Connection>> targets) { this.targets = targets; }

    /**
     * Reads the supplier now into a connection list; Forge reads it only when a packet is sent.
     */
    public PacketTarget with(Supplier<T> input) { return new PacketTarget(targets.apply(input.get())); }

    public record PacketTarget(List<Connection> connections) {}
}

// Stand-in for Forge 47: network events and a message's context.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }

        /** The sending player on the server; null on the client. */
        public ServerPlayer getSender() { return sender; }
        /** Messages are handled on the main thread here, so the work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable r) { r.run(); return CompletableFuture.completedFuture(null); }
        public void setPacketHandled(boolean h) {}
    }
}

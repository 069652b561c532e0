// Stand-in for Minecraft 1.20.1: a player's connection: what the server sends waits here for the client, and back.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * In-memory queues drained on demand; vanilla's Connection sends packets over a Netty channel.
 */
public class Connection {
    private final Queue<Runnable> toClient = new ArrayDeque<>(), toServer = new ArrayDeque<>();
    private final List<Object> sentToClient = new ArrayList<>();
    private boolean hasClient;
    /** The server's player on this connection. */
    public net.minecraft.server.level.ServerPlayer player;

    public Connection(boolean hasClient) { this.hasClient = hasClient; }

    public void m_129507_() { hasClient = false; }

    /** Something for the client to do when it next reads its connection; a connection without a client keeps only the message. */
    public synchronized void deliverToClient(Object message, Runnable onClient) {
        sentToClient.add(message);
        if (hasClient) toClient.add(onClient);
    }
    public synchronized void deliverToServer(Runnable onServer) { toServer.add(onServer); }

    public void runClientQueue() { for (Runnable r; (r = poll(toClient)) != null; ) r.run(); }
    public void runServerQueue() { for (Runnable r; (r = poll(toServer)) != null; ) r.run(); }
    private synchronized Runnable poll(Queue<Runnable> q) { return q.poll(); }

    /** Every message the server sent on this connection, oldest first. */
    public synchronized List<Object> sentToClient() { return new ArrayList<>(sentToClient); }
}

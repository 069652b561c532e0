// Stand-in for Forge 47: a channel of indexed messages; each is encoded into a buffer and decoded on the other side.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Each send encodes into a fresh buffer and hands the connection a Runnable that decodes it and
 * calls the handler, instead of sending a packet over the network as Forge does.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Codec<?>> codecs = new HashMap<>();
    private final Map<Integer, Class<?>> ids = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    private record Codec<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (ids.containsKey(id)) throw new IllegalArgumentException("Duplicate message id " + id + " on " + name);
        ids.put(id, type);
        codecs.put(type, new Codec<>(id, encoder, decoder, handler));
    }

    /**
     * No network direction can be given here, so a message is handled whichever way it travels;
     * Forge also offers a builder that takes a direction and skips messages going the other way.
     */
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) { return new MessageBuilder<>(this, type, id); }

    @SuppressWarnings("unchecked")
    private <M> Codec<M> codec(M msg) {
        Codec<M> c = (Codec<M>) codecs.get(msg.getClass());
        if (c == null) throw new IllegalArgumentException("Invalid message " + msg.getClass().getName());
        return c;
    }

    private <M> Runnable transfer(M msg, Connection conn, NetworkDirection dir) {
        Codec<M> c = codec(msg);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(c.id());
        c.encoder().accept(msg, buf);
        return () -> {
            Class<?> type = ids.get(buf.m_130242_());
            @SuppressWarnings("unchecked") Codec<M> dc = (Codec<M>) codecs.get(type);
            M decoded = dc.decoder().apply(buf);
            NetworkEvent.Context ctx = new NetworkEvent.Context(dir == NetworkDirection.PLAY_TO_SERVER ? conn.player : null);
            dc.handler().accept(decoded, () -> ctx);
        };
    }

    public <M> void sendTo(M msg, Connection conn, NetworkDirection dir) {
        if (dir == NetworkDirection.PLAY_TO_SERVER) conn.deliverToServer(transfer(msg, conn, dir));
        else conn.deliverToClient(msg, transfer(msg, conn, dir));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        for (Connection c : target.connections()) sendTo(msg, c, NetworkDirection.PLAY_TO_CLIENT);
    }

    public <M> void sendToServer(M msg) {
        Connection conn = Minecraft.m_91087_().m_91403_().m_104910_();
        sendTo(msg, conn, NetworkDirection.PLAY_TO_SERVER);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id) { this.channel = channel; this.type = type; this.id = id; }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> e) { encoder = e; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> d) { decoder = d; return this; }
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> c) {
            consumer = (m, ctx) -> { ctx.get().enqueueWork(() -> c.accept(m, ctx)); ctx.get().setPacketHandled(true); };
            return this;
        }
        public void add() { channel.registerMessage(id, type, encoder, decoder, consumer); }
    }
}

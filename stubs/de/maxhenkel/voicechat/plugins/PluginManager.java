// Stand-in for Simple Voice Chat: the host side that loads voice chat plugins and delivers microphone packets to them.
package de.maxhenkel.voicechat.plugins;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;
import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

public class PluginManager implements EventRegistration {
    public static final int SAMPLE_RATE = 48_000;
    public static final int FRAME_SIZE = 960; // 20 ms at 48 kHz
    private static final int MAX_PACKET = 1275;

    private final VoicechatApi api = new VoicechatApi();
    private final List<Class<?>> listenerTypes = new ArrayList<>();
    private final List<Consumer<?>> listeners = new ArrayList<>();

    /** Loads every class among the candidates marked @ForgeVoicechatPlugin: constructs it, then initialize and registerEvents. */
    public List<VoicechatPlugin> loadPlugins(Collection<Class<?>> candidates) {
        List<VoicechatPlugin> loaded = new ArrayList<>();
        for (Class<?> c : candidates) {
            if (!c.isAnnotationPresent(ForgeVoicechatPlugin.class)) continue;
            if (!VoicechatPlugin.class.isAssignableFrom(c)) {
                throw new IllegalStateException("Voice chat plugin " + c.getName() + " does not implement VoicechatPlugin");
            }
            VoicechatPlugin plugin;
            try {
                plugin = (VoicechatPlugin) c.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Voice chat plugin " + c.getName() + " could not be constructed", e);
            }
            plugin.initialize(api);
            plugin.registerEvents(this);
            loaded.add(plugin);
        }
        return loaded;
    }

    @Override
    public <T> void registerEvent(Class<T> eventClass, Consumer<T> listener) {
        listenerTypes.add(eventClass);
        listeners.add(listener);
    }

    /** The player speaks: 48 kHz 16-bit mono PCM, sent as 20 ms Opus frames, one MicrophonePacketEvent each, in order. */
    public void speak(net.minecraft.server.level.ServerPlayer player, short[] pcm) {
        VoicechatConnection connection = new VoicechatConnection(new de.maxhenkel.voicechat.api.ServerPlayer(player));
        OpusEncoder encoder;
        try {
            encoder = new OpusEncoder(SAMPLE_RATE, 1, OpusApplication.OPUS_APPLICATION_VOIP);
        } catch (OpusException e) {
            throw new IllegalStateException("Opus encoder could not be created: " + e.getMessage(), e);
        }
        byte[] out = new byte[MAX_PACKET];
        // The packets are made here by encoding the given PCM into 20 ms frames, whereas Simple
        // Voice Chat fires these events for Opus packets that its clients send over the network.
        for (int start = 0; start < pcm.length; start += FRAME_SIZE) {
            short[] frame = Arrays.copyOfRange(pcm, start, start + FRAME_SIZE); // the last frame is padded with zeros
            int length;
            try {
                length = encoder.encode(frame, 0, FRAME_SIZE, out, 0, out.length);
            } catch (OpusException e) {
                throw new IllegalStateException("Opus frame could not be encoded: " + e.getMessage(), e);
            }
            fire(new MicrophonePacketEvent(new MicrophonePacket(Arrays.copyOf(out, length)), connection));
        }
    }

    @SuppressWarnings("unchecked")
    private void fire(Object event) {
        for (int i = 0; i < listeners.size(); i++) {
            if (listenerTypes.get(i).isInstance(event)) ((Consumer<Object>) listeners.get(i)).accept(event);
        }
    }

    /** Reads a WAV file that holds PCM, 16-bit, mono, 48000 Hz; anything else is refused. */
    public static short[] readWav(Path file) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(file)).order(ByteOrder.LITTLE_ENDIAN);
        if (in.remaining() < 12 || !tag(in).equals("RIFF")) throw new IOException(file + ": not a WAV file (no RIFF header)");
        in.getInt();
        if (!tag(in).equals("WAVE")) throw new IOException(file + ": not a WAV file (RIFF but not WAVE)");
        boolean formatSeen = false;
        while (in.remaining() >= 8) {
            String id = tag(in);
            long size = in.getInt() & 0xFFFFFFFFL;
            if (size > in.remaining()) throw new IOException(file + ": chunk '" + id + "' runs past the end of the file");
            int end = in.position() + (int) size;
            if (id.equals("fmt ")) {
                if (size < 16) throw new IOException(file + ": 'fmt ' chunk too short");
                int format = in.getShort() & 0xFFFF;
                int channels = in.getShort() & 0xFFFF;
                int rate = in.getInt();
                in.getInt();   // byte rate
                in.getShort(); // block align
                int bits = in.getShort() & 0xFFFF;
                if (format != 1 || channels != 1 || rate != SAMPLE_RATE || bits != 16) {
                    throw new IOException(file + ": needs PCM 16-bit mono 48000 Hz, but has format " + format
                        + ", " + bits + "-bit, " + channels + " channel(s), " + rate + " Hz");
                }
                formatSeen = true;
            } else if (id.equals("data")) {
                if (!formatSeen) throw new IOException(file + ": 'data' chunk before 'fmt ' chunk");
                short[] pcm = new short[(int) (size / 2)];
                in.asShortBuffer().get(pcm);
                return pcm;
            }
            in.position(Math.min(in.limit(), end + (int) (size & 1))); // chunks are padded to an even size
        }
        throw new IOException(file + ": no 'data' chunk");
    }

    private static String tag(ByteBuffer in) {
        byte[] b = new byte[4];
        in.get(b);
        return new String(b, StandardCharsets.US_ASCII);
    }
}
